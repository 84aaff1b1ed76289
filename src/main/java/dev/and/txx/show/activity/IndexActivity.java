/*
 * Shows the home screen: a nine-cell menu grid, a login/logout image button and an options menu
 * for log and cache upkeep. Grid cells and menu items start other activities or run local actions.
 * The login button opens LoginActivity, or after confirmation logs the user out on a worker
 * thread. Worker threads never touch views; they post to handler or mhandler, and the result
 * appears via displayMsg or a Toast. onResume checks session flags for a one-time jump to order
 * management and refreshes the login icon; onDestroy makes the application clear its cache and
 * exit.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import dev.and.common.CommonHelper;
import dev.and.common.FileCommon;
import dev.and.common.Logger;
import dev.and.common.MyException;
import dev.and.data.client.HttpCacheClassFactory;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.CoreConstants;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.and.txx.show.locate.LocateResponse;
import dev.trade.mybatis.model.MOBLogInfo;
import dev.trade.service.InfBaseMgmt;
import dev.trade.service.InfTxxShow;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 类名称：dev.and.txx.show.activity.IndexActivity
 */
@SuppressWarnings("deprecation")
public class IndexActivity extends Activity {
	/**
	 * Codes read by showResult; the value 4 has no case there, so passing it shows nothing.
	 */
	public static final int UPLOAD_FAIL = 3; // 日志上传失败
	public static final int UPLOAD_SUCCESS = 2; // 日志上传成功
	public static final int LOGFILE_NOT_FOUND = 1; // 日志文件不存在
	public static final int LOCATE_ERROR = 5;// 定位失败
	public static final int LOCATE_CANCEL = 6;// 定位取消
	public static final int LOCATE_WIN = 7;// 定位成功
	/**
	 * Outcome codes that unLogin's worker thread posts to processUnLogin.
	 */
	public static final int STAT_IS_SUCC = 1;
	public static final int STAT_IS_FAIL = 0;
	public static final int STAT_IS_EXCEPT = 2;

	/**
	 * Item ids for the options menu. They repeat values of the showResult codes, but they are read
	 * only in onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static final int LOGOUT = 5;
	private static final int CLEAR_LOG = 1;// 清空历史日志
	private static final int UPLOAD_LOG = 2;// 上传日志
	private static final int SETTING = 3;
	private static final int ABOUT = 4;// 关于

	private GridView gridView; /* 菜单布局 */

	private static final int CLEAR_CACHE = 6;// 清除缓存

	MyApplication app; // 全局变量
	/**
	 * Created in onCreate; after a successful logout processUnLogin deletes every stored User row
	 * from it.
	 */
	FinalDb db = null;
	/**
	 * Built during instance construction, so runnables that unLogin's worker thread posts here run
	 * on the thread that created the activity.
	 */
	Handler handler = new Handler();

	// 定义显示message
	private DisplayMessageHandler<IndexActivity> displayMsg = new DisplayMessageHandler<IndexActivity>(
			this);

	public DisplayMessageHandler<IndexActivity> getDisplayMsg() {
		return displayMsg;
	}

	/**
	 * Remote service proxy used only by uploadLog to send the log tail.
	 */
	private InfBaseMgmt baseMgmt = (InfBaseMgmt) HttpClassFactory
			.getInstance().getServiceClass(InfBaseMgmt.class);

	private TextView user;

	/**
	 * Used by showResult, which lets uploadLog's worker thread trigger on-screen messages.
	 */
	Handler mhandler = new Handler();
	private ImageButton ImageButton_index_login;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("IndexActivity onCreate");
		setContentView(R.layout.txx_index);
		// 取得全局变量
		app = (MyApplication) getApplication();
		// 创建数据库
		db = FinalDb.create(this, "DB_WGYW");
		// loadView must run first because loadValues sets the adapter and click listener on the
		// gridView it finds.
		loadView();
		loadValues();
		// 普通登陆按钮
		ImageButton_index_login = (ImageButton) this
				.findViewById(R.id.ImageButton_index_login);

		ImageButton_index_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged in means user info exists and has a non-null sys_id; loginButtonSwitch
				// uses the same test.
				if (MyApplication.getInstance().getUserInfo()!= null&&MyApplication.getInstance().getUserInfo().getSys_id() != null) {
					new AlertDialog.Builder(IndexActivity.this)
					.setTitle("退出")
					.setMessage("确定要登出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							unLogin();
						}
					})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
					})
				.create().show();
				} else {
					login();
				}
				// Runs at once, before the dialog is answered or LoginActivity returns, so it only
				// reflects the state at click time. processUnLogin and onResume update the icon
				// later.
				loginButtonSwitch();
			}
		});
	}

	public void loginButtonSwitch() {
		if (MyApplication.getInstance().getUserInfo() != null
				&& MyApplication.getInstance().getUserInfo().getSys_id() != null) {
			ImageButton_index_login.setImageDrawable(getResources()
					.getDrawable(R.drawable.txx_sign_out));
		} else {
			ImageButton_index_login.setImageDrawable(getResources()
					.getDrawable(R.drawable.txx_sign_in));
		}
	}

	public void unLogin() {
		// The logout request is a remote call, so it runs off the UI thread and posts its outcome
		// back as a STAT_IS_* code.
		new Thread() {
			@Override
			public void run() {
				InfTxxShow mgt = (InfTxxShow) HttpClassFactory
						.getInstance()
						.getServiceClass(InfTxxShow.class);

				try {
					boolean result = mgt.userLogOut(MyApplication.getInstance().getUserInfo());
					if (result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								processUnLogin(STAT_IS_SUCC);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								processUnLogin(STAT_IS_FAIL);
							}
						});
					}
				} catch (Exception e) {
					// Any exception, including a network failure, is reported as STAT_IS_EXCEPT.
					new MyException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							processUnLogin(STAT_IS_EXCEPT);
						}
					});
				}
			}
		}.start();
	}

	public void processUnLogin(int status) {
		displayMsg.dismiss();
		// 处理异常情况
		if (STAT_IS_FAIL == status) {
			Toast.makeText(this, "操作失败！", Toast.LENGTH_SHORT).show();
		} else if (STAT_IS_EXCEPT == status) {
			Toast.makeText(this,
					"连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
		} else if (STAT_IS_SUCC == status) {
			//删除用户信息
			try {
				// On success the saved login is erased by deleting every User row. A failure here
				// is only logged, and the in-memory logout still goes ahead.
				List<User> list = db.findAll(User.class);
				for (User tu : list) {
					db.delete(tu);
				}
			} catch (Exception e) {
				new MyException(e);
			}
			Toast.makeText(this, "退出登录!", Toast.LENGTH_SHORT).show();
			// With user info cleared, the login button test fails, so the next click opens
			// LoginActivity.
			MyApplication.getInstance().setUserInfo(null);
			ImageButton_index_login.setImageDrawable(getResources().getDrawable(R.drawable.txx_sign_in));
		}
	}
	/**
	 * 判断是否跳转
	 */
	private void judgeIsJump() {
		// The jump happens only when is_jump is true and jump_order_manager is present. If is_jump
		// is true but jump_order_manager is absent, nothing is reset, so the check repeats on
		// every resume.
		if (app.getSessionCacheByKey("is_jump") != null) {
			boolean is_jump = (Boolean) app.getSessionCacheByKey("is_jump");
			if (is_jump) {
				if (app.getSessionCacheByKey("jump_order_manager") != null) {
					boolean jump_order_manager = (Boolean) app
							.getSessionCacheByKey("jump_order_manager");
					// Both flags are cleared before the activity starts, so one setting causes at
					// most one jump.
					app.setSessionCacheByKey("is_jump", false);
					app.setSessionCacheByKey("jump_order_manager", false);
					if (jump_order_manager) {
						Intent in = new Intent(IndexActivity.this,
								OrderManagerTabActivity.class);
						startActivity(in);
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i("IndexActivity onStart");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i("IndexActivity onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after LoginActivity closes, so the icon
		// matches the current login.
		judgeIsJump();
		loginButtonSwitch();
		Logger.i("IndexActivity onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i("IndexActivity onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("IndexActivity onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("IndexActivity onDestroy");
		// Destroying this screen ends the app through the application object; confirming logOut
		// calls finish(), which leads here.
		app.clearCacheAndExit();
	}

	/* 加载 */
	private void loadView() {
		gridView = (GridView) findViewById(R.id.gridView);
	}

	/* 载入 */
	private void loadValues() {
		// The from-keys match those filled by getGridViewData and bind to each cell's ImageItem
		// and TextItem views.
		SimpleAdapter adapter = new SimpleAdapter(this, getGridViewData(),R.layout.txx_index_item, new String[] { "image_item", "text_item" }, new int[] { R.id.ImageItem, R.id.TextItem });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GVOnItemClickListener());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.i("IndexActivity onSaveInstanceState");
	}

	private void showResult(final int flag) {
		showResult(flag, "");
	}

	/**
	 * Every case posts to mhandler, so this may be called from a worker thread. msg is used only
	 * by LOCATE_WIN, and unknown flags are ignored.
	 */
	private void showResult(final int flag, final String msg) {
		switch (flag) {
		case LOGFILE_NOT_FOUND:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("日志文件不存在!");
				}
			});
			break;

		case UPLOAD_SUCCESS:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("日志上传成功");
				}
			});
			break;
		case UPLOAD_FAIL:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("日志无法上传,请稍后再试!");
				}
			});
			break;
		case LOCATE_ERROR:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("定位失败!");
				}
			});
			break;
		case LOCATE_CANCEL:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("定位取消!");
				}
			});
			break;
		case LOCATE_WIN:
			mhandler.post(new Runnable() {
				@Override
				public void run() {

					getDisplayMsg().showSmallMsgLong("定位成功!" + msg);
				}
			});
			break;
		}
	}

	/**
	 * 登陆
	 */
	private void login() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private void feedBack() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void callHotLine() {
		// Custom dialog: its confirm button dismisses it and starts ACTION_CALL on a fixed tel:
		// URI, and its cancel button only dismisses it. Its views are looked up only after show().
		final IPhoneDialogActivity iphone_dialog = new IPhoneDialogActivity(
				this, R.style.iPone_dialogbg);
		Window win = iphone_dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		win.setAttributes(params);
		iphone_dialog.setCancelable(true);
		iphone_dialog.show();

		Button bt_ok = (Button) iphone_dialog
				.findViewById(R.id.txx_mobile_bt_exit_ok);
		TextView title_dlg = (TextView) iphone_dialog.findViewById(R.id.txx_mobile_title_dlg_tv);
		title_dlg.setText(R.string.txx_dlg_mobile_title);
		TextView content_dlg = (TextView) iphone_dialog.findViewById(R.id.txx_mobile_ask_dlg_tv);
		content_dlg.setText(R.string.txx_dlg_mobile_ask);
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iphone_dialog.dismiss(); // 使用dismiss（）让dialog消失
				Uri uri = Uri.parse("tel:4000000000");
				// ACTION_CALL places the call directly instead of opening the dialer; Android
				// requires the CALL_PHONE permission for it.
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
			}
		});
		Button bt_cancel = (Button) iphone_dialog
				.findViewById(R.id.txx_mobile_bt_exit_cancle);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iphone_dialog.dismiss(); // 使用dismiss（）让dialog消失
			}
		});
	}

	private ArrayList<HashMap<String, Object>> getGridViewData() {
		// Nine cells: index i selects both the icon and menuNames[i]. The order must match the
		// positions handled in GVOnItemClickListener.
		int length = 9;
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String[] menuNames = {"自驾租车","代驾租车","以租代购","最新优惠","会员中心","电话预定","便民服务","公司简介","意见反馈"};
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> subData = new HashMap<String, Object>();
			if (i == 0) {
				subData.put("image_item", R.drawable.txx_menu_selfcar);
			} else if (i == 1) {
				subData.put("image_item", R.drawable.txx_menu_replacedrive);
			} else if (i == 2) {
				subData.put("image_item", R.drawable.txx_menu_rent);
			} else if (i == 3) {
				subData.put("image_item", R.drawable.txx_menu_discount);
			} else if (i == 4) {
				subData.put("image_item", R.drawable.txx_menu_myehai);
			} else if (i == 5) {
				subData.put("image_item", R.drawable.txx_menu_phonecall);
			} else if (i == 6) {
				subData.put("image_item", R.drawable.txx_menu_service);
			} else if (i == 7) {
				subData.put("image_item", R.drawable.txx_menu_about);
			} else if (i == 8) {
				subData.put("image_item", R.drawable.txx_menu_advice);
			}
			subData.put("text_item", menuNames[i]);
			data.add(subData);
		}
		return data;
	}

	/**
	 * 保留定位信息
	 */
	public void save(LocateResponse location) {
		// For latitude 31.2 and longitude 121.5 the text is "[31.2,121.5]", shown as
		// 定位成功![31.2,121.5].
		String text = "[" + location.getLatitude() + ","
				+ location.getLongitude() + "]";
		showResult(LOCATE_WIN, text);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The second argument is the item id matched in onOptionsItemSelected; the fourth sets the
		// display order.
		menu.add(0, CLEAR_LOG, 0, R.string.clear_log).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, UPLOAD_LOG, 1, R.string.upload_log).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, SETTING, 2, R.string.setting).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, ABOUT, 3, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);

		menu.add(0, LOGOUT, 4, R.string.logout).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);

		menu.add(0, CLEAR_CACHE, 5, R.string.clearcache).setIcon(
				android.R.drawable.ic_menu_delete);

		return true;
	}
	
	/**
	 * Reached from the LOGOUT menu item and the back key. It only finishes this activity; ending
	 * the user session is unLogin's job.
	 */
	private void logOut()
	{
		new AlertDialog.Builder(this)
		.setTitle("退出")
		.setMessage("确定要退出吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				IndexActivity.this.finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		})
		.create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case CLEAR_LOG:
			// Log files sit on external storage, so both log actions are refused unless it is
			// mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				clearLog();
			} else {
				getDisplayMsg().showSmallMsgLong("未安装存储器!");
			}
			break;
		case UPLOAD_LOG:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				uploadLog();
			} else {
				getDisplayMsg().showSmallMsgLong("未安装存储器!");
			}
			break;
		case LOGOUT:
			logOut();
			break;
		case CLEAR_CACHE:
			clearCache();
			break;
		case SETTING:
			Intent intent = new Intent(IndexActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case ABOUT:
			Intent intentAbout=new Intent(this, AboutActivity.class);
			startActivity(intentAbout);
			break;
		default:
			// Unknown ids go to the framework; handled ones return true to consume the selection.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void clearCache() {
		// Asks HttpCacheClassFactory to reload its proxy instance map; no message is shown to the
		// user.
		HttpCacheClassFactory.getInstance().reloadProxyInstanceMap();
	}
	
	private void clearLog() {
		try {
			// The line count serves only as an existence check. A missing file throws
			// FileNotFoundException, shows a message and skips the dialog.
			final String fileName = CommonHelper.Path.getBaseLogFull() + CoreConstants.LOG_FILE;
			FileCommon.getLineNumber(fileName);
		} catch (FileNotFoundException e) {
			new MyException(e);
			showResult(LOGFILE_NOT_FOUND);
			return;
		}
		new AlertDialog.Builder(this)
		.setTitle("删除日志")
		.setMessage("确定要删除吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Deletes the whole base log folder, not just LOG_FILE.
				FileCommon.delFolderAndFiles(CommonHelper.Path
						.getBaseLogFull());
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		})
		.create().show();
	}

	private void uploadLog() {
		new Thread() {
			@Override
			public void run() {
				try {
					final String fileName = CommonHelper.Path.getBaseLogFull() + CoreConstants.LOG_FILE;
					int totalLineNum = FileCommon.getLineNumber(fileName);
					int startLineNum = 1;
					if (totalLineNum > 500) {
						startLineNum = totalLineNum - 500;
					}
					String uploadContent = FileCommon.getContentFromLineNumber(fileName,startLineNum);
					String login_name = (String) app.getSessionCacheByKey("login_name");

					MOBLogInfo req = new MOBLogInfo();
					req.setBuildModel(Build.MODEL);
					req.setBuildSdk(String.valueOf(Build.VERSION.SDK_INT));
					req.setPhoneType(String.valueOf(app.getPhoneType()));
					req.setLoginName(login_name);
					req.setLogContent(uploadContent);
					req.setPhoneNumber(app.getPhoneNumber());

					// A failure of the upload call itself is reported as UPLOAD_FAIL, separate
					// from the file errors caught below.
					try {
						baseMgmt.uploadLog(req);
						showResult(UPLOAD_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						showResult(UPLOAD_FAIL);
					}

				} catch (FileNotFoundException e) {
					new MyException(e);
					showResult(LOGFILE_NOT_FOUND);
				} catch (Exception e) {
					e.printStackTrace();
					new MyException(e);
				}

			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the confirmation; repeats from a held key go to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			logOut();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GVOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 调到其他页面
			if(position == 0) {
				Intent intent = new Intent(IndexActivity.this, RentCartActivity.class);
					startActivity(intent);
			} else if (position == 1) {
				// Positions 1, 2, 3 and 7 all open NoticeActivity and differ only in their title
				// and urlpage extras.
				Intent intent = new Intent(IndexActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "代驾租车");
				bundle.putString("urlpage", "book_dj.html");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position == 2) {
				Intent intent = new Intent(IndexActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "以租代购");
				bundle.putString("urlpage", "book_buy.html");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position == 3) {
				Intent intent = new Intent(IndexActivity.this, NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "最新优惠");
				bundle.putString("urlpage", "activity.html");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position == 4) {
				Intent intent = new Intent(IndexActivity.this, MytxxActivity.class);
				startActivity(intent);
			} else if (position == 5) {
				callHotLine();
			} else if (position == 6) {
				Intent intent = new Intent(IndexActivity.this, FacilitatePeopleIndexActivity.class);
				startActivity(intent);
			} else if (position == 7) {
				Intent intent = new Intent(IndexActivity.this,NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("urlpage", "introduction.html");
				bundle.putString("title", "关于天下行");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (position == 8) {
				feedBack();
			}
		}
	}
	
	/**
	 * All three callbacks are empty, so attaching this listener changes nothing.
	 */
	class EffectAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}
}
