/*
 * Shows one rental order's details and lets the user cancel it. onCreate reads orderid from the
 * extras, shows a cancellable progress dialog and calls initData. initData fetches a BookDetail on
 * a worker thread and posts setTextValue to the main thread through the shared Handler. The cancel
 * button asks for confirmation, then cancelOrder sends the loaded order's book_id on another
 * worker thread and posts showResult. So cancelling depends on bookDetail having been loaded
 * first. The back button, back key, cancelling the progress dialog and a successful cancel all
 * open OrderManagerTabActivity and finish.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.BookDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 自驾租车订单详情
 * 
 */
public class OrderDetailActivity extends Activity {
	// 时间格式
	public static DateFormat LONG_FORMATE = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// 进度提示
	private DisplayMessageHandler<OrderDetailActivity> displayMsg = new DisplayMessageHandler<OrderDetailActivity>(
			this);

	/**
	 * Sent as-is to getBookDetail; it is not checked for null or empty.
	 */
	private String orderid = null;
	private String orderType = null;
	/**
	 * Written by initData's worker thread and read on the main thread and by cancelOrder's thread;
	 * it stays null until a load succeeds.
	 */
	private BookDetail bookDetail = null;
	// 租车订单详情各项
	private TextView textview_order_id = null;// 订单号
	private TextView textview_getcar_store = null;// 取车门店
	private TextView textview_returncar_store = null;// 还车门店
	private TextView textview_getcar_time = null;// 取车时间
	private TextView textview_rent_days = null;// 租车天数
	private TextView textview_car_type = null;// 车型
	private TextView textview_book_mileage_limit = null;// 包含公里数
	private TextView textview_book_sum = null;// 租车费用
	private TextView textview_book_over_limit_kilo = null;// 超公里费用
	private TextView textview_book_over_limit_money = null;// 超期费用
	private TextView textview_book_addition = null;// 附加项
	private TextView textview_book_state = null;
	private Button order_detail_back = null;
	/**
	 * Created while the activity is built on the main thread, so every Runnable posted to it runs
	 * on the main thread, where views may be touched.
	 */
	Handler handler = new Handler();

	// 取消订单按钮
	private Button button_order_management_cancel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局
		setContentView(R.layout.txx_order_detail);
		// 订单详情各项
		textview_order_id = (TextView) findViewById(R.id.textview_order_id);
		textview_getcar_store = (TextView) findViewById(R.id.textview_getcar_store);
		textview_returncar_store = (TextView) findViewById(R.id.textview_returncar_store);
		textview_getcar_time = (TextView) findViewById(R.id.textview_getcar_time);
		textview_rent_days = (TextView) findViewById(R.id.textview_rent_days);
		textview_car_type = (TextView) findViewById(R.id.textview_car_type);
		textview_book_mileage_limit = (TextView) findViewById(R.id.textview_book_mileage_limit);
		textview_book_sum = (TextView) findViewById(R.id.textview_book_sum);
		textview_book_over_limit_kilo = (TextView) findViewById(R.id.textview_book_over_limit_kilo);
		textview_book_over_limit_money = (TextView) findViewById(R.id.textview_book_over_limit_money);
		textview_book_addition = (TextView) findViewById(R.id.textview_book_addition);
		
		order_detail_back = (Button) findViewById(R.id.order_detail_back);
		textview_book_state = (TextView) findViewById(R.id.textview_book_state);
		// The intent must carry extras; without them the next line fails.
		Bundle bundle = OrderDetailActivity.this.getIntent().getExtras();
		orderid = bundle.getString("orderid");
		orderType = bundle.getString("orderType");
		// 取消订单按钮
		button_order_management_cancel = (Button) findViewById(R.id.button_order_management_cancel);
		// 取消订单响应事件
		button_order_management_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						OrderDetailActivity.this);
				builder.setTitle("取消订单？");
				// The confirm dialog is closed and a progress dialog shown before the worker
				// starts; showResult or the error path dismisses it later.
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						displayMsg.displayMessage("取消订单", "正在取消订单");
						cancelOrder();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		order_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(OrderDetailActivity.this,
						OrderManagerTabActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Shown before initData starts, so setTextValue has a dialog to dismiss; cancelling it
		// leaves the screen even if the load is still running.
		displayMsg.displayMessage("获取数据", "正在从服务器获取数据",
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						// The cancel callback posts through the handler instead of acting
						// directly, so the dismiss and navigation run as a later main-thread task.
						handler.post(new Runnable() {
							@Override
							public void run() {
								displayMsg.dismiss();
								Toast.makeText(getApplicationContext(), "取消操作!",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(OrderDetailActivity.this,
										OrderManagerTabActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}
				});
		// Called last, after the listeners and the progress dialog are in place.
		initData();
	}
	/**
	 * 创建线程 
	 * 取消订单申请
	 */
	public void cancelOrder() {
		new Thread() {
			public void run() {
				InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance()
						.getServiceClass(InfTxxShow.class);
				try {
					// If the details never loaded, bookDetail is null, this call throws, and
					// control lands in the catch below.
					final Integer bres = mgt.cancelOrder(bookDetail
							.getBook_id());
					// bres is final so the posted Runnable can read it on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showResult(bres);
						}
					});
				} catch (Exception e) {
					new MyException(e);
					// 界面操作需在主线程执行
					handler.post(new Runnable() {
						@Override
						public void run() {
							displayMsg.dismiss();
							Toast.makeText(getApplicationContext(), "获取订单详细异常!",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(OrderDetailActivity.this,
									OrderManagerTabActivity.class);
							startActivity(intent);
							finish();
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Only 1 counts as success; any other value, such as 0, shows the failure dialog, which just
	 * finishes this screen without opening the order list.
	 */
	private void showResult(int i) {
		this.displayMsg.dismiss();
		if (i == 1) {
			Toast.makeText(this, "订单取消成功！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(OrderDetailActivity.this,
					OrderManagerTabActivity.class);
			startActivity(intent);
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("订单取消失败，请联系客服！");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only finish() is called here, so the user returns to whatever screen
							// is below this one.
							OrderDetailActivity.this.finish();
						}
					});
			builder.create().show();
		}
	}

	private void initData() {
		new Thread() {
			public void run() {
				InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance()
						.getServiceClass(InfTxxShow.class);
				try {
					// The field is set on the worker thread before setTextValue is posted, so the
					// posted run sees the loaded value.
					bookDetail = mgt.getBookDetail(orderid);
					handler.post(new Runnable() {
						@Override
						public void run() {
							setTextValue();
						}
					});
				} catch (Exception e) {
					new MyException(e);
					// On failure setTextValue is not posted, so the detail views keep their layout
					// text.
					displayMsg.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Always dismisses the progress dialog first, then either fills every field from bookDetail or
	 * clears every field when it is null.
	 */
	public void setTextValue() {
		displayMsg.dismiss();
		// 判断bookDetail不为空
		if (bookDetail != null) {
			textview_order_id.setText(bookDetail.getBook_id());
			textview_getcar_store.setText(bookDetail.getBook_get_store());
			textview_returncar_store.setText(bookDetail.getBook_ret_store());
			// The pickup time is written as year-month-day, then a 24-hour clock time to the
			// second.
			textview_getcar_time.setText(LONG_FORMATE.format(bookDetail
					.getBook_get_time()));
			// Units are added as text suffixes: a term of 3 shows "3天", and a limit of 200 shows
			// "200公里" on the next line.
			textview_rent_days.setText(bookDetail.getBook_term() + "天");
			textview_car_type.setText(bookDetail.getBook_mt_name());
			textview_book_mileage_limit.setText(bookDetail
					.getBook_mileage_limit() + "公里");
			// The sum is turned into text by concatenation, so a null sum shows as "null".
			textview_book_sum.setText((bookDetail.getBook_sum()+""));
			textview_book_over_limit_kilo.setText(bookDetail
					.getBook_supmil_price() + "元/公里");
			textview_book_over_limit_money.setText(bookDetail
					.getBook_suptime_price() + "元/小时");
			textview_book_addition.setText(bookDetail.getBook_value());
			textview_book_state.setText(bookDetail.getBook_state());
		} else {
			textview_order_id.setText(null);
			textview_getcar_store.setText(null);
			textview_returncar_store.setText(null);
			textview_getcar_time.setText(null);
			textview_rent_days.setText(null);
			textview_car_type.setText(null);
			textview_book_mileage_limit.setText(null);
			textview_book_sum.setText(null);
			textview_book_over_limit_kilo.setText(null);
			textview_book_over_limit_money.setText(null);
			textview_book_addition.setText(null);
			textview_book_state.setText(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As elsewhere, only the first back event is acted on, and the screen returns to the order
		// list before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, OrderManagerTabActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
