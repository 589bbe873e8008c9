/*
 * Uploads a participation file in the background, then reports the outcome with a toast and passes
 * the raw server result to an optional UploadListener. The target URL is the configured position
 * endpoint with "uploadPraticipateFile.do" appended.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.UploadListener;
import com.ralvelix.volunteercenter.utils.UploadUtils;

public class UploadPraticipateFileTask extends AsyncTask<String, Void, String> {
	private Activity context = null;
	private ProgressDialog pdialog;
	private UploadListener uploadListener;

	public UploadPraticipateFileTask(Activity ctx) {
		context = ctx;
		// The progress dialog appears as soon as the task is constructed, not when execute is
		// called.
		pdialog = ProgressDialog.show(context, "正在加载...", "系统正在处理您的请求");

	}
	public void setListener(UploadListener listener){
		uploadListener = listener;
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		// execute must be given five strings in this order: picture paths, title, remark, open,
		// participation id.
		String picPaths = params[0];
		String title = params[1];
		String remark =  params[2];
		String open =  params[3];
		String participateId =  params[4];

		String urlString = ConfigNetwork.getConfigNetwork().postion + "uploadPraticipateFile.do";
		return UploadUtils.uploadPraticipateFile(picPaths,urlString,title,remark,open,participateId);
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Only the result "1", in any case, counts as success; the listener receives the raw
		// result either way.
		if("1".equalsIgnoreCase(result)){
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}


		if(uploadListener!=null){
			uploadListener.onUpdate(result);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

}
