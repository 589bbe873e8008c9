/*
 * Lists activities from JSON objects with title, initiator, a progress figure, distance, photo,
 * logo, slogan, attention text and care count. pageType chooses the progress: POSITION shows
 * applied over total people, DONATIONS shows the raised amount with a ￥ prefix and digit grouping,
 * and any other value leaves those views as they are. Every key is read inside one try block, so a
 * missing key stops filling views at that point while the listeners below still attach using the
 * values gathered so far. Taps open sharing, the initiator's archive or the project detail.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.position.ActivityListFromPageEnum;
import com.ralvelix.volunteercenter.ui.position.ArchivesPromotersActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivity;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;
import com.ralvelix.volunteercenter.utils.InputRuleUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionAdapter extends BaseCachedListAdapter<JSONObject> {

    private BaseActivity mAct;

    private LayoutInflater inflater;
    private ViewHolder holder;


    /**
     * Starts as DEFAULT in the constructor, is changed by setPageType and is compared with the
     * POSITION and DONATIONS values on each bind.
     */
    private int pageType; //根据活动类型 报名或捐款 ，决定报名/捐款栏 显示数据

    public PositionAdapter(Context context) {
        super(context);
        mAct = (BaseActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pageType=ActivityListFromPageEnum.DEFAULT.getValue();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, final View convertView, ViewGroup parent) {
        View currentConvertView = convertView;
        if (convertView == null) {
            currentConvertView = inflater.inflate(R.layout.list_item_position, null);
            holder = new ViewHolder();

            holder.title = (TextView) currentConvertView.findViewById(R.id.title);
            holder.starterUid = (TextView) currentConvertView.findViewById(R.id.starter_uid);
            holder.txtstarter = (TextView) currentConvertView.findViewById(R.id.txt_start);

            holder.percentLeftValue = (TextView) currentConvertView.findViewById(R.id.percent_left_value);
            holder.percentRightValue = (TextView) currentConvertView.findViewById(R.id.percent_right_value);

            holder.positionDistance = (TextView) currentConvertView.findViewById(R.id.position_distance);

            holder.positionPhoto = (ImageView) currentConvertView.findViewById(R.id.position_photo);
            holder.positionTitlePhoto = (ImageView) currentConvertView.findViewById(R.id.position_title_photo);

            holder.positionContent = (TextView) currentConvertView.findViewById(R.id.position_content);

            holder.attentionPeople = (TextView) currentConvertView.findViewById(R.id.link_cultural_heritage);
            holder.focusCount = (TextView) currentConvertView.findViewById(R.id.focus_count);
            holder.txtApply=(TextView) currentConvertView.findViewById(R.id.txt_applyd);
            holder.percentSplit=(TextView) currentConvertView.findViewById(R.id.percent_split);
            holder.positionShare = (ImageView) currentConvertView.findViewById(R.id.position_share);

            currentConvertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject bean = list.get(position);

        // These starting values remain if a JSONException is thrown before their key is read; the
        // ids start at 1, not 0.
        String startupNo = "";
        String title = "";
        String detail = "";
        String positionPhotoUrl = "";
        long projectId = 1;
        long activityId=1;
        try {
            String pattern = "#,###";
            // "#,###" groups digits with the default locale's separator, e.g. 1234567 gives
            // "1,234,567" where that separator is a comma.
            final DecimalFormat df = new DecimalFormat(pattern);

            // getString, getInt and getLong throw JSONException for a missing or unconvertible
            // key, which jumps to the catch and leaves the views after it unset for this bind.
            startupNo = bean.getString("startupNo");
            title = bean.getString("title");
            // An empty title or startupFullname leaves the view's current text unchanged.
            if (!StringUtil.isEmpty(title)){
                holder.title.setText(title);
            }
            if (!StringUtil.isEmpty(bean.getString("startupFullname"))) {
                holder.starterUid.setText(bean.getString("startupFullname"));
            }

            // getValue() returns a boxed number, so intValue() makes this a numeric comparison.
            if (pageType==ActivityListFromPageEnum.POSITION.getValue().intValue()){//报名
                holder.txtApply.setText("已报名：");
                holder.percentLeftValue.setText(String.valueOf(bean.getInt("applyedPeople")));
                holder.percentSplit.setVisibility(View.VISIBLE);
                holder.percentRightValue.setText(String.valueOf(bean.getInt("totalPeople")));
                holder.percentRightValue.setVisibility(View.VISIBLE);
            }else if (pageType==ActivityListFromPageEnum.DONATIONS.getValue().intValue()){//捐款
                holder.txtApply.setText("已筹款：");
                holder.percentSplit.setVisibility(View.GONE);

                holder.percentRightValue.setVisibility(View.GONE);
                // e.g. a donateCount of 25000 shows "￥25,000".
                long donateCount= bean.getLong("donateCount");
                StringBuffer sbr=new StringBuffer("￥");
                sbr.append(df.format(donateCount));
                holder.percentLeftValue.setText(sbr.toString());

            }


            projectId = bean.getLong("projectId");
            activityId = bean.getLong("id");

            // A positive distance shows, e.g., 5 as "5km内"; zero or a negative value hides the
            // view.
            int positionDistance = bean.getInt("distance");


            if (positionDistance > 0){
                // The int passed to StringBuffer is its initial capacity, not content, so the text
                // comes only from the appends.
                StringBuffer sbDistances = new StringBuffer(positionDistance);
                sbDistances.append(positionDistance).append("km").append("内");
                holder.positionDistance.setText(sbDistances.toString());
                holder.positionDistance.setVisibility(View.VISIBLE);
            }else{
                holder.positionDistance.setVisibility(View.GONE);
            }

            // 约束高度。
            positionPhotoUrl = VCUtil.getImageFullUrl(bean.getString("defaultImg"));
            // 按屏幕宽度计算图片尺寸
            ViewGroup.LayoutParams layoutParams = holder.positionPhoto.getLayoutParams();
            layoutParams.width = DeviceInfoUtil.getScreenWidth();
            // 宽：高 5 ：3
            layoutParams.height = layoutParams.width * 3 / 5;
            holder.positionPhoto.setLayoutParams(layoutParams);
            setImage(holder.positionPhoto, positionPhotoUrl, R.drawable.product_loading);

            String positionTitlePhotoUrl = VCUtil.getImageFullUrl(bean.getString("logoPath"));
            setImage(holder.positionTitlePhoto, positionTitlePhotoUrl, R.drawable.product_loading);


            detail = bean.getString("slogan");
            holder.positionContent.setText(detail);

            holder.attentionPeople.setText(bean.getString("attentionPeople"));

            // e.g. a careCount of 1500 shows "1,500 关注".
            long careCount = bean.getLong("careCount");
            StringBuffer sb = new StringBuffer();
            sb.append(df.format(careCount));
            sb.append(" 关注");
            holder.focusCount.setText(sb.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 分享的内容提示。
        final String shareTitle = title;
        final String content = detail;
        // These captures keep "" and 1 when the try block failed before their keys were read.
        final long finalActivityId=activityId;
        holder.positionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is the share prefix plus "huodongjieshao.htm?activityId=" and the
                // activity's "id", e.g. id 42 ends in "activityId=42".
                ShareHandler.getInstance().shareContent(mAct, shareTitle, content,
                        new StringBuilder(String.valueOf(VCUtil.getSharePrefix())).append("huodongjieshao.htm?activityId=")
                                .append(finalActivityId).toString());
            }
        });


        // A missing, empty or non-numeric startupNo gives starter id 0 instead of a
        // NumberFormatException.
        final long starterId = InputRuleUtil.isNum(startupNo) ? Long.parseLong(startupNo) : 0;
        // The initiator's name and its label both open the same archive screen.
        addArchivesPromotersListener(holder.starterUid, starterId);
        addArchivesPromotersListener(holder.txtstarter,starterId);


        // 跳转。
        final long finalProjectId = projectId;
        final String finalPositionPhotoUrl = positionPhotoUrl;
        // Title, photo and slogan all open the same project detail, passing the photo URL along.
        addProjectDetailListener(holder.title, finalProjectId, finalPositionPhotoUrl);
        addProjectDetailListener(holder.positionPhoto, finalProjectId, finalPositionPhotoUrl);
        addProjectDetailListener(holder.positionContent, finalProjectId, finalPositionPhotoUrl);

        return currentConvertView;
    }

    /**
     * Each call replaces the view's earlier listener, which is why it runs on every bind: a
     * recycled row must carry the ids of its new item.
     */
    private void addProjectDetailListener(View v, final long projectId, final String imageUrl) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 点击文本，跳转到公益项目详情界面。
                Intent intent = new Intent(mAct, ProjectDetailActivity.class);
                intent.putExtra("projectId", projectId);

                // 将图片地址传递过去。
                intent.putExtra("positionPhotoUrl", imageUrl);
                mAct.startActivity(intent);
            }
        });
    }

    private void addArchivesPromotersListener(View v, final long starterId) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mAct, ArchivesPromotersActivity.class);
                // The id travels as text, so the fallback 0 arrives as "0".
                intent.putExtra("starterId", String.valueOf(starterId));
                mAct.startActivity(intent);

            }
        });
    }

    /**
     * Cached child views of one row, kept as the row's tag.
     */
    private class ViewHolder {
        private TextView title;
        private TextView txtstarter;
        private TextView starterUid;

        private ImageView positionPhoto;
        private TextView percentLeftValue;
        private TextView percentRightValue;
        private TextView positionDistance;

        private TextView positionContent;

        private TextView attentionPeople;
        private TextView focusCount;
        private ImageView positionTitlePhoto;
        private ImageView positionShare;

        private TextView txtApply;
        private TextView percentSplit;
    }

    /**
     * Only rows bound after this call use the new type; rows already shown keep their text until
     * they are bound again.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }


}
