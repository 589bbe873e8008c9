/*
 * Supplies ImageWorker's background step for URLs: processBitmap reads the whole response body
 * into memory, then hands the bytes to ImageResizer's sampled decoder at mImageSize in both
 * dimensions.
 */
package com.ralvelix.volunteercenter.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HTTP下载图片, 并按maxSize采样解码
 */
public class ImageFetcher extends ImageResizer {

	private static final String TAG = "ImageFetcher";
	private static final int TIMEOUT = 15 * 1000;

	public ImageFetcher(Context context, int maxSize) {
		super(context, maxSize);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		LogUtils.d(TAG, "processBitmap - " + data);
		HttpURLConnection conn = null;
		try {
			// data is whatever load passed in, and its toString must be a full URL; otherwise the
			// URL constructor throws MalformedURLException, an IOException caught below.
			conn = (HttpURLConnection) new URL(data.toString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return decodeSampledBitmapFromByteArray(out.toByteArray(), mImageSize, mImageSize);
		} catch (IOException e) {
			LogUtils.e(TAG, "processBitmap - " + e);
			// A null result makes the worker stop, leaving the placeholder in the view.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
