/*
 * Callback contract that reports one int position through onCheck.
 */
package com.ralvelix.volunteercenter.view.loading;

public interface OnCheck {
       void onCheck(int positon);
}
