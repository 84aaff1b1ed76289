/*
 * Confirms a newly created order by showing its number and total fee, both taken from intent
 * extras. On creation it sets the "rent_car_order" session cache entry to null. Its one button
 * stores two jump flags in the session cache and returns to IndexActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The back key opens IndexActivity without finishing this screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;

public class OrderCreatedActivity extends Activity {
	private CommonOnclickListener commonOnclickListener = new CommonOnclickListener();
	private TextView orderNo = null;
	private TextView orderTotalFee = null;
	private Button orderManagerStep;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplication();
		// The cached order is cleared before the layout is built, so nothing on this screen reads
		// it.
		app.setSessionCacheByKey("rent_car_order", null);

		setContentView(R.layout.txx_ordercreated_index);
		initView();
		// Must run after initView, because it writes into the views that initView looks up.
		initDate();
	}

	private void initView() {
		orderNo = (TextView) findViewById(R.id.order_no);
		orderTotalFee = (TextView) findViewById(R.id.order_total_fee);
		orderManagerStep = (Button) findViewById(R.id.order_manager_step);
		orderManagerStep.setOnClickListener(commonOnclickListener);
	}

	private void initDate() {
		Intent intent = getIntent();
		String order_no = intent.getStringExtra("order_no");
		// A missing fee extra falls back to 0 and shows as "0"; a missing order number leaves the
		// text empty.
		Integer order_total_fee = intent.getIntExtra("order_total_fee", 0);
		orderNo.setText(order_no);
		orderTotalFee.setText(order_total_fee.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			// Unlike the other screens, there is no finish() here; the back key then goes on to
			// super.onKeyDown.
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One instance is shared through a field and only bound to orderManagerStep.
	 */
	class CommonOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(OrderCreatedActivity.this,
					IndexActivity.class);
			// Both flags are stored in the application's session cache before the start, so they
			// are already set when IndexActivity runs.
			app.setSessionCacheByKey("is_jump", true);
			app.setSessionCacheByKey("jump_order_manager", true);
			// If IndexActivity is already in the task, the activities above it are removed,
			// including this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
