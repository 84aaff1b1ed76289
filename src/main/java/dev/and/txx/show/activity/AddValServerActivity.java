/*
 * Lets a logged-in user choose GPS for the rent-car order kept in the application's session cache
 * under "rent_car_order", then opens the order preview. Clicking the preview button first checks
 * for user info. Without it, the button opens LoginActivity for a result, and a RESULT_OK copies
 * the user's id and name into the cached order. With it, the GPS flag and fee are written to the
 * order before the preview starts. Returning from the preview clears both, so the choice is made
 * again on the next click.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import dev.and.common.JIniFile;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.bean.UserInfo;

/**
 * 增值服务页面
 */
public class AddValServerActivity extends Activity {
	// 返回码标识
	private static final int REQUEST_ORDER_PREVIEW = 1;
	/**
	 * Used in onActivityResult to tell a return from login apart from a return from the preview.
	 */
	private static final int REQUEST_LOGIN_CODE = 2;
	// 订单提交
	private Button orderPreviewStep;
	// 是否使用gps
	private CheckBox useGps;
	private CommonOnClickListener commonOnClickListener = new CommonOnClickListener();
	// 全局变量
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_addval_server_index);
		app = (MyApplication) getApplication();
		orderPreviewStep = (Button) findViewById(R.id.order_preview_step);
		orderPreviewStep.setOnClickListener(commonOnClickListener);
		useGps = (CheckBox) findViewById(R.id.use_gps);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, so even a cancelled preview resets the GPS flag and sets the
		// fee to null.
		if (requestCode == REQUEST_ORDER_PREVIEW) {// 返回订单提交界面
			RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
			order.setGpsFee(null);
			order.setUseGps(false); 
		} else if (requestCode == REQUEST_LOGIN_CODE && resultCode == Activity.RESULT_OK) {
			UserInfo user = app.getUserInfo();  
			RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
			order.setUserId(user.getSys_id());
			order.setUserName(user.getUser_name());
		}
	}

	class CommonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 从缓存中获取订单
			RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
			if (v == orderPreviewStep) {
				boolean isLogin = false;
				UserInfo user = app.getUserInfo();
				if (user != null) {
					isLogin = true;
				}

				if (!isLogin) {
					Intent intent = new Intent(AddValServerActivity.this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
				} else {
					if (useGps.isChecked()) {
						order.setUseGps(true);
						JIniFile ini = app.getIniFile();
						// The fee is read from the "pay" section, with the first entry ReadSection
						// returns as the key and 30 passed as the fallback value.
						Integer gpsFee = ini.ReadInteger("pay", (String) ini.ReadSection("pay").get(0), 30);
						order.setGpsFee(gpsFee);
					} else {
						// An unchecked box sets the fee to 0, whereas the reset after the preview
						// sets it to null.
						order.setGpsFee(0);
						order.setUseGps(false);
					}
					Intent intent = new Intent(AddValServerActivity.this, OrderPreViewActivity.class);
					startActivityForResult(intent, REQUEST_ORDER_PREVIEW);
				}
			}
		}
	}
}
