/*
 * Record of an activity that is not yet complete, built from seven explicit values or from JSON,
 * where six text keys are copied into fields. id is set only through the explicit constructor or
 * setId. All values, including leftTime, date and time, are kept as strings, so any countdown or
 * date math is done by callers.
 */
package com.ralvelix.volunteercenter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UncompleteBean extends BasicModel {

    private int id;
    /**
     * The remaining time is kept as received text; nothing here counts it down or refreshes it.
     */
    private String leftTime;
    private String activityDate;
    private String activityTime;
    private String activityName;
    private String activityAdress;
    private String activityDesc;

    /**
     * Parameter order matters: leftTime comes before activityDate and activityTime, and all three
     * are Strings, so type checking accepts swapped arguments.
     */
    public UncompleteBean(int id, String leftTime, String activityDate, String activityTime, String activityName,String activityAdress,String activityDesc) {
        this.id = id;
        this.leftTime = leftTime;
        this.activityDate = activityDate;
        this.activityTime = activityTime;
        this.activityName = activityName;
        this.activityAdress = activityAdress;
        this.activityDesc = activityDesc;
    }

    /**
     * If a JSONException occurs during parsing, BasicModel logs it, and the keys after the failing
     * one stay null.
     */
    public UncompleteBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public String getActivityAdress() {
        return activityAdress;
    }

    public void setActivityAdress(String activityAdress) {
        this.activityAdress = activityAdress;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // Each key is optional; a missing one leaves its field null and does not throw.
        if (jsonObject.has("leftTime")) {
            this.leftTime = jsonObject.getString("leftTime");
        }
        if (jsonObject.has("activityDate")) {
            this.activityDate = jsonObject.getString("activityDate");
        }
        if (jsonObject.has("activityTime")) {
            this.activityTime = jsonObject.getString("activityTime");
        }
        if (jsonObject.has("activityName")) {
            this.activityName = jsonObject.getString("activityName");
        }
        // The key is spelled activityAdress, like the field; if either side is renamed, the key
        // stops matching and the field silently stays null.
        if (jsonObject.has("activityAdress")) {
            this.activityAdress = jsonObject.getString("activityAdress");
        }
        if (jsonObject.has("activityDesc")) {
            this.activityDesc = jsonObject.getString("activityDesc");
        }
    }
}
