/*
 * Shows one project's details and the list of its activities that are not hidden. onStart cancels
 * any pending detail request, empties the adapter and asks mNetDataHelper for the detail;
 * ProjectDetailObser then fills in the header texts and images, the care icon, the starter links,
 * the share button and the activity list. Care requests go through a separate mCareDataHelper
 * whose CareProjectObserver calls dealCare, which updates the shown count locally. isCare,
 * firstActivityId and isHaveFirstActivityId are written by the callbacks and read by the click
 * handlers and goToDonate. setProjectId has to run before onCreateView, because init copies
 * projectId into click extras at that point.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.ProjectDetailAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.donation.want.WantDonateActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedQAActivity;
import com.ralvelix.volunteercenter.ui.position.circle.CircleActivity;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;
import com.ralvelix.volunteercenter.wxapi.share.ShareHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详细
 */
public class ProjectDetailFragment extends BaseFragment {

    /**
     * 类名称
     */
    public static final String TAG = "ProjectDetailFragment";

    /**
     * Shows the activities from the detail response through the adapter; it stays empty until the
     * first successful response.
     */
    private ListViewForScrollView listView;

    private ProjectDetailAdapter adapter;

    /**
     * Root view inflated in onCreateView; every findViewById here, including those inside the
     * network callbacks, goes through it.
     */
    private View view;

    /**
     * Created in onActivityCreated, or lazily in sendGetProjectDetailRequest if still null; it
     * gets a fresh ProjectDetailObser before each detail request.
     */
    private PositionDataHelper mNetDataHelper;

    /**
     * Care requests have a helper of their own, so a pending detail response keeps its listener.
     */
    private PositionDataHelper mCareDataHelper;

    /**
     * Read by value in init when the click extras are built, and again whenever a request or share
     * link is made, so a later setProjectId reaches requests but not the extras already captured.
     */
    private long projectId;

    /**
     * Set true only when a detail response has at least one visible activity and never set back to
     * false here, so it stays true across reloads.
     */
    private AtomicBoolean isHaveFirstActivityId = new AtomicBoolean(false);

    /**
     * Id of the first visible activity; only meaningful while isHaveFirstActivityId is true.
     */
    private long firstActivityId;

    /**
     * True once the server reports CARE or a care request succeeds; it gates both the care click
     * and dealCare, so the shown count goes up at most once.
     */
    private AtomicBoolean isCare = new AtomicBoolean(false);

    /**
     * Host activity cast in onCreateView; the click handlers use it to start every target screen.
     */
    private BaseActivity mAct;
    
    /**
     * Read only when a detail response arrives, so it must be set before then to appear in the
     * header image.
     */
    private String positionPhotoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_project_detail, container,
                false);
        interceptViewClickListener(view);
        // 滑到头部，防止显示默认屏幕的最下面
        ScrollView sv = (ScrollView) view
                .findViewById(R.id.project_detail_scroll);
        sv.smoothScrollTo(0, 0);
        // Assigned before init so the click listeners registered there have a context when tapped.
        mAct = (BaseActivity) getActivity();
        init(view);
        return view;
    }

    private void init(View v) {
        // Starts empty; rows are added only by ProjectDetailObser.
        adapter = new ProjectDetailAdapter(getActivity());
        listView = (ListViewForScrollView) v
                .findViewById(R.id.project_position_list);
        listView.setAdapter(adapter);

        // One map is shared by the project count, Q&A, circle and both hero rank targets, so each
        // receives a "projectId" string extra, e.g. 42 becomes "42".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectId", projectId);

        // 项目哨兵数
        View projectCountLayout = view.findViewById(R.id.project_count_layout);
        addActivityLocationListener(projectCountLayout, ProjectCountActivity.class,
                params);

        // 问答
        RelativeLayout qaLayout = (RelativeLayout) view
                .findViewById(R.id.project_qa_layout);
        addActivityLocationListener(qaLayout, GoodDeedQAActivity.class, params);

        // 圈子
        View circleLayout = view.findViewById(R.id.project_circle_layout);
        addActivityLocationListener(circleLayout, CircleActivity.class, params);

        // 救助申报
        TextView activityDonation = (TextView) view
                .findViewById(R.id.activity_donation);
        ImageView activityDonationImage = (ImageView) view
                .findViewById(R.id.activity_donation_image);
        // The rescue application screen is opened without extras, through the one-argument
        // overload.
        addActivityLocationListener(activityDonation,
                RescueApplyActivity.class);
        addActivityLocationListener(activityDonationImage,
                RescueApplyActivity.class);

        // 英雄榜
        TextView txtHeroRank = (TextView) view
                .findViewById(R.id.project_hero_text);
        ImageView heroRankImg = (ImageView) view
                .findViewById(R.id.project_hero_image);
        addActivityLocationListener(txtHeroRank, HeroRankActivity.class, params);
        addActivityLocationListener(heroRankImg, HeroRankActivity.class, params);
    }

    /**
     * Registers a click target that opens the activity with no extras.
     */
    private void addActivityLocationListener(View eventView,
            final Class<?> activity) {
        addActivityLocationListener(eventView, activity, null);
    }

    /**
     * Builds a new Intent on each tap; every map value goes through String.valueOf, so receivers
     * must read String extras (starterId 7 arrives as "7"); a null or empty map adds no extras.
     */
    private void addActivityLocationListener(View eventView,
            final Class<?> activity, final Map<String, Object> params) {
        eventView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                Intent intent = new Intent(mAct, activity);
                if (params != null && params.size() > 0) {
                    Set<Map.Entry<String, Object>> entries = params.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        intent.putExtra(entry.getKey(),
                                String.valueOf(entry.getValue()));
                    }
                }
                mAct.startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set here as well as before each request, so a helper created in either
        // place gets one.
        mNetDataHelper = new PositionDataHelper();
        mNetDataHelper.setListener(new ProjectDetailObser());
    }

    @Override
    public void onStart() {
        // onStart runs on every return to the screen, so the old request is cancelled and the list
        // emptied first; without the clear, the next addAll would append a second copy of the
        // activities.
        super.onStart();
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (adapter != null) {
            adapter.clear();
        }
        // Reloads without a progress dialog.
        sendGetProjectDetailRequest(false);
    }

    /**
     * Makes sure the helper exists, attaches a new ProjectDetailObser, optionally shows a
     * cancellable progress dialog that cancels this helper's requests, and sends the request for
     * the current projectId.
     */
    private void sendGetProjectDetailRequest(boolean dialog) {
        if (mNetDataHelper == null) {
            mNetDataHelper = new PositionDataHelper();
        }
        // The helper holds one listener; care requests go through mCareDataHelper, so the detail
        // response reaches ProjectDetailObser.
        mNetDataHelper.setListener(new ProjectDetailObser());

        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true,
                    new DialogCancelListener() {
                        @Override
                        public void onCancelDialog() {
                            mNetDataHelper.cancelPendingRequests();
                        }
                    });
        }

        // The result arrives in ProjectDetailObser.onUpdate.
        mNetDataHelper.sendGetProjectDetail(projectId);
    }

    /**
     * 
     * 项目关注接口
     * 
     * @param dialog
     *            : true:需要对话框;false:不需要对话框
     */
    private void sendCareProjectRequest(boolean dialog) {
        // Created lazily on the first care tap and kept for later taps.
        if (mCareDataHelper == null) {
            mCareDataHelper = new PositionDataHelper();
        }
        // The care helper's own listener; the detail helper keeps ProjectDetailObser.
        mCareDataHelper.setListener(new CareProjectObserver());

        if (dialog) {
            ProgressBarDialog.show(getFragmentManager(), -1, true,
                    new DialogCancelListener() {
                        @Override
                        public void onCancelDialog() {
                            mCareDataHelper.cancelPendingRequests();
                        }
                    });
        }

        // Always sends CARE (1); the only caller is the care icon's click handler, which runs it
        // only while isCare is false.
        mCareDataHelper.sendCareProject(projectId,
                CareStatusEnum.CARE.value);
    }

    // 项目加油，关注加1
    private void dealCare() {
        // Guard keeps the icon change and the +1 to a single application.
        if (!isCare.get()) {
            TextView projectFavourCount = (TextView) view
                    .findViewById(R.id.project_favour_count);
            ImageView careImage = (ImageView) view
                    .findViewById(R.id.project_not_favour);
            careImage.setImageResource(R.drawable.ico_fav_sel);
            // Parses the displayed count set from careCount and adds one, e.g. "12" becomes "13";
            // the text must be a plain integer or parseLong throws NumberFormatException.
            projectFavourCount.setText(String.valueOf(Long
                    .parseLong(projectFavourCount.getText().toString()) + 1));
            isCare.set(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests on both helpers and empties the list when the view is torn
        // down.
        super.onDestroyView();
        if (mNetDataHelper != null) {
            mNetDataHelper.cancelPendingRequests();
        }
        if (mCareDataHelper != null) {
            mCareDataHelper.cancelPendingRequests();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Must be called before onCreateView so init's extras carry this id.
     */
    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * 跳转捐款页面
     */
    public void goToDonate() {
        // True only after a detail response with a visible activity; until then the user gets a
        // toast instead of the donation screen.
        if (isHaveFirstActivityId.get()) {
            Intent intent = new Intent(mAct, WantDonateActivity.class);
            // Passed as a long extra, unlike the String extras from addActivityLocationListener.
            intent.putExtra("activityId", firstActivityId);
            mAct.startActivity(intent);
        } else {
            ToastUtil.showMessage("不存在当前可捐款的活动");
        }
    }
    
    /**
     * 设置项目头部heandeImg的访问路径
     * @param positionPhotoUrl
     */
    public void setPositionPhotoUrl(String positionPhotoUrl){
        this.positionPhotoUrl = positionPhotoUrl;
    }

    /**
     * Numeric values compared with the response's careStatus and sent by sendCareProject.
     */
    private enum CareStatusEnum {
        UNCARE(0), CARE(1);

        private final int value;

        private CareStatusEnum(int value) {
            this.value = value;
        }
    }

    /**
     * @see NetDataListener
     */
    private class ProjectDetailObser implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {
            // Dismissed on every response, whether or not a dialog was shown for the request.
            ProgressBarDialog.dismissDialog();
            // The getActivity check skips all view work once the fragment is detached.
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    try {
                        // Any missing key makes the org.json getters throw JSONException, which is
                        // caught at the end; fields set before the failing key stay on screen and
                        // the later steps are skipped.
                        JSONArray activity = data.getJsonObject().getJSONArray(
                                "activity");
                        List<JSONObject> list = new ArrayList<JSONObject>();
                        int status;
                        // Keeps, in order, every activity whose activityStatus differs from
                        // HIDDEN's status; for statuses [HIDDEN, a, b], the list holds the second
                        // and third entries and the second becomes firstActivityId.
                        for (int i = 0, len = activity.length(); i < len; i++) {
                            status = activity.getJSONObject(i).getInt(
                                    "activityStatus");
                            if (ActivityStatusEnum.HIDDEN.status() != status) {
                                list.add(activity.getJSONObject(i));
                            }
                        }
                        JSONObject project = data.getJsonObject()
                                .getJSONObject("project");
                        JSONObject projectStarter = data.getJsonObject()
                                .getJSONObject("projectStarter");
                        // 加载项目图片
                        ImageView projectImage = (ImageView) view
                                .findViewById(R.id.project_image);
                        // The header picture comes from positionPhotoUrl given by the host, not
                        // from the response, and is scaled to the image view's layout params.
                        VolunteerCenterApp
                                .getApp()
                                .getImageLoader()
                                .loadScaleImage(
                                        positionPhotoUrl,
                                        projectImage,
                                        R.drawable.product_loading,
                                        projectImage.getLayoutParams());
                        // headPic is turned into a loadable address by VCUtil.getImageFullUrl
                        // before loading.
                        String avaterImageUrl = VCUtil.getImageFullUrl(
                                projectStarter.getString("headPic"));
                        // 加载头像
                        ImageView avaterImage = (ImageView) view
                                .findViewById(R.id.project_avatar);
                        VolunteerCenterApp
                                .getApp()
                                .getImageLoader()
                                .loadImage(avaterImageUrl, avaterImage,
                                        R.drawable.product_loading);
                        TextView projectUserName = (TextView) view
                                .findViewById(R.id.project_user_name);
                        TextView projectTitle = (TextView) view
                                .findViewById(R.id.project_title);
                        TextView projectSlogan = (TextView) view
                                .findViewById(R.id.project_slogan);
                        TextView projectDescription = (TextView) view
                                .findViewById(R.id.project_description);
                        TextView projectFavourCount = (TextView) view
                                .findViewById(R.id.project_favour_count);
                        ImageView careImage = (ImageView) view
                                .findViewById(R.id.project_not_favour);
                        projectUserName.setText(projectStarter
                                .getString("startupFullname"));
                        projectTitle.setText(project.getString("projectName"));
                        projectSlogan.setText(project.getString("slogan"));
                        projectDescription.setText(project.getString("detail"));
                        projectFavourCount.setText(project
                                .getString("careCount"));
                        
                        // A careStatus other than 0 or 1 leaves the icon unchanged.
                        long careStatus = data.getJsonObject().getLong(
                                "careStatus");
                        // 判断项目是否关注
                        if (careStatus == CareStatusEnum.CARE.value) {
                            // Only set to true here; the UNCARE branch does not reset a true value
                            // left from earlier.
                            isCare.set(true);
                            careImage.setImageResource(R.drawable.ico_fav_sel);
                        } else if (careStatus == CareStatusEnum.UNCARE.value) {
                            careImage.setImageResource(R.drawable.ico_fav_unsel);
                        }
                        
                        // 发起人信息链接
                        ImageView projectAvatar = (ImageView) view
                                .findViewById(R.id.project_avatar);
                        TextView txtProjectUserName = (TextView) view
                                .findViewById(R.id.project_user_name);
                        TextView txtProjectInitiate = (TextView) view
                                .findViewById(R.id.project_initiate);

                        Map<String, Object> params = new HashMap<String, Object>();
                        // The starter's id becomes a "starterId" string extra for the avatar, name
                        // and initiator targets.
                        params.put("starterId", projectStarter.getLong("id"));

                        addActivityLocationListener(projectAvatar,
                                ArchivesPromotersActivity.class, params);
                        addActivityLocationListener(txtProjectUserName,
                                ArchivesPromotersActivity.class, params);
                        addActivityLocationListener(txtProjectInitiate,
                                ArchivesPromotersActivity.class, params);
                        
                        // 关注
                        ImageView projectNotFavour = (ImageView) view
                                .findViewById(R.id.project_not_favour);
                        // The listener is replaced on every response; a tap sends the care request
                        // only while isCare is false.
                        projectNotFavour.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View clickedView) {
                                if (!isCare.get()) {
                                    sendCareProjectRequest(false);
                                }
                            }
                        });
                        // 分享
                        ImageView projectShare=(ImageView) view
                                .findViewById(R.id.project_share);
                        // Title and description are read from the text views at tap time, so the
                        // share uses whatever the last response set.
                        projectShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               
                                ShareHandler.getInstance().shareContent(
                                        getActivity(),
                                        projectTitle.getText().toString(),
                                        projectDescription.getText().toString(),
                                        VCUtil.getSharePrefix()
                                        + "xiangmujieshao.htm?projectId="
                                        + projectId);
                            }
                        });
                        
                        // 控制救助按钮，防止数组下标越界
                        if (list != null && list.size() > 0) {
                            // The first visible activity is the one goToDonate opens.
                            JSONObject firstActivity = list.get(0);
                            firstActivityId = firstActivity.getLong("id");
                            isHaveFirstActivityId.set(true);
                        }

                        // 加载活动列表
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // JSON errors are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                } else if ("0014".equals(data
                        .getErrorCode()) && getActivity() != null && isResumed()) {
                    // 未登陆
                    ActivityUtil.needLogon(getActivity());
                } else if (!"0014".equals(data
                        .getErrorCode())) {
                    // Reached for any error code other than "0014"; a "0014" that arrives while
                    // the fragment is not resumed matches neither branch and shows nothing.
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }

    }

    /**
     * 
     * 项目关注的回调函数
     * 
     */
    private class CareProjectObserver implements NetDataListener<BaseBean> {

        @Override
        public void onUpdate(BaseBean data) {
            ProgressBarDialog.dismissDialog();
            if (data != null && getActivity() != null) {
                if (data.isSuccess()) {
                    // On success, the icon and count are updated locally with no reload.
                    dealCare();
                } else if ("0014".equals(data
                        .getErrorCode()) && getActivity() != null && isResumed()) {
                    // 未登陆
                    ActivityUtil.needLogon(getActivity());
                } else if (!"0014".equals(data
                        .getErrorCode())) {
                    // Same error handling as the detail callback: login prompt for "0014" only
                    // while resumed, otherwise a toast with the server message.
                    ToastUtil.showMessage(data.getErrorMsg());
                }
            }
        }

    }

}
