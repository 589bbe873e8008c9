/*
 * Unrelated helpers: hiding the soft keyboard, a hex MD5 of a UTF-8 string, masking a logon id for
 * display, and cutting a string at the first markup character.
 */
package com.ralvelix.volunteercenter.utils;

import android.app.Activity;
import android.app.Service;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FunctionUtils {

    /**
     * 隐藏系统键盘
     */
    public static void hideSoftInputFromWindow(Activity context) {
        // Does nothing unless a focused view holds a window token, because the keyboard is hidden
        // through that token.
        if (context.getCurrentFocus() != null
                && context.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) VolunteerCenterApp
                    .getApp().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException", e.getMessage());
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        // Each byte becomes two lowercase hex digits, with a leading 0 added to single digits,
        // giving a 32-char result. For example, byte 0x0a gives "0a".
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();

    }
    
    public static String getFormatLogonId(String logonId){
        if(TextUtils.isEmpty(logonId)){
            return "";
        }else if(logonId.contains("@")){
            return hideString(logonId.substring(0,logonId.indexOf("@")), 2, 1, "***") + logonId.substring(logonId.indexOf("@"));
        }else{
            return hideString(logonId, 3, 2, "******");
        }
    }
    
    /**
     * Short strings are padded rather than overlapped. A string shorter than showHeadLen repeats
     * its last char; one shorter than showTailLen is prefixed with its first char. For example,
     * "a" with head 2 and tail 1 gives "aa***a".
     */
    private static String hideString(String str, int showHeadLen, int showTailLen, String hideStr){
        StringBuilder resultStri = new StringBuilder();
        int lenth = str.length();
        if(lenth<showHeadLen){
            resultStri.append(str);
            for(int i=showHeadLen-lenth;i>0;i--){
                resultStri.append(str.substring(lenth-1,lenth));
            }
        }else{
            resultStri.append(str.substring(0,showHeadLen));
        }
        resultStri.append(hideStr);
        if(lenth<showTailLen){
            for(int i=showTailLen-lenth;i>0;i--){
                resultStri.append(str.substring(0,1));
            }
            resultStri.append(str);
        }else{
            resultStri.append(str.substring(lenth-showTailLen,lenth));
        }
        return resultStri.toString();
    }

    public static String removeHtml(String str){
        // The first '&' wins; '<' is searched only when the string has no '&'.
        int len = str.indexOf('&');
        if(len==-1){
            len = str.indexOf('<');
        }
        // A match at index 0 would leave nothing, so the whole string is returned. For example,
        // "abc<b>" gives "abc", while "<b>x" is unchanged.
        if(len>0){
            return str.substring(0,len);
        }else{
            return str;
        }
    }
}
