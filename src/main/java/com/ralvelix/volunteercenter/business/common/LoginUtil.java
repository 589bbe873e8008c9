/*
 * Static shortcuts over the UserLoginInfo singleton, plus a process-wide auto-login flag that
 * LogonManager's observer clears once a login response arrives.
 */
package com.ralvelix.volunteercenter.business.common;

import com.ralvelix.volunteercenter.config.ConfigVolunteerCenter;

public class LoginUtil {
    /**
     * Static and shared by all callers; since it is private, it changes only through setAutoLogin.
     */
    private static boolean isAutoLogon = false;
    public boolean DEBUG = ConfigVolunteerCenter.getInstance().isDebug();
    public static String PWDNAME = "";

    public static boolean isAutoLogon() {
        return isAutoLogon;
    }

    public static void setAutoLogin(boolean value) {
        isAutoLogon = value;
    }

    /**
     * Returns the login id, not the name field.
     */
    public static String getUserName() {
        return UserLoginInfo.getInstance().getLoginId();
    }

    public static String getUserId() {
    	
    	return UserLoginInfo.getInstance().getId();

    }

    public static void resetUser() {
        UserLoginInfo.getInstance().resetUser();
    }

    public static boolean isLogon() {
        return UserLoginInfo.getInstance().isLogon();
    }

    public static String getImgPrefix() {
        return UserLoginInfo.getInstance().getImgPrefix();
    }

}
