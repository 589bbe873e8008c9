/*
 * Returns the EditText's integer moved by one step, as text, and leaves the field itself
 * unchanged.
 */
package com.ralvelix.volunteercenter.utils.view;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * EditText 工具类
 */
public class EditTextUtils {

	/**
	 * 输入框中的整数加一（op 为 "+"）或减一（op 为 "-"），返回结果文字。
	 * 空输入按 0 计，减到 0 为止
	 */
	public static String calcEditText(EditText et, String op) {
		String text = et.getText().toString();
		// Text that is not an integer makes parseInt throw NumberFormatException. Any op other
		// than "+" or "-" returns the value unchanged.
		int count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
		if ("+".equals(op)) {
			count++;
		} else if ("-".equals(op) && count > 0) {
			count--;
		}
		return String.valueOf(count);
	}
}
