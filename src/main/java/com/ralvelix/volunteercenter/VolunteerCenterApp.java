/*
 * Application object that keeps a static handle to itself in onCreate and uses it as the shared
 * home for app-wide services. Startup sets the analytics and push debug modes from the config,
 * registers push message and notification-click handlers, and builds the image cache and loader
 * sized from the screen. It then starts a location client whose listener copies each usable fix
 * into LocationInfo. exit() ends a session by stopping location, raising the exiting flag,
 * resetting the user, cancelling network requests and broadcasting an exit intent. onCreate clears
 * the flag again.
 */
package com.ralvelix.volunteercenter;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvelix.volunteercenter.business.common.LocationInfo;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.config.ConfigVolunteerCenter;
import com.ralvelix.volunteercenter.config.SprefsUserInfo;
import com.ralvelix.volunteercenter.constant.ConstantsPackage;
import com.ralvelix.volunteercenter.core.imagecache.ImageFetcher;
import com.ralvelix.volunteercenter.core.imagecache.ImageLruCache;
import com.ralvelix.volunteercenter.core.imagecache.ImageWorker;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.ui.home.MainTabbedActivity;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class VolunteerCenterApp extends Application {
	private PushAgent mPushAgent;
	/**
	 * Static handle to the running instance, returned by getApp(); it is null until onCreate has
	 * run.
	 */
	private static VolunteerCenterApp mContext;
	/** the ImageWorker for loading image */
	private ImageWorker mImageLoader;
	private ImageLruCache mImageLruCache;
	/**
	 * Public static UI references kept for other code; nothing in this class assigns or reads
	 * them.
	 */
	public static FrameLayout mainMenu;
	public static MainTabbedActivity mainTabbedActivity;

	/**
	 * Set by exit() and cleared by resetExiting(), which onCreate also calls, so a new process
	 * always starts as not exiting.
	 */
	private boolean isExiting;
	/**
	 * Rebuilt from getApp() each time a default-style notification is made, so every push message
	 * uses the latest sound and vibration choices.
	 */
	private SprefsUserInfo mPrfs;

	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("app onCreate");
		resetExiting();
		// Assigned before the push handlers and the image loader are created, so getApp() and the
		// loader's context are ready once their callbacks run.
		mContext = this;
		// 开启debug模式，方便定位错误
		MobclickAgent.setDebugMode(ConfigVolunteerCenter.getInstance().isDebug());
		// 获取设备的显示尺寸
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The larger screen side is passed to the image fetcher, for example 1920 for a 1080x1920
		// display, so one limit covers both portrait and landscape.
		int maxSize = screenHeight > screenWidth ? screenHeight : screenWidth;
		LogUtils.d("device Info", "width=" + screenWidth + "hight=" + screenHeight);
		// 注册消息推送
		umengPush();
		// 初始化Cache
		mImageLruCache = ImageLruCache.findOrCreateCache(this, "images");
		mImageLoader = new ImageFetcher(mContext, maxSize);
		mImageLoader.setImageCache(mImageLruCache);
		
		initLocation();
	}

	/**
	 * 注册消息推送，并处理消息
	 */
	private void umengPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(ConfigVolunteerCenter.getInstance().isDebug());
		// Custom messages become Toasts. Notifications are built by builder_id: id 1 gets the
		// custom layout, and every other id gets the standard builder with the user's sound and
		// vibration settings.
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 处理消息转换成Toast的方式
			 */
			@Override
			public void dealWithCustomMessage(final Context context, UMessage msg) {
				// Posting to the main looper runs the click tracking and the Toast on the UI
				// thread, whatever thread delivered the message.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// 统计自定义消息的点击
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}

			/**
			 * 处理消息转换成自定义的Notification
			 */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the custom RemoteViews layout with title, text and both
				// icons; any other value falls to the default branch.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text, msg.text);
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView
							.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setSmallIcon(getSmallIconId(context, msg));
					builder.setAutoCancel(true);
					Notification mNotification = builder.build();
					// 确保通知使用自定义视图
					mNotification.contentView = myNotificationView;
					return mNotification;
				default:
					// 按用户设置决定是否响铃、震动
					mPrfs = new SprefsUserInfo(getApp());
					// Overwriting the message's sound and vibrate flags before calling the
					// superclass lets the user's stored preferences win over what the message
					// itself asked for.
					msg.play_sound = mPrfs.isVoicePoint();
					msg.play_vibrate = mPrfs.isShockPoint();
					return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		// Tapping a notification whose action is custom shows the message's custom payload as a
		// long Toast.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	public static VolunteerCenterApp getApp() {
		return mContext;
	}

	/**
	 * 退出应用
	 * */
	public void exit() {
		// Steps run in this order: location updates stop, the flag goes up, the user is reset,
		// pending Volley requests are cancelled, and finally the exit broadcast is sent to
		// receivers of INTENT_ACTION_EXIT. mLocationClient is created in onCreate, so exit()
		// relies on onCreate having run.
		mLocationClient.stop();
		LogUtils.d("app isExiting = true");
		isExiting = true;

		LoginUtil.resetUser();

		VolleyRequestController.getInstance().cancelAllRequests();

		sendBroadcast(new Intent(ConstantsPackage.INTENT_ACTION_EXIT));
	}

	/**
	 * 判断是否退出
	 * */
	public boolean isExiting() {
		return isExiting;
	}

	/**
	 * 设置退出为false
	 * */
	public void resetExiting() {
		isExiting = false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public ImageWorker getImageLoader() {
		return mImageLoader;
	}

	/**
	 * @return the mImageLruCache
	 */
	public ImageLruCache getImageLruCache() {
		return mImageLruCache;
	}

	/**
	 * @param mImageLruCache
	 *            the mImageLruCache to set
	 */
	public void setImageLruCache(ImageLruCache mImageLruCache) {
		this.mImageLruCache = mImageLruCache;
	}

	/**
	 * 初始化定位参数
	 */
	private void initLocation() {
		// The listener is registered before start() so it receives the first fix.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		// 地理围栏
		mGeofenceClient = new GeofenceClient(getApplicationContext());  
		// 震动
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回国测局经纬度坐标
		// The scan span is in milliseconds: 10 * 60 * 1000 = 600000, one request every ten
		// minutes.
		option.setScanSpan(10 * 60 * 1000);// 设置发起定位请求的间隔时间为10分钟
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 实现实时位置回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each GPS, network or offline fix overwrites the shared LocationInfo fields one by one. A
			// failed request keeps the last fix.
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation) {
				return;
			}
			LocationInfo.getInstance().setLatitude(location.getLatitude());
			LocationInfo.getInstance().setLongitude(location.getLongitude());
			LocationInfo.getInstance().setAddress(location.getAddrStr());
		}
	}
}
