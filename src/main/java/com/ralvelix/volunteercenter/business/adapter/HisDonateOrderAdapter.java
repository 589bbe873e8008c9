/*
 * Binds donation orders to list rows showing the initiator's avatar and name, creation time,
 * praise count and icon, title, detail and a photo. getView either takes the recycled row's
 * ViewHolder from its tag or inflates a new row and caches one, then fills it from the order at
 * that position. Tapping the praise icon sends a praise request through the shared
 * DonateDataHelper and marks the bean, icon and count in place, so a later rebind shows the
 * praised state. Tapping the row opens a project, good-deed or urgent-donation detail screen
 * according to the order type. Any other type opens nothing.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.net.DonateDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.model.HisDonationOrderBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.donation.urgentdonate.UrgentDonateDetailActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedDetailActivity;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivity;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

public class HisDonateOrderAdapter extends BaseCachedListAdapter<HisDonationOrderBean> {

    /**
     * Set by casting the constructor's context, so the adapter can only be built from a
     * BaseActivity; it starts the detail screens.
     */
    private BaseActivity mAct;

    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; every getView call reassigns it before reading it.
     */
    private ViewHolder holder;

    /**
     * One helper shared by the praise listeners of every row.
     */
    private DonateDataHelper mNetDataHelper = new DonateDataHelper();

    public HisDonateOrderAdapter(Context context) {
        super(context);
        mAct = (BaseActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is inherited from the base class, and count and items read it directly, so a
        // position is a list index.
        return list.size();
    }

    @Override
    public HisDonationOrderBean getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is only the position, so an item's id changes when items before it are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, final View convertView, ViewGroup parent) {
        View currentConvertView = convertView;
        // With no recyclable row, a new one is inflated and its child views are looked up once and
        // cached in a ViewHolder kept as the view's tag; a recycled row gets its holder back from
        // that tag.
        if (convertView == null) {
            currentConvertView = inflater.inflate(R.layout.list_item_his_donation, null);
            holder = new ViewHolder();

            holder.avatar = (ImageView) currentConvertView.findViewById(R.id.good_deed_avatar);
            holder.userName = (TextView) currentConvertView.findViewById(R.id.activity_user_name);
            holder.time = (TextView) currentConvertView.findViewById(R.id.good_deed_time);
            holder.category = (TextView) currentConvertView.findViewById(R.id.good_deed_category);
            holder.favourCount = (TextView) currentConvertView.findViewById(R.id.good_deed_favour_count);
            holder.notFavour = (ImageView) currentConvertView.findViewById(R.id.good_deed_not_favour);

            holder.photo = (ImageView) currentConvertView.findViewById(R.id.good_deed_photo);

            holder.title = (TextView) currentConvertView.findViewById(R.id.good_deed_title);
            holder.desc = (TextView) currentConvertView.findViewById(R.id.good_deed_desc);
            currentConvertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HisDonationOrderBean bean = list.get(position);

        // The head picture path is expanded to a full URL before loading into the round avatar,
        // with head_deafult passed as the third argument.
        setRoundImage(holder.avatar, VCUtil.getImageFullUrl(bean.getStartupHeadPic()), R.drawable.head_deafult);
        holder.userName.setText(bean.getStartupFullname());

        holder.time.setText(bean.getCreateTime());

        // An empty praise count shows "0", which also gives the Integer.parseInt in the praise
        // handler a number to read.
        holder.favourCount.setText(StringUtil.isEmpty(bean.getPraiseCount()) ? "0" : bean.getPraiseCount());
        // Only the exact string "1" counts as praised; null or any other value shows the
        // unselected icon.
        if ("1".equals(bean.getPraiseStatus())) {
            holder.notFavour.setImageResource(R.drawable.ico_fav_sel);
        } else {
            holder.notFavour.setImageResource(R.drawable.ico_fav_unsel);
        }

        final String orderId = bean.getId();
        // This value is fixed when the row is bound and is the opposite of the current status. A
        // request is sent only while the row is not yet praised, which a praise marks on the bean.
        final String positiveStatus = "1".equals(bean.getPraiseStatus()) ? "0" : "1";
        // The listener captures these views as locals rather than reading holder, because holder
        // is reassigned as soon as another row binds.
        final ImageView notFavour = holder.notFavour;
        final TextView favourCount = holder.favourCount;
        holder.notFavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the bean at tap time, not from positiveStatus, so a
                // second tap after a praise reaches the else branch.
                if (!"1".equals(bean.getPraiseStatus())) {
                    // 点赞。
                    mNetDataHelper.sendPraiseDonateOrderRequest(orderId, positiveStatus);
                    bean.setPraiseStatus("1");
                    notFavour.setImageResource(R.drawable.ico_fav_sel);
                    // The count grows from the text currently shown, e.g. "12" becomes "13"; the
                    // status set on the bean above blocks a second increment.
                    favourCount.setText(String.valueOf(Integer.parseInt(favourCount.getText().toString()) + 1));
                    ToastUtil.showMessage("点赞成功");
                } else {
                    // 对不起，您点过赞了，不能重复点赞。
                    ToastUtil.showMessage("对不起，您点过赞了，不能重复点赞。");
                }
            }
        });


        holder.title.setText(bean.getTitle() + "  ");
        holder.desc.setText(bean.getDetail());


        //项目，公益活动，急速捐赠所需要的参数
        final String orderType = bean.getOrderType();
        // All ids are captured at bind time for the row listener, though only the one matching
        // orderType is used.
        final String projectId = bean.getProjectId();
        final String activityId = bean.getActivityId();
        final String goodId = bean.getGoodId();
        final String emergencyId = bean.getEmergencyId();

        // 如果是急速捐赠，图片取自订单备注。
        if (orderType.equals("2")) {
            setImage(holder.photo, VCUtil.getImageFullUrl(bean.getOrderNote()));
        } else {
            setImage(holder.photo, VCUtil.getImageFullUrl(bean.getDefaultImg()));
        }

        // The screen depends on orderType: "0" passes projectId as "projectId", "1" passes goodId
        // as "niceId", "2" passes emergencyId as "id" in a Bundle.
        currentConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //捐赠项目跳转
                if (orderType.equals("0")) {
                    Intent intent = new Intent(mAct, ProjectDetailActivity.class);
                    // projectId must hold a decimal number here, since Long.valueOf parses it; the
                    // extra is stored as a number, not as text.
                    intent.putExtra("projectId", Long.valueOf(projectId));
                    mAct.startActivity(intent);

                } else if (orderType.equals("1")) { //公益活动跳转
                    Intent intent = new Intent(mAct, GoodDeedDetailActivity.class);
                    intent.putExtra("niceId", goodId);
                    mAct.startActivity(intent);
                } else if (orderType.equals("2")) {//急速捐赠跳转
                    Intent intent = new Intent(mAct, UrgentDonateDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", emergencyId);
                    intent.putExtras(bundle);
                    mAct.startActivity(intent);
                }
            }
        });

        return currentConvertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView time;
        public TextView category;
        public ImageView notFavour;
        public TextView favourCount;
        public ImageView photo;
        public TextView title;
        public TextView desc;
    }

}
