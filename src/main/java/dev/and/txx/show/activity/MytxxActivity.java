/*
 * Shows the signed-in user's name, level and points, and sends taps on its four tiles to the order
 * list, two points notice pages and password reset. onCreate first checks the user info held by
 * the application. If the user is there, it fills name and level at once and loads points on a
 * worker thread, which hands the number back through runOnUiThread. If not, it opens LoginActivity
 * and finishes. Each tile and the back key start another screen and finish this one, so this
 * screen does not stay in the back stack.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.UserInfo;

public class MytxxActivity extends Activity {
	// 个人中心
	private LinearLayout selftDriverOrder = null;// 我的自驾订单

	private LinearLayout integralMemoOrder = null;// 积分说明

	private LinearLayout integralRuleOrder = null;// 积分规则

	private LinearLayout layout_integral_modify_pwd = null;// 修改密码

	private TextView textview_name = null;// 姓名
	private TextView textview_card = null;// 卡片类型
	private TextView textview_money_value = null;// 积分

	/**
	 * 个人中心页面，未登录时跳转到登录页
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_mytxx);
		// 找到个人中心布局中的自驾租车订单布局
		selftDriverOrder = (LinearLayout) findViewById(R.id.layout_self_drive);
		// 找到个人中心布局中的积分说明布局
		integralMemoOrder = (LinearLayout) findViewById(R.id.layout_integral_memo);
		// 找到个人中心布局中的积分规则布局
		integralRuleOrder = (LinearLayout) findViewById(R.id.layout_integral_rule);
		// 找到个人中心布局中的修改密码布局
		layout_integral_modify_pwd = (LinearLayout) findViewById(R.id.layout_integral_modify_pwd);
		textview_name = (TextView) findViewById(R.id.textview_name);
		textview_card = (TextView) findViewById(R.id.textview_card);
		textview_money_value = (TextView) findViewById(R.id.textview_money_value);

		// Both checks are needed because sys_id is the key for the points lookup below; a user
		// object without it counts as not signed in.
		if (MyApplication.getInstance().getUserInfo() != null
				&& MyApplication.getInstance().getUserInfo().getSys_id() != null) {
			final UserInfo myinfo = MyApplication.getInstance().getUserInfo();
			textview_name.setText(myinfo.getUser_name());
			// The level is wrapped in brackets, so a level of Gold shows as "(Gold)".
			textview_card.setText("(" + myinfo.getUser_level() + ")");
			// The service call runs off the main thread; only the setText is posted back to the UI
			// thread.
			new Thread() {
				@Override
				public void run() {
					try {
						InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance()
								.getServiceClass(InfTxxShow.class);
						// The point lookup runs on this thread. If it throws, the points text keeps
						// its layout value because the setText below is skipped.
						final Integer upoint = mgt.getUserPoint(myinfo.getSys_id());
						runOnUiThread(new Runnable() {
							public void run() {
								// The Integer is turned into text by concatenation, so 120 shows
								// as "120" and a null result shows as the text null.
								textview_money_value.setText(upoint + "");
							}
						});
					} catch (Exception e) {
						// The failure is wrapped in MyException and the thread ends without
						// touching the points view.
						new MyException(e);
					}
				}
			}.start();

		} else {
			Intent intent = new Intent();
			intent.setClass(MytxxActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		// onCreate does not return after finish() in the login branch, so these listeners are
		// attached on both paths.
		selftDriverOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MytxxActivity.this,
						OrderManagerTabActivity.class);
				startActivity(intent);
				finish();
			}
		});

		integralMemoOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MytxxActivity.this,
						NoticeActivity.class);
				Bundle bundle = new Bundle();
				// NoticeActivity compares this exact title to decide whether to show its back
				// button and where the back key goes.
				bundle.putString("title", "积分说明");
				// NoticeActivity appends this page name to base_url + "/file/common/".
				bundle.putString("urlpage", "point_explain.html");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		integralRuleOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MytxxActivity.this,
						NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "积分规则");
				bundle.putString("urlpage", "point_rule.html");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		layout_integral_modify_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MytxxActivity.this,
						ResetPasswordActivity.class);

				Bundle bundle = new Bundle();
				// The "type" extra with value "txx" is the only data handed to the reset screen.
				bundle.putString("type", "txx");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is acted on, so holding the key does not open IndexActivity
		// again for each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, IndexActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
