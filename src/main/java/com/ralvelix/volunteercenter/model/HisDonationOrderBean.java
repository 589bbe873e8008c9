/*
 * Donation order record filled only from a JSON object: setProperties copies each of twenty-one
 * keys, named the same as the fields, into String fields, and the getters and setters expose them.
 * Every value, including money, counts, status and time, stays text as received, so callers
 * convert it when they need numbers or dates. Keys absent from the JSON leave their field null.
 */
package com.ralvelix.volunteercenter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HisDonationOrderBean extends BasicModel {
    /**
     * No field here may have an initializer, because BasicModel's constructor fills the fields
     * before this class's initializers run, and an initializer would reset the parsed value.
     */
    private String id;
    private String orderType;
    /**
     * projectId, goodId, emergencyId and activityId are parsed independently, so any of them may
     * be null or several may be set.
     */
    private String projectId;
    private String goodId;
    private String emergencyId;
    private String orderTitle;
    private String orderContent;
    private String rewardUserName;
    private String createTime;
    private String orderStatus;
    /**
     * The amount is kept as text, and no numeric parse or format check happens here.
     */
    private String orderMoney;
    private String startupFullname;
    private String startupNo;
    private String title;
    private String detail;
    private String defaultImg;
    private String praiseStatus;
    /**
     * The count is kept as a string, so it must be converted before arithmetic; for example, "12"
     * becomes 13 only after Integer.parseInt and adding one.
     */
    private String praiseCount;
    private String activityId;
    private String orderNote;
    private String startupHeadPic;

    /**
     * This is the only constructor, so the object always comes from JSON; a JSONException partway
     * through leaves the fields after the failing key null.
     */
    public HisDonationOrderBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getId() {
        return id;
    }

    /**
     * setProperties sets id through this setter, so any logic added here also runs during
     * construction, before this class's field initializers run.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }

    public String getRewardUserName() {
        return rewardUserName;
    }

    public void setRewardUserName(String rewardUserName) {
        this.rewardUserName = rewardUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getStartupFullname() {
        return startupFullname;
    }

    public void setStartupFullname(String startupFullname) {
        this.startupFullname = startupFullname;
    }

    public String getStartupNo() {
        return startupNo;
    }

    public void setStartupNo(String startupNo) {
        this.startupNo = startupNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    /**
     * Like every setter here, this changes only the in-memory field; the source JSON is not kept
     * or updated.
     */
    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(String emergencyId) {
        this.emergencyId = emergencyId;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public String getStartupHeadPic() {
        return startupHeadPic;
    }

    public void setStartupHeadPic(String startupHeadPic) {
        this.startupHeadPic = startupHeadPic;
    }

    /**
     * Each key is checked on its own, so order matters only if a getString throws: the keys after
     * the failing one are skipped.
     */
    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // This has the same effect as a direct assignment, but it goes through setId.
        if (jsonObject.has("id")) {
            this.setId(jsonObject.getString("id"));
        }
        if (jsonObject.has("orderType")) {
            this.orderType = jsonObject.getString("orderType");
        }
        if (jsonObject.has("projectId")) {
            this.projectId = jsonObject.getString("projectId");
        }
        if (jsonObject.has("goodId")) {
            this.goodId = jsonObject.getString("goodId");
        }
        if (jsonObject.has("emergencyId")) {
            this.emergencyId = jsonObject.getString("emergencyId");
        }
        if (jsonObject.has("orderTitle")) {
            this.orderTitle = jsonObject.getString("orderTitle");
        }
        if (jsonObject.has("orderContent")) {
            this.orderContent = jsonObject.getString("orderContent");
        }
        if (jsonObject.has("rewardUserName")) {
            this.rewardUserName = jsonObject.getString("rewardUserName");
        }
        // The time is stored as the server's text, and no date parsing is done here.
        if (jsonObject.has("createTime")) {
            this.createTime = jsonObject.getString("createTime");
        }
        if (jsonObject.has("orderStatus")) {
            this.orderStatus = jsonObject.getString("orderStatus");
        }
        if (jsonObject.has("orderMoney")) {
            this.orderMoney = jsonObject.getString("orderMoney");
        }
        if (jsonObject.has("startupFullname")) {
            this.startupFullname = jsonObject.getString("startupFullname");
        }
        if (jsonObject.has("startupNo")) {
            this.startupNo = jsonObject.getString("startupNo");
        }
        if (jsonObject.has("startupHeadPic")) {
            this.startupHeadPic = jsonObject.getString("startupHeadPic");
        }
        // title is separate from orderTitle; each is read when present, and neither falls back to
        // the other.
        if (jsonObject.has("title")) {
            this.title = jsonObject.getString("title");
        }
        if (jsonObject.has("detail")) {
            this.detail = jsonObject.getString("detail");
        }
        if (jsonObject.has("defaultImg")) {
            this.defaultImg = jsonObject.getString("defaultImg");
        }
        if (jsonObject.has("praiseStatus")) {
            this.praiseStatus = jsonObject.getString("praiseStatus");
        }
        if (jsonObject.has("praiseCount")) {
            this.praiseCount = jsonObject.getString("praiseCount");
        }
        if (jsonObject.has("activityId")) {
            this.activityId = jsonObject.getString("activityId");
        }
        // An absent orderNote leaves the field null, as with every key here, so callers must
        // handle null on each getter.
        if (jsonObject.has("orderNote")) {
            this.orderNote = jsonObject.getString("orderNote");
        }
    }
}
