/*
 * Manages a row of picture slots, each an ImageView with a delete button at the same index. A
 * click on an empty slot starts a gallery pick whose request code is REQUEST_BASE plus the slot
 * index. The activity forwards the result to onActivityResult, which copies the image into the
 * cache directory, records its path and shows it. getPaths joins the filled slots' paths for
 * upload, and clear resets a slot.
 */
package com.ralvelix.volunteercenter.utils.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传页的选图位: 点击空位从相册选图, 删除键清空该位. 选中的图片复制到缓存目录, 上传时按文件路径读取.
 * 页面须把onActivityResult转给本类.
 */
public class PictureSlots implements View.OnClickListener {
	/**
	 * Slot i uses request code 100 + i, so the owning activity must keep its own request codes
	 * outside that range.
	 */
	private static final int REQUEST_BASE = 100;

	private Activity mActivity;
	private ImageView[] mPictures;
	private View[] mDeletes;
	private String[] mPaths;
	private int mEmptyImage;

	public PictureSlots(Activity activity, View root, int[] pictureIds, int[] deleteIds, int emptyImage) {
		mActivity = activity;
		mEmptyImage = emptyImage;
		mPictures = new ImageView[pictureIds.length];
		mDeletes = new View[deleteIds.length];
		mPaths = new String[pictureIds.length];
		// deleteIds needs at least as many entries as pictureIds, and every slot starts out empty.
		for (int i = 0; i < pictureIds.length; i++) {
			mPictures[i] = (ImageView) root.findViewById(pictureIds[i]);
			mDeletes[i] = root.findViewById(deleteIds[i]);
			mPictures[i].setOnClickListener(this);
			mDeletes[i].setOnClickListener(this);
			clear(i);
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the slot the clicked view belongs to. A click on a filled picture does nothing, so
		// the user has to delete it before picking another.
		for (int i = 0; i < mPictures.length; i++) {
			if (v == mDeletes[i]) {
				clear(i);
			} else if (v == mPictures[i] && mPaths[i] == null) {
				pick(mActivity, REQUEST_BASE + i);
			}
		}
	}

	/**
	 * 打开相册选一张图, 结果回到activity的onActivityResult(requestCode)
	 */
	public static void pick(Activity activity, int requestCode) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		activity.startActivityForResult(pick, requestCode);
	}

	/**
	 * @return 是否为选图的结果
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		int slot = requestCode - REQUEST_BASE;
		// Codes outside the slot range return false so the activity can handle them. Any slot code
		// returns true, even when the pick was cancelled.
		if (slot < 0 || slot >= mPictures.length) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// The timestamp and slot index in the file name keep each copy apart from earlier
			// picks.
			File file = new File(mActivity.getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + slot);
			try {
				copy(data.getData(), file);
				mPaths[slot] = file.getPath();
				mPictures[slot].setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				mDeletes[slot].setVisibility(View.VISIBLE);
			} catch (IOException e) {
				LogUtils.e(e);
				ToastUtil.showMessage("图片读取失败");
			}
		}
		return true;
	}

	/**
	 * @return 已选图片的路径, 以逗号分隔; 未选则为空串
	 */
	public String getPaths() {
		StringBuilder paths = new StringBuilder();
		for (String path : mPaths) {
			if (path != null) {
				// Empty slots are skipped without leaving gaps: paths a and c in slots 1 and 3
				// give "a,c".
				paths.append(paths.length() > 0 ? "," : "").append(path);
			}
		}
		return paths.toString();
	}

	private void clear(int slot) {
		mPaths[slot] = null;
		mPictures[slot].setImageResource(mEmptyImage);
		mDeletes[slot].setVisibility(View.GONE);
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = mActivity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
