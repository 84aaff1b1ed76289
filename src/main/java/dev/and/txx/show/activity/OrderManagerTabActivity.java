/*
 * Shows the signed-in user's orders in one list with two tabs, book orders and rent orders, chosen
 * by the orderType string. Each load shows a loading message. initData then fetches the first page
 * for the current type on a worker thread and posts the result back through handler, where
 * refreshData closes the message and tells the adapter to redraw. OrderAdapter holds no data of
 * its own: on every call it reads orderType and picks booklist or rentklist, so orderType and the
 * two lists are the state that must stay in step. Item taps open a detail page, and the back key
 * opens MytxxActivity.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.BookInfo;
import dev.trade.service.bean.RentInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderManagerTabActivity extends Activity {
	/**
	 * Shared static formatter for pick-up times; the shown code uses it only in getView, which
	 * runs on the UI thread.
	 */
	public static DateFormat LONG_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DisplayMessageHandler<OrderManagerTabActivity> displayMsg = new DisplayMessageHandler<OrderManagerTabActivity>(this);
	Handler handler = new Handler();
	private Button button_order = null;
	private Button button_rent = null;
	private ListView lsv_order = null;
	private Button manage_orders_goto_my_txx = null;
	/**
	 * Both lists start empty, so getCount returns 0 before the first load; initData replaces a
	 * whole list rather than appending to it.
	 */
	List<BookInfo> booklist = new ArrayList<BookInfo>();
	List<RentInfo> rentklist = new ArrayList<RentInfo>();
	/**
	 * The literal "租车单" selects rent orders for the adapter and item clicks; any other value
	 * selects book orders.
	 */
	private String orderType = "预订单";
	private OrderAdapter orderAdapter = new OrderAdapter();
	private LayoutInflater mInflater;

	/**
	 * Fetches the first page (offset 0, up to 20 rows) of the current order type on a worker
	 * thread. Only the list for that type is replaced. On an exception the loading message is
	 * still closed.
	 */
	private void initData() {
		final String type = orderType;
		new Thread() {
			@Override
			public void run() {
				InfTxxShow service = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
				try {
					// type is orderType when initData is called, so each tab's thread loads its own
					// list.
					final List<RentInfo> rents = "租车单".equalsIgnoreCase(type)
							? service.getUserRents(MyApplication.getInstance().getUserInfo().getSys_id(), 0, 20) : null;
					final List<BookInfo> books = "租车单".equalsIgnoreCase(type)
							? null : service.getUserBooks(MyApplication.getInstance().getUserInfo().getSys_id(), 0, 20);
					// Posting to handler swaps the list in, then runs the dismissal and adapter
					// notification, on the thread that built this activity.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if ("租车单".equalsIgnoreCase(type)) {
								rentklist = rents;
							} else {
								booklist = books;
							}
							refreshData();
						}
					});
				} catch (Exception e) {
					new MyException(e);
					// In this case the list for this type keeps its previous contents; only the
					// message is closed and the adapter notified.
					handler.post(new Runnable() {

						@Override
						public void run() {
							refreshData();
						}
					});
				}
			}
		}.start();

	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Reached from the runnables posted by initData, so it runs on the handler's thread after
		// any list swap.
		displayMsg.dismiss();
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_order_manager_tab);
		button_order = (Button) findViewById(R.id.button_tab_order);
		button_rent = (Button) findViewById(R.id.button_tab2_rent);
		manage_orders_goto_my_txx = (Button) findViewById(R.id.manage_orders_goto_my_txx);
		lsv_order = (ListView) findViewById(R.id.listview_list_mode);
		// The adapter is attached while both lists are still empty; rows appear once initData's
		// post calls refreshData.
		lsv_order.setAdapter(orderAdapter);
		displayMsg.displayMessage("加载", "正在加载数据");
		initData();
		button_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_order.setBackgroundResource(R.drawable.txx_button_select_1);
				button_rent.setBackgroundResource(R.drawable.txx_button_unselect_3);
				// orderType must change before initData copies it. The new adapter reads orderType
				// on every call, so until the fetch finishes it shows whatever that tab's list
				// held from its last load.
				orderType = "预订单";
				displayMsg.displayMessage("加载", "正在加载数据");
				initData();
				orderAdapter = new OrderAdapter();
				lsv_order.setAdapter(orderAdapter);
			}
		});
		button_rent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_order.setBackgroundResource(R.drawable.txx_button_unselect_1);
				button_rent.setBackgroundResource(R.drawable.txx_button_select_3);
				// Same sequence as the book tab, but "租车单" makes initData call getUserRents.
				orderType = "租车单";
				displayMsg.displayMessage("加载", "正在加载数据");
				initData();
				orderAdapter = new OrderAdapter();
				lsv_order.setAdapter(orderAdapter);
			}
		});
		lsv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("orderType", orderType);
				if ("租车单".equalsIgnoreCase(orderType)) {
					// position indexes the list chosen by the current orderType, which is the same
					// list getItem shows. The numeric rent id becomes a string by concatenation,
					// while the book id is passed as it is.
					bundle.putString("orderid", rentklist.get(position).getRent_id() + "");
					intent.setClass(OrderManagerTabActivity.this, RentDetailActivity.class);
				} else {
					bundle.putString("orderid", booklist.get(position).getBook_id());
					intent.setClass(OrderManagerTabActivity.this, OrderDetailActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		manage_orders_goto_my_txx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderManagerTabActivity.this, MytxxActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// init sets the book tab's button backgrounds and sets orderType to "预订单", the value it
		// already holds here.
		init();
	}

	public void init() {
		button_order.setBackgroundResource(R.drawable.txx_button_select_1);
		button_rent.setBackgroundResource(R.drawable.txx_button_unselect_3);
		orderType = "预订单";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, not key repeats, opens MytxxActivity and finishes this screen; the
		// event still goes on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MytxxActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the book tab reloads on resume. onResume also runs right after onCreate, so the
		// first start sends a second book request after the one from onCreate.
		if ("预订单".equalsIgnoreCase(orderType)) {
			displayMsg.displayMessage("加载", "正在加载数据");
			initData();
			orderAdapter = new OrderAdapter();
			lsv_order.setAdapter(orderAdapter);
		}

	}

	/**
	 * Count, items and rows all follow orderType and switch between rentklist and booklist on each
	 * call; the item id is just the position.
	 */
	public class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return "租车单".equalsIgnoreCase(orderType) ? rentklist.size() : booklist.size();
		}

		@Override
		public Object getItem(int position) {
			return "租车单".equalsIgnoreCase(orderType) ? rentklist.get(position) : booklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The inflater is fetched on the first row that needs a new view and kept in the
				// activity field.
				if (mInflater == null)
					mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.txx_order_management_list, null);
				viewHolder.pickTime = ((TextView) convertView.findViewById(R.id.textview_pick_time));
				viewHolder.carName = ((TextView) convertView.findViewById(R.id.textview_car_name));
				viewHolder.carprice = ((TextView) convertView.findViewById(R.id.textview_car_price));
				viewHolder.payment = ((TextView) convertView.findViewById(R.id.textview_car_state));
				// 将设置好的布局保存到缓存中,并将其设置在tag里,以便后面方便取出tag
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if ("租车单".equalsIgnoreCase(orderType)) {
				RentInfo rentInfo = rentklist.get(position);
				viewHolder.pickTime.setText(LONG_FORMATE.format(rentInfo.getRent_get_time()));
				viewHolder.carName.setText(rentInfo.getRent_mt_name());
				viewHolder.carprice.setText(rentInfo.getRent_term() + "天");
				viewHolder.payment.setText(rentInfo.getRent_state());
			} else {
				BookInfo bookInfo = booklist.get(position);
				viewHolder.pickTime.setText(LONG_FORMATE.format(bookInfo.getBook_get_time()) + "");
				viewHolder.carName.setText(bookInfo.getBook_mt_name());
				viewHolder.carprice.setText(bookInfo.getBook_term() + "天");
				// A book state of "正常" is displayed as "成功"; any other state is shown unchanged.
				if("正常".equals(bookInfo.getBook_state())){
					viewHolder.payment.setText("成功");
				}else{
					viewHolder.payment.setText(bookInfo.getBook_state());
				}
			}
			convertView.setBackgroundResource(R.drawable.textview_selector);
			// 为了提高性能,必须将ViewHolder存储在View.setTag()中,这样可以避免每次调用getView()时利用findViewById()遍历视图树,
			convertView.setTag(viewHolder);

			return convertView;
		}

	}

	/**
	 * Caches the four TextViews of one row so a recycled view is refilled without findViewById;
	 * getView reads the public fields directly.
	 */
	public final class ViewHolder {
		public TextView pickTime;
		public TextView carName;
		public TextView carprice;
		public TextView payment;

		public TextView getCarName() {
			return carName;
		}

		public void setCarName(TextView carName) {
			this.carName = carName;
		}

		public TextView getCarprice() {
			return carprice;
		}

		public void setCarprice(TextView carprice) {
			this.carprice = carprice;
		}

		public TextView getPayment() {
			return payment;
		}

		public void setPayment(TextView payment) {
			this.payment = payment;
		}

		public TextView getPickTime() {
			return pickTime;
		}

		public void setPickTime(TextView pickTime) {
			this.pickTime = pickTime;
		}
	}

}
