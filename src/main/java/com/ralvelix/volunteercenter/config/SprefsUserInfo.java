/*
 * Keeps the signed-in user's data in a private SharedPreferences file named "loginInfo": ids,
 * login and reminder switches, first-run flags, a gesture-unlock flag and the login password. The
 * password goes through NbPBECoder in both directions. The file holds only what encryptStringData
 * returns, and getLogoinPwd hands back whatever decryptStringData makes of it. Setters commit one
 * key at a time, while clear empties the whole file so that every getter falls back to its
 * default.
 */
package com.ralvelix.volunteercenter.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvelix.volunteercenter.utils.encrypt.NbPBECoder;

/**
 * 操作loginInfo SharedPreferences工具类
 */
public class SprefsUserInfo {
    /**
     * This file is separate from the "common" file used by SprefsCommon, so clear here leaves
     * those settings untouched.
     */
    private static final String LOGIN_INFO = "loginInfo";
	private final static String EDIT_REMEMBER_PWD = "EditRememberPwd";
	/**
	 * Key for a stored boolean only; setLoginPwd encrypts on every call whatever this flag holds.
	 */
	private final static String PBE_PASSWORD = "PbePassword";


    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * Opens loginInfo once at construction; every method then works through mSharedPreferences.
     */
    public SprefsUserInfo(Context context) {
        this.mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(
                LOGIN_INFO, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no login id has been stored, including right after clear.
     */
    public String getLogonId() {
        return mSharedPreferences.getString("loginId", "");
    }

	/**
	 * Returns "" when no user id has been stored; only setUserId and clear change this value.
	 */
	public String getUserId() {
		return mSharedPreferences.getString("userId", "");
	}

    /**
     * 获取autoLogin(是否自动登录)
     *
     * @return autoLogin
     */
    public boolean isAutoLogin() {
        // 第二个参数为默认值，表示未打开
        return mSharedPreferences.getBoolean("isAutoLogin", false);
    }

    /**
     * 获取isVoicePoint(是否语音提醒)
     *
     * @return isVoicePoint
     */
    public boolean isVoicePoint() {
        // 第二个参数为默认值
        return mSharedPreferences.getBoolean("isVoicePoint", true);
    }

    /**
     * 获取isShockPoint(是否振动提醒)
     *
     * @return isShockPoint
     */
    public boolean isShockPoint() {
        // 第二个参数为默认值
        return mSharedPreferences.getBoolean("isShockPoint", true);
    }

	/**
	 * 获取PbePassword(加密)
	 * 
	 * @return PbePassword
	 */
	public boolean isPbePassword() {
		// 第二个参数为默认值，表示未打开
		return mSharedPreferences.getBoolean(PBE_PASSWORD, false);
	}

	/**
	 * 获取EditRememberPwd(是否记住密码)
	 * 
	 * @return EditRememberPwd
	 */
	public boolean isEditRememberPwd() {
		// 第二个参数为默认值，表示未打开
		return mSharedPreferences.getBoolean(EDIT_REMEMBER_PWD, false);
	}

    /**
     * Defaults to false, while isFirstToApp defaults to true. A fresh install therefore reads as a
     * first entry into the app but not as a first login.
     */
    public boolean isFirstLogin() {
        // 第二个参数为默认值，表示未打开
        return mSharedPreferences.getBoolean("isFirstLogin", false);
    }

	public boolean isFirstToApp() {
		// 第二个参数为默认值
		return mSharedPreferences.getBoolean("isFirstToApp", true);
	}

    /**
     * 保存
     * 是否自动登录
     */
    public void setAutoLogin(boolean isAutoLogin) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isAutoLogin", isAutoLogin);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * 是否语音提醒
     */
    public void setVoicePoint(boolean isVoicePoint) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isVoicePoint", isVoicePoint);
        // 提交
        editor.commit();
    }

    /**
     * 保存
     * 是否振动提醒
     */
    public void setShockPoint(boolean isShockPoint) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isShockPoint", isShockPoint);
        // 提交
        editor.commit();
    }

	/**
	 * 保存
	 * PbePassword(加密)
	 * 
	 */
	public void setPbePassword(boolean isPbePassword) {
		// 取得相应的值对象
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// 向该对象存入数据
		editor.putBoolean(PBE_PASSWORD, isPbePassword);
		// 提交
		editor.commit();
	}

	/**
	 * 保存 EditRememberPwd
	 * 
	 */
	public void setEditRememberPwd(boolean isEditRememberPwd) {
		// 取得相应的值对象
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// 向该对象存入数据
		editor.putBoolean(EDIT_REMEMBER_PWD, isEditRememberPwd);
		// 提交
		editor.commit();
	}

    /**
     * 保存
     * 是否第一次登陆
     */
    public void setFirstLogin(boolean isFirstLogin) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putBoolean("isFirstLogin", isFirstLogin);
        // 提交
        editor.commit();
    }

	/**
	 * 保存
	 * 是否第一次进入应用
	 */
	public void setFirstToApp(boolean isFirstToApp) {
		// 取得相应的值对象
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// 向该对象存入数据
		editor.putBoolean("isFirstToApp", isFirstToApp);
		// 提交
		editor.commit();
	}


	/**
     * 保存
     * loginPwd
     *
     */
	public void setLoginPwd(String sharedPreLoginPwd) {
		// 取得相应的值对象

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// 向该对象存入数据
		editor.putString("loginPwd", NbPBECoder.encryptStringData(sharedPreLoginPwd));
		// 提交
		editor.commit();
	}

    /**
     * 获取LoginPwd(登陆密码)
     *
     * @return loginPwd
     */
	public String getLogoinPwd() {
		// When no password was saved, the "" default also goes through decryptStringData. Callers
		// get whatever that method returns for it, not "" directly.
		return NbPBECoder.decryptStringData(mSharedPreferences.getString("loginPwd", ""));
	}

    /**
     * 保存
     * LOGIN_ID
     *
     */
    public void setLoginId(String loginId) {
        // 取得相应的值对象
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 向该对象存入数据
        editor.putString("loginId", loginId);
        // 提交
        editor.commit();
    }
    /**
     * 保存
     * USER_ID
     *
     */
    public void setUserId(String sharedPreUserId) {
        // 取得相应的值对象

		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// 向该对象存入数据
		editor.putString("userId", sharedPreUserId);
		// 提交
		editor.commit();
	}
	/**
	 * 清空所有内容
	 */
	public void clear() {
		// One editor removes every key in loginInfo and commits once. Afterwards isFirstToApp and
		// getGestureFlag read true again, and the ids and login name read "".
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Writes the GestureUnlock key that getGestureFlag reads; the name suggests setup, but it
	 * overwrites any existing value.
	 */
	public void initGestureFlag(boolean isShow) {
		SharedPreferences.Editor localEditor = mSharedPreferences.edit();
		localEditor.putBoolean("GestureUnlock", isShow);
		localEditor.commit();
	}

	/**
	 * Declared as a boxed Boolean but never null, since getBoolean returns a primitive; it reads
	 * true until initGestureFlag stores false.
	 */
	public Boolean getGestureFlag() {
		//解锁用GestureUnlock这个值
		return mSharedPreferences.getBoolean("GestureUnlock", true);
	}


}
