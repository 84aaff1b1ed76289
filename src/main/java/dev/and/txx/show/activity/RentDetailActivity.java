/*
 * Shows the details of one rental order, fetched from the server by the "orderid" intent extra.
 * onCreate binds the views, shows a wait message and calls initData. initData fetches the detail
 * on a background thread and posts setTextValue to the main thread on both success and failure.
 * setTextValue dismisses the message and fills or blanks the fields. The back button and the back
 * key both open OrderManagerTabActivity and finish this screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.RentDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RentDetailActivity extends Activity {
	
	public static DateFormat LONG_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DisplayMessageHandler<RentDetailActivity> displayMsg = new DisplayMessageHandler<RentDetailActivity>(this);

	private String orderid= null;	
	private String orderType=null;
	
	private RentDetail rentDetail = null;
	
	private TextView textview_rent_id = null;	
    private TextView textview_rent_getcar_store = null;	
    private TextView textview_rent_returncar_store = null;	
    private TextView textview_rent_getcar_time = null;	
    private TextView textview_rent_term = null;
    private TextView textview_rent_car_type = null; 
    private TextView textview_rent_car_num = null;
    private TextView textview_rent_car_id = null;
    
    private Button rent_detail_back = null;
	
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_order_rent_detail);
		
		textview_rent_id = (TextView)findViewById(R.id.textview_rent_id);
		textview_rent_getcar_store = (TextView)findViewById(R.id.textview_rent_getcar_store);
		textview_rent_returncar_store = (TextView)findViewById(R.id.textview_rent_returncar_store);
		textview_rent_getcar_time = (TextView)findViewById(R.id.textview_rent_getcar_time);
		textview_rent_term = (TextView)findViewById(R.id.textview_rent_term);
		textview_rent_car_type = (TextView)findViewById(R.id.textview_rent_car_type);
		textview_rent_car_num = (TextView)findViewById(R.id.textview_rent_car_num);
		textview_rent_car_id = (TextView)findViewById(R.id.textview_rent_car_id);
		
		rent_detail_back = (Button)findViewById(R.id.rent_detail_back);
		
		// Expects the launching intent to carry extras, and orderid is the key passed to the
		// server lookup.
		Bundle bundle = this.getIntent().getExtras();
		this.orderid = bundle.getString("orderid");
		this.orderType = bundle.getString("orderType");

		displayMsg.displayMessage("获取数据","正在从服务器获取数据！");
		this.initData();

		rent_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RentDetailActivity.this, OrderManagerTabActivity.class);
				startActivity(intent);
				RentDetailActivity.this.finish();	
			}
		});
	}
	
	/**
	 * The network call runs on a new thread. Because every path posts setTextValue, the wait
	 * dialog is dismissed whether the fetch succeeds or throws.
	 */
	private void initData() {
		new Thread() {
			@Override
			public void run() {
				InfTxxShow mgt = (InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
				try {
					rentDetail = mgt.getRentDetail(orderid);
					handler.post(new Runnable(){
						public void run(){
							setTextValue();
						}
					});
				} catch (Exception e) {
					new MyException(e);
					handler.post(new Runnable(){
						public void run(){
							setTextValue();
						}
					});
				}
			}
		}.start();
	}
	
    /**
     * Must run on the main thread because it updates views, which is why initData posts it through
     * handler.
     */
    public void setTextValue(){
    	displayMsg.dismiss();
		if(this.rentDetail != null){
		    textview_rent_id.setText(this.rentDetail.getRent_id());
		    textview_rent_getcar_store.setText(this.rentDetail.getRent_get_store());
		    textview_rent_returncar_store.setText(this.rentDetail.getRent_ret_store());
		    // Shows the time with seconds, using the shared static format.
		    textview_rent_getcar_time.setText(LONG_FORMATE.format(this.rentDetail.getRent_mt_time()));
		    // The term number is shown with the day suffix 天 appended.
		    textview_rent_term.setText(this.rentDetail.getRent_term()+"天");
		    textview_rent_car_type.setText(this.rentDetail.getRent_mt_name());
		    textview_rent_car_num.setText(this.rentDetail.getRent_mt_id());
		    textview_rent_car_id.setText(this.rentDetail.getRent_car_number());
		}else{
			textview_rent_id.setText(null);
			textview_rent_getcar_store.setText(null);
			textview_rent_returncar_store.setText(null);
			textview_rent_getcar_time.setText(null);
			textview_rent_term.setText(null);
			textview_rent_car_type.setText(null);
			textview_rent_car_num.setText(null);
			textview_rent_car_id.setText(null);
		}
	 }
	 
    /**
     * 处理回退键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Acts only on the first back-key event and ignores auto-repeats. The event is still
		// passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent = new Intent();
			intent.setClass(RentDetailActivity.this, OrderManagerTabActivity.class);
			startActivity(intent);
			this.finish();	
		}
		return super.onKeyDown(keyCode, event);
	 }
}
