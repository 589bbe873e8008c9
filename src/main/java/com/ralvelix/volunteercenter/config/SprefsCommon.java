/*
 * Reads and writes app-wide settings kept in a private SharedPreferences file named "common".
 * These include login and guide flags, a selected position, a charge amount, saved bill-payment
 * entries, wallpaper choices, a location time and a city code. Every getter names its own default
 * for a key never written, and every setter opens an editor, puts one value and commits it. A
 * getter and its setter share a key only by repeating the same literal or constant, so renaming a
 * key on one side means renaming it on the other.
 */
package com.ralvelix.volunteercenter.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作common SharedPreferences工具类
 */
public class SprefsCommon {
    /**
     * Name of the preferences file; any instance built from this app's Context works on the same
     * file.
     */
    private static final String COMMON = "common";
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private static final String PHONE_CHARGE_MONEY = "phone_charge_money";
    private static final String IS_YFB_RUN_BACK = "yfb_is_running";

    //生活缴费
    private static final String PAYMENT_BROADBAND = "pay_broadband";
    private static final String PAYMENT_ELEC = "pay_elec";
    private static final String PAYMENT_WATER = "pay_water";
    private static final String PAYMENT_GAS = "pay_gas";
    private static final String PAYMENT_FIXEDLINE = "pay_fixed_line";
    private static final String PAYMENT_CELLPHONEBILL = "pay_cellphone_bill";


    /**
     * The preferences are opened once here, and every method afterwards goes through
     * mSharedPreferences.
     */
    public SprefsCommon(Context mContext) {
        this.mContext = mContext;
        mSharedPreferences = this.mContext.getSharedPreferences(
                COMMON, Context.MODE_PRIVATE);
    }

    /**
     * 获取autoLogon(是否自动登录)
     *
     * @return autoLogon
     */
    public boolean getAutoLogon() {
        // 第二个参数为默认值
        return mSharedPreferences.getBoolean("isAutoLogon", true);
    }

    /**
     * 获取guideMain(是否第一次登陆)
     *
     * @return guideMain
     */
    public boolean getGuideMain() {
        // 第二个参数为默认值
        return mSharedPreferences.getBoolean("isfirstmain", true);
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public int getOrderSelePosition() {
        return mSharedPreferences.getInt("OrderSelectedPosition", 0);
    }

    public String getPhoneChargeMoney() {
        // The amount is kept as text, not as a number; "5000" comes back until setPhoneChargeMoney
        // stores something.
        return mSharedPreferences.getString(PHONE_CHARGE_MONEY, "5000");
    }

    //生活缴费
    public String getSharedPaymentBroadBand() {
        // Each bill-payment getter returns "" until its matching setter has stored a value under
        // the same constant.
        return mSharedPreferences.getString(PAYMENT_BROADBAND, "");
    }

    public String getSharedPaymentCellPhoneBill() {
        return mSharedPreferences.getString(PAYMENT_CELLPHONEBILL, "");
    }

    public String getSharedPaymentElec() {
        return mSharedPreferences.getString(PAYMENT_ELEC, "");
    }

    public String getSharedPaymentFixedLine() {
        return mSharedPreferences.getString(PAYMENT_FIXEDLINE, "");
    }

    public String getSharedPaymentGas() {
        return mSharedPreferences.getString(PAYMENT_GAS, "");
    }

    public String getSharedPaymentWater() {
        return mSharedPreferences.getString(PAYMENT_WATER, "");
    }

    public boolean getSharedIsYFBRunBack() {
        // False until setSharedIsYFBRunBack stores true.
        return mSharedPreferences.getBoolean(IS_YFB_RUN_BACK, false);
    }

    /**
     * 获取LoginName(登陆用户名)
     *
     * @return loginName
     */
    public String getSharedPreLoginName() {
        return mSharedPreferences.getString("loginName", "");
    }

    /**
     * 获取teleBookOn
     *
     * @return teleBookOn
     */
    public boolean getSharedPreTeleBookOn() {
        return mSharedPreferences.getBoolean("teleBookOn", false);
    }

    /**
     * 获取WallPaperpath(壁纸路径)
     *
     * @return WallPaperpath
     */
    public String getWallPaperPath() {
        return mSharedPreferences.getString("WallPaperpath", "");
    }


    /**
     * 获取WallPaperposition(壁纸 位置)
     *
     * @return WallPaperposition
     */
    public int getWallPaperPosition() {
        // Defaults to 100 when nothing was saved, unlike the other int settings here, which
        // default to 0.
        return mSharedPreferences.getInt("WallPaperposition", 100);
    }

    /**
     * 获取DownLoadLottery
     *
     * @return DownLoadLottery
     */
    public int getDownLoadLottery() {
        // Returns 0 until setDownLoadLottery stores a value.
        return mSharedPreferences.getInt("DownLoadLottery", 0);
    }




    /**
     * 保存
     * 是否自动登录
     */
    public void setAutoLogon(boolean isAutoLogon) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isAutoLogon", isAutoLogon);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * 已不是第一次登陆
     */
    public void setGuideMain() {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isfirstmain", false);
        // 提交
        editor.commit();
    }

    /**
     * As in every setter here, commit() completes the write before returning, so the calling
     * thread waits on it.
     */
    public void setOrderSelePosition(int position) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putInt("OrderSelectedPosition", position);
        // 提交
        editor.commit();
    }

    /**
     * Any string is stored as given; nothing here checks that it holds a number.
     */
    public void setPhoneChargeMoney(String sharedPreMoney) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PHONE_CHARGE_MONEY, sharedPreMoney);
        // 提交
        editor.commit();
    }

    //生活缴费
    public void setSharedPaymentBroadBand(String broadBandInfo) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_BROADBAND, broadBandInfo);
        // 提交
        editor.commit();
    }

    public void setSharedPaymentCellPhoneBill(String cellPhoneBillInfo) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_CELLPHONEBILL, cellPhoneBillInfo);
        // 提交
        editor.commit();
    }

    public void setSharedPaymentElec(String elecInfo) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_ELEC, elecInfo);
        // 提交
        editor.commit();
    }

    /**
     * Overwrites any earlier fixed-line entry; each payment key holds a single value, not a
     * history.
     */
    public void setSharedPaymentFixedLine(String fixedLineInfo) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_FIXEDLINE, fixedLineInfo);
        // 提交
        editor.commit();
    }

    public void setSharedPaymentGas(String gasInfo) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_GAS, gasInfo);
        // 提交
        editor.commit();
    }

    public void setSharedPaymentWater(String waterInfo) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString(PAYMENT_WATER, waterInfo);
        // 提交
        editor.commit();
    }


    /**
     * Writes the key that getSharedIsYFBRunBack reads, replacing its false default.
     */
    public void setSharedIsYFBRunBack(boolean yfbIsRunning) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean(IS_YFB_RUN_BACK, yfbIsRunning);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * LOGIN_NAME
     *
     */
    public void setSharedPreLoginName(String sharedPreLoginName) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString("loginName", sharedPreLoginName);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * TeleBookOn
     *
     */
    public void setSharedPreTeleBookOn(boolean teleBookOn) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("teleBookOn", teleBookOn);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * WallPaperpath
     *
     */
    public void setWallPaperPath(String path) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString("WallPaperpath", path);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * WallPaperposition
     *
     */
    public void setWallPaperPosition(int position) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putInt("WallPaperposition", position);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * DownLoadLottery
     *
     */
    public void setDownLoadLottery(int position) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putInt("DownLoadLottery", position);
        // 提交
        editor.commit();
    }

    /**
     * An instance field rather than a static one, so reading it needs an SprefsCommon object.
     */
    public final int GRIDVIEW_POSITION = 100;
    /**
     * Returns 0 when no date has been stored. The boxed result is never null, because getLong
     * returns a primitive.
     */
    public Long getLocationDate(){
        return mSharedPreferences.getLong("LocationDate", 0L);
    }
    /**
     * putLong takes a primitive long, so a null date is unboxed and throws NullPointerException
     * before anything is written.
     */
    public void setLocationDate(Long date){
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putLong("LocationDate", date);
        // 提交
        editor.commit();
    }




    /**
     * Stores the code under "CurrentCityCode", replacing any earlier value.
     */
    public void setCurrentCityCode(String code) {
        // 取得相应的值对象

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString("CurrentCityCode", code);
        // 提交
        editor.commit();
    }
}
