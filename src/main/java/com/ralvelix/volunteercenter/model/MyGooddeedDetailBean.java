/*
 * Detail record of a good deed, built either from explicit values that include a photo list, or
 * from JSON, where only the title, date, address and description keys are read as strings.
 */
package com.ralvelix.volunteercenter.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGooddeedDetailBean extends BasicModel {

    private int id;
    private String title;
    private String gooddeedDate;
    private String gooddeedAddress;
    private String gooddeedDesc;
    /**
     * The list is stored and returned as the same reference, not a copy, so changes made through
     * the caller's list or the getter's result show up on both sides.
     */
    private ArrayList<String> gooddeedPhotoList;

    /**
     * This constructor does not set id, so it stays 0 unless setId is called.
     */
    public MyGooddeedDetailBean(String title, String gooddeedDate, String gooddeedAddress, String gooddeedDesc,ArrayList<String> gooddeedArrayList) {
        this.title = title;
        this.gooddeedDate = gooddeedDate;
        this.gooddeedAddress = gooddeedAddress;
        this.gooddeedDesc = gooddeedDesc;
        this.gooddeedPhotoList = gooddeedArrayList;
    }

    /**
     * When built from JSON, id stays 0 and the photo list stays null, so callers of
     * getGooddeedPhotoList must handle null.
     */
    public MyGooddeedDetailBean(JSONObject jsonObject) {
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

    public String getGooddeedDate() {
        return gooddeedDate;
    }

    public void setGooddeedDate(String gooddeedDate) {
        this.gooddeedDate = gooddeedDate;
    }

    public String getGooddeedAddress() {
        return gooddeedAddress;
    }

    public void setGooddeedAddress(String gooddeedAddress) {
        this.gooddeedAddress = gooddeedAddress;
    }

    public String getGooddeedDesc() {
        return gooddeedDesc;
    }

    public void setGooddeedDesc(String gooddeedDesc) {
        this.gooddeedDesc = gooddeedDesc;
    }

    public ArrayList<String> getGooddeedPhotoList() {
        return gooddeedPhotoList;
    }

    public void setGooddeedPhotoList(ArrayList<String> gooddeedPhotoList) {
        this.gooddeedPhotoList = gooddeedPhotoList;
    }

    @Override
    public void setProperties(JSONObject jsonObject) throws JSONException {
        // has() guards each key, so a missing one leaves its field null instead of throwing
        // JSONException.
        if (jsonObject.has("title")) {
            this.title = jsonObject.getString("title");
        }
        if (jsonObject.has("gooddeedDate")) {
            this.gooddeedDate = jsonObject.getString("gooddeedDate");
        }
        if (jsonObject.has("gooddeedAddress")) {
            this.gooddeedAddress = jsonObject.getString("gooddeedAddress");
        }
        if (jsonObject.has("gooddeedDesc")) {
            this.gooddeedDesc = jsonObject.getString("gooddeedDesc");
        }
    }
}
