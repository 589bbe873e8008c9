/*
 * Callback contract that a cancel event on a progress dialog can call.
 */
package com.ralvelix.volunteercenter.view.loading;

/**
 * 进度框取消事件回调
 */
public interface DialogCancelListener {
	public void onCancelDialog();
}
