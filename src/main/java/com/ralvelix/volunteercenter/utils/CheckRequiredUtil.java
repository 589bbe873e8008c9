/*
 * Validates form input. Each check returns true when the value passes; otherwise it shows a toast
 * and returns false, so callers can chain checks and stop at the first failure.
 */
package com.ralvelix.volunteercenter.utils;

import android.widget.EditText;
import android.widget.TextView;

public class CheckRequiredUtil {

    /**
     * A value that StringUtil.isEmpty reports as empty fails. The toast is msg followed by a fixed
     * suffix, so msg should name the field.
     */
    public static boolean checkRequired(String checkStr, String msg) {
        boolean result = true;
        if (StringUtil.isEmpty(checkStr)) {
            result = false;
            ToastUtil.showMessage(msg + "不能为空");
        }
        return result;
    }

    public static boolean checkRequried(EditText et, String msg) {
        boolean result = true;
        if (StringUtil.isEmpty(et.getText().toString())) {
            result = false;
            ToastUtil.showMessage(msg + "不能为空");
        }
        return result;
    }

    public static boolean checkRequried(TextView tv, String msg) {
        boolean result = true;
        if (StringUtil.isEmpty(tv.getText().toString())) {
            result = false;
            ToastUtil.showMessage(msg + "不能为空");
        }
        return result;
    }

    public static boolean checkPositive(EditText et, String errorMsg) {
        boolean result = true;
        try {
            // Parse failures land in the catch and fail the check. This covers empty text,
            // non-digits and values beyond the long range.
            long num = Long.valueOf(et.getText().toString());
            // A leading zero is rejected even when the number is positive, so "012" fails. "0" and
            // "-5" also fail, while "12" passes.
            if (et.getText().toString().startsWith("0") || num <= 0) {
                result = false;
                ToastUtil.showMessage(errorMsg);
            }
        } catch (Exception ex) {
            result = false;
            ToastUtil.showMessage(errorMsg);
        }
        return result;
    }

    public static boolean checkDate(TextView date1, TextView date2,
                                    String format, String errorMsg) {
        boolean result = true;
        // Ordering is checked first, so when both conditions fail only the ordering message
        // appears.
        if (TimeUtil.isDate1AfterDate2(date1.getText().toString(), date2
                .getText().toString(), format)) {
            result = false;
            ToastUtil.showMessage(errorMsg);
        } else if (!TimeUtil.isDateAfterCurDate(date1.getText().toString(),
                format)
                || !TimeUtil.isDateAfterCurDate(date2.getText().toString(),
                format)) {
            result = false;
            ToastUtil.showMessage("开票日期或截止日期必须在大于等于当前日期");
        }
        return result;
    }

}
