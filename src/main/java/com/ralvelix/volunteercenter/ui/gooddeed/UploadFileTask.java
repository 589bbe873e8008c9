/*
 * Uploads a good-deed post with its pictures on a background thread and reports the outcome. The
 * constructor shows a progress dialog at once, so the task must be built with a live Activity
 * before execute is called. doInBackground sends eight positional strings to
 * UploadUtils.uploadFile. onPostExecute closes the dialog, shows a toast and hands the raw result
 * to the optional listener.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.utils.UploadUtils;

public class UploadFileTask extends AsyncTask<String, Void, String> {
	private Activity context = null;
	private ProgressDialog pdialog;
	private UploadListener uploadListener;

	public UploadFileTask(Activity ctx) {
		super();
		context = ctx;
		pdialog = ProgressDialog.show(context, "正在加载...", "系统正在处理您的请求");

	}

	public void setListener(UploadListener listener) {
		uploadListener = listener;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	// 后台执行，比较耗时的操作都可以放在这里。
	@Override
	protected String doInBackground(String... params) {
		// execute must supply at least eight strings in exactly this order, and fewer throws on
		// the background thread.
		String picPaths = params[0];
		String title = params[1];
		String remark = params[2];
		String categoryId = params[3];
		String categoryName = params[4];
		String userNickName = params[5];
		String address = params[6];
		String publishFlg = params[7];

		ConfigNetwork config = ConfigNetwork.getConfigNetwork();
		// The endpoint is the configured good-deed base URL with "uploadMyNice.do" appended.
		String url = config.goodDeedUrl + "uploadMyNice.do";

		return UploadUtils.uploadFile(picPaths, url, title, remark, categoryId, categoryName, userNickName, address, publishFlg);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	// 方法运行在UI线程中。
	// 在doInBackground执行完毕后，onPostExecute方法将被UI thread调用。
	// 后台的计算结果将通过该方法传递到UI thread。
	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Calling equalsIgnoreCase on the constant treats a null result as failure instead of
		// throwing.
		if (UploadUtils.SUCCESS.equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}
		// The listener is optional and receives the unmodified result string after the toast.
		if (uploadListener != null) {
			uploadListener.onUpdate(result);
		}
	}
}
