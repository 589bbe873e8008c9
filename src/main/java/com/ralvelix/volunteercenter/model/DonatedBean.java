/*
 * Donation record built either from explicit values or from a JSON object whose title,
 * donatedMoney and donatedName keys are copied as strings.
 */
package com.ralvelix.volunteercenter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DonatedBean extends BasicModel {

    private int id;
    private String title;
    private String donatedName;
    /**
     * The amount is kept as text exactly as received; parse it where arithmetic is needed.
     */
    private String donatedMoney;
    private String gooddeedDesc;

    /**
     * The explicit constructor sets all five fields, including id and gooddeedDesc, which the JSON
     * path does not read.
     */
    public DonatedBean(int id, String title, String donatedName,String donatedMoney,String gooddeedDesc) {
        this.id = id;
        this.title = title;
        this.donatedName = donatedName;
        this.donatedMoney = donatedMoney;
        this.gooddeedDesc = gooddeedDesc;
    }

    /**
     * Fields the JSON does not set keep their defaults: id is 0 and the others are null.
     */
    public DonatedBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDonatedMoney() {
        return donatedMoney;
    }

    public void setDonatedMoney(String donatedMoney) {
        this.donatedMoney = donatedMoney;
    }

    public String getDonatedName() {
        return donatedName;
    }

    public void setDonatedName(String donatedName) {
        this.donatedName = donatedName;
    }

    public String getGooddeedDesc() {
        return gooddeedDesc;
    }

    public void setGooddeedDesc(String gooddeedDesc) {
        this.gooddeedDesc = gooddeedDesc;
    }

    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // Each has() check lets a missing key leave the field untouched, instead of making
        // getString throw JSONException.
        if (jsonObject.has("title")) {
            this.title = jsonObject.getString("title");
        }
        if (jsonObject.has("donatedMoney")) {
            this.donatedMoney = jsonObject.getString("donatedMoney");
        }
        if (jsonObject.has("donatedName")) {
            this.donatedName = jsonObject.getString("donatedName");
        }
    }
}
