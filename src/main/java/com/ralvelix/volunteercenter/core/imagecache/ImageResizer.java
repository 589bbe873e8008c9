/*
 * Adds sampled decoding to ImageWorker: a subclass gets raw image bytes and calls
 * decodeSampledBitmapFromByteArray, which shrinks a large image by a power of two while decoding
 * it.
 */
package com.ralvelix.volunteercenter.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码图片的ImageWorker
 */
public abstract class ImageResizer extends ImageWorker {

	/** 解码的目标尺寸(px), 宽高相同 */
	protected int mImageSize;

	public ImageResizer(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}

	/**
	 * 从字节数组按目标尺寸采样解码
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 计算采样率(2的幂), 使采样后的宽高都不小于目标宽高. 目标宽高不是正数时返回1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		final int halfWidth = options.outWidth / 2;
		final int halfHeight = options.outHeight / 2;
		// Example: a 2000x1500 image asked for at 300x300 has halves of 1000x750; the factor goes
		// 1, 2, 4 and stops when 1000 / 4 = 250 falls below 300, so it decodes at 500x375.
		while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
