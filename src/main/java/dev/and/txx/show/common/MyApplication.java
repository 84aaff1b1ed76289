/*
 * Process-wide application object holding shared state: lazily created service proxies (plain and
 * caching), the logged-in user, a key-value session map and an ini file. onCreate runs init, which
 * prepares cookie sync, the telephony manager and the location preferences. init also installs a
 * crash handler that logs, toasts and kills the process, and builds the status-bar notification;
 * only after that is the static instance published. showNotification depends on an Activity stored
 * under "currentActivity" in the session map. clearCacheAndExit drops the session, WebView cache
 * and notification before ending the process.
 */
package dev.and.txx.show.common;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.CacheManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import dev.and.cache.inf.InfMgrCache;
import dev.and.cache.inf.MgrCacheFactory;
import dev.and.common.FileCommon;
import dev.and.common.JIniFile;
import dev.and.common.Logger;
import dev.and.data.client.HttpCacheClassFactory;
import dev.and.data.client.HttpClassFactory;
import dev.and.data.client.JsonClientBase;
import dev.and.txx.show.R;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.UserInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * 百度地图授权KEY
	 */
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	
	/**
	 * 提供的交易服务(无缓存)
	 */
	private InfTxxShow txxShowServer = null;
	/**
	 * 提供的交易服务(有缓存)
	 */
	private InfTxxShow txxshowCacheServer = null;
	
	/**
	 * 缓存
	 */
	private InfMgrCache cache = MgrCacheFactory.getDefaultInstance();
	
	
	/**
	 * Its only method shown here returns null for any id.
	 */
	public ServerInfoManager serverInfoManager = new ServerInfoManager();
	/**
	 * 配置文件管理
	 */
	private JIniFile iniFile = null;
	/**
	 * 用户信息
	 */
	private UserInfo userInfo = null;
	
	/**
	 * 用于存放客户端会话信息
	 */
	private Map<String, Object> sessionCache = new HashMap<String, Object>();
	
	
	
	/**
	 * 获取缓存服务
	 * @return
	 */
	public InfMgrCache getMgrCache() {
		return cache;
	}
	
	/**
	 * 获取服务实例
	 */
	public InfTxxShow getTxxShowServer() {
		// Created on first call and reused afterwards. The plain and caching proxies come from
		// separate factories and are held in separate fields.
		if (txxShowServer == null) {
			txxShowServer = (InfTxxShow) HttpClassFactory.getInstance()
					.getServiceClass(InfTxxShow.class);
		}
		return txxShowServer;
	}
	
	/**
	 * 获取当前登录用户
	 * @return
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * 重置当前登录用户
	 */
	public void setUserInfo(UserInfo userInfo) {
		// A non-null user appends its sys_id and user name to the shared
		// JsonClientBase.sessionList on every call, so setting a user twice adds four entries.
		// Passing null empties the list.
		if (userInfo != null) {
			JsonClientBase.sessionList.add(userInfo.getSys_id());
			JsonClientBase.sessionList.add(userInfo.getUser_name());
		} else {
			JsonClientBase.sessionList.clear();
		}
		
		this.userInfo = userInfo;
	}
	
	/**
	 * 获取缓存服务实例
	 */
	public InfTxxShow getTxxshowCacheServer() {
		if (txxshowCacheServer == null) {
			txxshowCacheServer = (InfTxxShow) HttpCacheClassFactory.getInstance()
					.getServiceClass(InfTxxShow.class);
		}
		return txxshowCacheServer;
	}
	
	
	private TelephonyManager telephonyManager;
	/**
	 * Base context captured in init. The crash toast, the preference reads and the WebView cleanup
	 * all use it.
	 */
	private Context cxt;
	
	private Notification notification;
	private NotificationManager notificationManager;
	private String contentTitle;
	private String contentText;
	private Intent notificationIntent;
	
	public Context getCxt() {
		return cxt;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("启动程序:初始化");
		init();
		// Published after init, so getInstance returns null while init runs; the crash handler
		// reads cxt instead of the instance.
		mInstance = this;
	}
	
	private static MyApplication mInstance = null;
	
	public static MyApplication getInstance(){ 
		return mInstance; 
	}
	
	/**
	 * 维护百度地图相关的接口
	 */
	public BMapManager mBMapManager = null;
	public boolean m_bKeyRight = true;
	public void initEngineManager(Context context) {
		// The manager is created once and reused. init is called again on every call, and a false
		// result only shows a toast.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager
				.init(strKey, new MyGeneralListener())) {
			Toast.makeText(
					getApplicationContext(),
					"MyApplication  " + "初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void onTerminate() {
		// Released and set to null, so a later initEngineManager call would build a new manager.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}
	
	
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Codes 2 and 3 each show their own toast; any other code is ignored.
			if (iError == 2) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Code 300 shows a toast and clears m_bKeyRight. The flag starts true, and nothing in
			// this class sets it back to true.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(MyApplication.getInstance().getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				MyApplication.getInstance().m_bKeyRight = false;
			}
		}
	}
	
	/**
	 * 初始化程序
	 */
	private boolean locflag = true;
	private void init() {
		CookieSyncManager.createInstance(this);
		cxt = this.getBaseContext();
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (locflag) {
			SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(cxt);//调出系统的shp
			// Each setting is read with its default and then written back. After the first launch
			// both keys exist as stored values, and values that were already present stay
			// unchanged.
			final String locate_type = shp.getString("locate_type", "1");
	        final String locate_interval = shp.getString("locate_interval", "2");
	        SharedPreferences.Editor editor = shp.edit();
	        editor.putString("locate_type", locate_type); 
	        editor.putString("locate_interval", locate_interval);  
	        editor.commit();//提交数据
	        
		}
		// 程序性异常处理
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				String result = writer.toString();	
				StringBuffer crashReport = new StringBuffer();
				// The report holds the SDK level, the device model and the full stack trace, and
				// it is logged as one error entry.
				crashReport.append("Version code is ").append(Build.VERSION.SDK_INT + "\n");
				crashReport.append("Model is ").append(Build.MODEL + "\n");
				crashReport.append(result);
				Logger.e("MyException：\n" + crashReport);
			
				// A Toast needs a Looper, and the crashing thread may be the main thread, so a new
				// thread prepares its own. The process is killed once the toast has had time to
				// show.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(cxt, "很抱歉,程序出现异常,即将退出.",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				}.start();
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
		});
	
		initNotification();
	}
	
	public int getPhoneType() {
		return telephonyManager.getPhoneType();
	}
	
	public String getPhoneNumber() {
		String ln = telephonyManager.getLine1Number();
		// Substitutes a string of eleven zeros when the telephony service reports no line number.
		if (ln == null) {
			ln = "00000000000";
		}
		return ln;
	}
	
	
	/**
	 * 初始化Notification
	 */
	private void initNotification() {
		// 声明notification-service 对象
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 实例化纯文本通知
		int icon = R.drawable.txx_notification_app; // 通知图标
		// One Notification object is built here and reused by every showNotification call.
		CharSequence tickerText = getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);

		// 在状态栏常驻
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// 使用默认灯光
		notification.defaults = Notification.DEFAULT_LIGHTS;

		// 设置呼吸灯
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		// 填充抬头下的内容
		contentTitle = getResources().getString(R.string.app_name);
		contentText = getResources().getString(R.string.sys_name) + "正在运行";
	}

	/**
	 * Requires an Activity stored under "currentActivity": it supplies the context and the class
	 * relaunched from the notification. Id 0 is the same id that cancelNotification removes.
	 * FLAG_UPDATE_CURRENT lets a repeated call refresh the existing PendingIntent.
	 */
	public void showNotification() {
		/* 用于点击回到原程序的Intent */
		notificationIntent = new Intent((Activity) getSessionCacheByKey("currentActivity"),((Activity) getSessionCacheByKey("currentActivity")).getClass());
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// These flags reopen the stored activity's task and clear any activities above an existing
		// instance, instead of stacking a new copy on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent contentIntent = PendingIntent.getActivity((Activity) getSessionCacheByKey("currentActivity"), 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo((Activity) getSessionCacheByKey("currentActivity"), contentTitle, contentText,
				contentIntent);
		notificationManager.notify(0, notification);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 当程序在后台并且不够资源分配给前天的activity时触发
		Logger.i("系统内存不足,在此释放无用的缓存.");
	}
	
	/**
	 * 清除缓存和WebView的缓存
	 */
	public void clearCacheAndExit() {
		// The session map, the caches and the notification are all dropped before the process is
		// killed, because nothing runs after killProcess.
		Logger.i("退出程序:清空缓存(包括webview),杀进程");
		
		clearSessionCache();
		clearWebViewCache();
	
		// 取消正在运行的通知
		cancelNotification();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	/**
	 * 清除Session缓存
	 */
	private void clearSessionCache() {
		// The map is dropped rather than emptied, so the session accessors find null afterwards;
		// clearCacheAndExit ends the process straight after this.
		sessionCache = null;	
	}
	
	
	/**
	 * 清除WebView缓存
	 */
	private void clearWebViewCache() {
		// Deletes the on-disk cache folder and both WebView databases, then clears the cache
		// through a throwaway WebView, because clearCache is an instance method.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null) {
			Logger.d("正在删除webview缓存文件，文件地址为:" + file.toString());
			FileCommon.delFolderAndFiles(file);
		}
		cxt.deleteDatabase("webview.db");
		cxt.deleteDatabase("webviewCache.db");
		
		WebView webview = new WebView(cxt);
		webview.clearCache(true);
	}
	
	/**
	 * 取消显示通知
	 */
	public void cancelNotification() {
		// Id 0 matches the id used by showNotification.
		notificationManager.cancel(0);
	}
	
	/**
	 * 获取存放在session cached中的对象
	 * 
	 * @param key
	 * @return
	 */
	public Object getSessionCacheByKey(String key) {
		// Returns null for an unknown key, as HashMap does. Keys are free-form; showNotification
		// reads "currentActivity".
		return sessionCache.get(key);
	}

	/**
	 * 存入对象到session中
	 * 
	 * @param key
	 * @param obj
	 */
	public void setSessionCacheByKey(String key, Object obj) {
		sessionCache.put(key, obj);
	}
	
	public JIniFile getIniFile() {
		return iniFile;
	}

	public void setIniFile(JIniFile iniFile) {
		this.iniFile = iniFile;
	}


	
}
