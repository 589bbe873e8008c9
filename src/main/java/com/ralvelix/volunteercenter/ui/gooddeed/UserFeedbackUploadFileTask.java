/*
 * Uploads user feedback text with pictures on a background thread and reports the outcome.
 * Building the task shows a progress dialog immediately. doInBackground passes three positional
 * strings to UploadUtils.userFeedbackUploadFile, and onPostExecute closes the dialog, shows a
 * success or failure toast and forwards the raw result to the listener if one is set.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.utils.UploadUtils;

public class UserFeedbackUploadFileTask extends AsyncTask<String, Void, String> {
	private Activity context = null;
	private ProgressDialog pdialog;
	private UploadListener uploadListener;

	public UserFeedbackUploadFileTask(Activity ctx) {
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
		// Arguments are read by position as picture paths, feedback content and email, so execute
		// needs at least three.
		String picPaths = params[0];
		String content = params[1];
		String email = params[2];

		return UploadUtils.userFeedbackUploadFile(picPaths,content,email);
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
		// A null result compares as not equal to the constant, so it shows the failure toast.
		if (UploadUtils.SUCCESS.equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}
		// The listener receives the result string whether the upload succeeded or failed.
		if (uploadListener != null) {
			uploadListener.onUpdate(result);
		}
	}
}
