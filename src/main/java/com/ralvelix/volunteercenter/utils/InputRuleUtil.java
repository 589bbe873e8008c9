/*
 * Input format rules for mobile numbers, password pairs, Chinese real names, ID card numbers,
 * emails and digit strings. The password check shows a toast for the first rule broken; the others
 * only return a boolean. Length limits are public constants shared with callers.
 */
package com.ralvelix.volunteercenter.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputRuleUtil {
    private static final String STR_CHINESE_DIAN = "·";
    public static final int CD_CRAD_LEN = 18;
    public static final int PWD_MAX_LEN = 18;
    public static final int PWD_MIN_LEN = 6;
    public static final int REALNAME_MIN_LEN = 2;
    public static final int REALNAME_MAX_LEN = 32;
    

    public static boolean isMobileNo(String mobileNo) {
        boolean ret = false;
        // Spaces are removed first, so "138 1234 5678" passes. The result must be exactly 11
        // digits starting with 1.
        String mobile = mobileNo.replaceAll(" ", "");
        Pattern pMobile = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pMobile.matcher(mobile);
        ret = matcher.find();
        return ret;
    }

    public static boolean isPwdRight(String pwd){
        // The password is compared with itself, so only the empty, length and Chinese checks can
        // fail.
        return isPwdRight(pwd, pwd);
    }
    
    public static boolean isPwdRight(String pwd, String confirmPwd) {
        boolean ret = true;
        // Checks run in order and stop at the first failure, so only one toast is shown. Lengths 6
        // and 18 are both accepted.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showMessage("密码不能为空");
            ret = false;
        } else if (pwd.length() < PWD_MIN_LEN || pwd.length() > PWD_MAX_LEN) {
            ToastUtil.showMessage("密码为6-18位英文字母、数字或符号组成");
            ret = false;
        } else if (isHaveChinese(pwd)) {
            ToastUtil.showMessage("密码不能包含汉字");
            ret = false;
        } else if (!pwd.equals(confirmPwd)) {
            ToastUtil.showMessage("两次密码不一致");
            ret = false;
        }
        return ret;
    }

    private static boolean isHaveChinese(String src){
        // Matches the basic CJK ideograph range U+4E00 to U+9FA5. find means one such char
        // anywhere is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(src);
        return m.find();
    }
    
    public static boolean isChineseName(String name){
        boolean result =false;
        // Null, or a dot at either end, fails. Every non-dot char must be a CJK ideograph as
        // isHaveChinese tests. An empty string passes because the loop never runs.
        if(name!=null&&!name.startsWith(STR_CHINESE_DIAN)&&!name.endsWith(STR_CHINESE_DIAN)){
            for(int i=0;i< name.length();i++){
                char ch = name.charAt(i);
                if(ch!='·'){
                    if(!isHaveChinese(String.valueOf(ch))){
                        return result;
                    }
                }
            }
            result = true;
        }
        return result;
    }
    
    public static boolean checkNameChese(String name){
    	 boolean result =true;
    	 // The length limits of 2 to 32 count the dots too.
    	 if(name == null || name.length() > REALNAME_MAX_LEN||
    			 name.length() < REALNAME_MIN_LEN){
    		 return false;
    	 }
	    if(name.contains(STR_CHINESE_DIAN)) {
	        if (name.startsWith(STR_CHINESE_DIAN)
	                || name.endsWith(STR_CHINESE_DIAN)) {
	            return false;
	        }
	        // An empty piece means two adjacent dots, which fails. Dots at the ends were already
	        // rejected above.
	        String[] nameTemp = name.split("·");
	        for (int i = 0; i < nameTemp.length; i++) {
	            if (nameTemp[i].length() == 0) {
	                return false;
	            }
	        }
	    }
        char[] cTemp = name.toCharArray();
        for (int i = 0; i<name.length(); i++) {
            // isChinese also accepts the punctuation and full-width form blocks, so this rule is
            // looser than the isHaveChinese test used by isChineseName.
            if (!isChinese(cTemp[i]) && cTemp[i] != '·') {
                return false;
            }
        }
        return result;
    }
    
    private static boolean isChinese(char c){
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
            return true;
        }else{
            return false;
        }
    }

    /**
     * After spaces are removed, the value must be exactly 18 chars: 17 digits and then a digit or
     * X/x.
     */
    public static boolean isIDCardNo(String IDCardNo) {
        boolean result = false;
        if (IDCardNo != null) {
            String no = IDCardNo.replaceAll(" ", "");
            if (no.length() == CD_CRAD_LEN) {
                Pattern pIdCard = Pattern.compile("^[0-9]{17}[0-9Xx]{1}$");
                Matcher matcher = pIdCard.matcher(no);
                result = matcher.find();
            }
        }
        return result;
    }

    public static boolean isEmail(String email) {
        String tempEmail = email.replaceAll(" ", "");
        boolean result = false;
        String regEx = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcherObj = pattern.matcher(tempEmail);
        result = matcherObj.matches();
        return result;
    }
    
    public static boolean  isNum(String str){    
        // One or more ASCII digits; an empty string fails.
        return str.matches("[0-9]+");
   }
 

}
