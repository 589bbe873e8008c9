/*
 * Supplies bitmaps from the app's assets to the ImageWorker base. processBitmap turns the request
 * data into an asset path and decodes it, while getLoadingImage decodes one fixed placeholder
 * asset and keeps it. Both decode through decodeSampledBitmapFromFile, which is synchronized on
 * the instance and shrinks images toward mImageWidth by mImageHeight.
 */
package com.ralvelix.volunteercenter.core.imagecache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageAsset  extends ImageWorker{

	private static final String TAG = "ImageAsset";
	
	/**
	 * Stays null until the placeholder decodes; after an IOException it stays null and is tried
	 * again on the next call.
	 */
	private Bitmap loadingBitmap;
	
	protected int mImageWidth = 0;
	protected int mImageHeight = 0;
	
	public ImageAsset(Context context, int imageWidth, int imageHeight) {
		super(context);
		loadingBitmap = null;
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}
	
	
	// 从assets中按目标尺寸(px)采样解码图片
	public synchronized Bitmap decodeSampledBitmapFromFile(String filename,	int reqWidth, int reqHeight) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds and allocates no pixels. The sample size is then
		// computed from those bounds, and the asset is opened again for the real decode.
		options.inJustDecodeBounds = true;
		
		AssetManager assetManager = mContext.getAssets();
			
		InputStream inputStream = assetManager.open(filename);
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		options.inSampleSize = ImageResizer.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// The first stream was already read and closed, so the asset is opened again for the pixel
		// decode.
		inputStream = assetManager.open(filename);
		try {
			return BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			inputStream.close();
		}
	}
	
	
	@Override
	protected Bitmap getLoadingImage(int resId) {
		// resId is not used; every call yields the same placeholder.
		final String filename = "bankicon/BANK_default.png";
		if (loadingBitmap == null) {
			try {
				loadingBitmap = decodeSampledBitmapFromFile(filename, mImageWidth, mImageHeight);
			} catch (IOException e) {
				LogUtils.d(e.toString());
			}	
		}
		return loadingBitmap;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		LogUtils.d(TAG, "processBitmap - " + data);
		
		// 从第一个"b"开始截取assets中的文件路径
		int start = data.toString().indexOf("b");
		// For data "assets/bankicon/a.png" the first "b" is at index 7, giving "bankicon/a.png".
		// Data with no "b" gives -1, and substring then throws.
		String fileName = data.toString().substring(start);
		
		Bitmap mBitmap = null;
		try {
			mBitmap = decodeSampledBitmapFromFile(fileName, mImageWidth, mImageHeight);
		} catch (IOException e) {
			LogUtils.e(e);
		}
		
		return mBitmap;
	}

}
