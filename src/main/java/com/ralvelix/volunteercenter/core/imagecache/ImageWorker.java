/*
 * Round and scaled modes reshape the bitmap on the worker thread before it is cached, so a later
 * cache hit needs no more work. The cache is optional: until setImageCache is called, every load
 * fetches again and the placeholder is decoded each time.
 */
package com.ralvelix.volunteercenter.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载基类: 先显示占位图, 再从内存缓存或后台线程(processBitmap)取得图片并设置到ImageView.
 * ImageView的tag记录它当前要显示的图片key, 图片回来时key不一致则丢弃.
 */
public abstract class ImageWorker {

	/**
	 * Static, so all workers share these three threads; at most three fetches run at once and the
	 * rest wait in a queue.
	 */
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

	private static final int MODE_NORMAL = 0;
	private static final int MODE_ROUND = 1;
	private static final int MODE_SCALE = 2;

	protected Context mContext;
	private ImageLruCache mImageCache;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public ImageWorker(Context context) {
		mContext = context;
	}

	public void setImageCache(ImageLruCache imageCache) {
		mImageCache = imageCache;
	}

	public void loadImage(String url, ImageView imageView, int placeholderResId) {
		load(url, imageView, placeholderResId, MODE_NORMAL, 0, 0);
	}

	/**
	 * 加载圆形图片(头像)
	 */
	public void loadRoundImage(String url, ImageView imageView, int placeholderResId) {
		load(url, imageView, placeholderResId, MODE_ROUND, 0, 0);
	}

	/**
	 * 按params的宽高缩放图片. 宽度不是具体值(match_parent/wrap_content)时用屏幕宽度,
	 * 高度不是具体值时按图片比例计算.
	 */
	public void loadScaleImage(String url, ImageView imageView, int placeholderResId,
			ViewGroup.LayoutParams params) {
		// A width that is not positive means MATCH_PARENT (-1) or WRAP_CONTENT (-2), so the screen
		// width is used instead; the height is passed on as it is and resolved in load.
		int width = params.width > 0 ? params.width : mContext.getResources().getDisplayMetrics().widthPixels;
		load(url, imageView, placeholderResId, MODE_SCALE, width, params.height);
	}

	/**
	 * 占位图, 解码后放入缓存
	 */
	protected Bitmap getLoadingImage(int resId) {
		// The res: prefix keeps placeholder keys apart from URL keys in the same cache.
		String key = "res:" + resId;
		Bitmap bitmap = mImageCache == null ? null : mImageCache.get(key);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
			if (bitmap != null && mImageCache != null) {
				mImageCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 在后台线程中取得data对应的图片, 失败返回null
	 */
	protected abstract Bitmap processBitmap(Object data);

	private void load(final String url, ImageView imageView, int placeholderResId,
			final int mode, final int width, final int height) {
		imageView.setImageBitmap(getLoadingImage(placeholderResId));
		if (TextUtils.isEmpty(url)) {
			// Clearing the tag makes any fetch still running for this view fail its tag check, so
			// an earlier image cannot replace the placeholder.
			imageView.setTag(null);
			return;
		}
		// Non-normal modes put the shape in the key, e.g. url + "#2_1080x-2" for a scaled
		// wrap-content image, so one URL can be cached as plain, round and scaled copies.
		final String key = mode == MODE_NORMAL ? url : url + "#" + mode + "_" + width + "x" + height;
		imageView.setTag(key);
		Bitmap cached = mImageCache == null ? null : mImageCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// A weak reference lets the view be collected while its fetch is still queued.
		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = processBitmap(url);
				if (bitmap == null) {
					return;
				}
				if (mode == MODE_ROUND) {
					bitmap = toRound(bitmap);
				} else if (mode == MODE_SCALE) {
					// Example: width 1080 with a 400x300 image gives h = 1080 * 300 / 400 = 810,
					// which keeps the aspect ratio.
					int h = height > 0 ? height : width * bitmap.getHeight() / bitmap.getWidth();
					bitmap = Bitmap.createScaledBitmap(bitmap, width, h, true);
				}
				if (mImageCache != null) {
					mImageCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView view = viewRef.get();
						// The tag may have changed during the fetch, for example on a recycled
						// list row now showing another URL; the bitmap is then cached but not
						// shown.
						if (view != null && key.equals(view.getTag())) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	// 居中裁剪成圆形
	private static Bitmap toRound(Bitmap src) {
		// For a 400x300 source, size is 300 and the source is drawn at x = -50, which crops equal
		// strips from both sides.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, which leaves the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
		return out;
	}
}
