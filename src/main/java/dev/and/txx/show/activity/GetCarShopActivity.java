/*
 * Lets the user pick a pickup city and shop and saves them into the rent car order that the
 * application keeps in its session cache under "rent_car_order". One listener handles taps on the
 * city row, the shop row, the confirm button and the nearby button. The city and shop rows open
 * picker activities for a result, and onActivityResult then updates the labels, the isSelCity and
 * isSelShop flags and sysId. The nearby button runs a location request on a background
 * HandlerThread and, once the device is located, opens the shop picker with the city and
 * coordinates. Confirm needs both flags set; it copies the labels and sysId into the order and
 * closes the screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.and.cache.utils.CommonUtils;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.common.CoreConstants;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.locate.InfLocateListener;
import dev.and.txx.show.locate.LocateManager;
import dev.and.txx.show.locate.LocateRequest;
import dev.and.txx.show.locate.LocateResponse;

/**
 * 选择取车门店界面
 *
 */
public class GetCarShopActivity extends Activity{

	private static final String TAG = "GetCarShopActivity";
	
	//选中的城市和门店
	
	private TextView selcity;
	
	private TextView selcarshop;
	
	private RelativeLayout getcarcity;
	
	private RelativeLayout getcarshop;
	
	private Button comfirmgetcarshop;
	
	private Button querynearbystore;
	
	/**
	 * A single instance serves all four clickable views and tells them apart by comparing the
	 * clicked view with the fields.
	 */
	private CommonOnclickListener commonOnclickListener = new CommonOnclickListener();
	
	/**
	 * These request codes are passed to startActivityForResult, and onActivityResult matches on
	 * them to know which picker returned.
	 */
	private static int REQUEST_SELCITY_CODE = 1;
	
	private static int REQUEST_SELSHOP_CODE = 2;
	
	private static int REQUEST_NEARBYSHOP_CODE = 3;
	
	/**
	 * Set when the city label holds a real choice, taken either from the order or from a picker
	 * result; while it is false, both the shop row and confirm stop early.
	 */
	private boolean isSelCity = false;
	
	/**
	 * Cleared when a new city is picked, so after every city change the user must choose a shop
	 * again before confirm goes through.
	 */
	private boolean isSelShop = false;
	
	/**
	 * Id of the shop currently shown; it stays null until a shop comes from the order or from a
	 * picker.
	 */
	private String sysId = null;
	
	private MyApplication app;
	
	private RentCarOrder order;
	
	DisplayMessageHandler<GetCarShopActivity> displayMsg =new DisplayMessageHandler<GetCarShopActivity>(this);
	
	/**
	 * Created on the main thread when the activity is constructed, so runnables posted to it from
	 * location callbacks run on the UI thread.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_getcartshop_index);
		app = (MyApplication) getApplication();
		// Reuses the order that other screens share; if none exists, an empty one is created and
		// stored, so confirm always has an order to write to.
		order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
		if(order == null) {
			order = new RentCarOrder();
			app.setSessionCacheByKey("rent_car_order", order);
		}
		
		selcity = (TextView)findViewById(R.id.selcity);
		selcarshop = (TextView)findViewById(R.id.selcarshop);
		getcarcity = (RelativeLayout)findViewById(R.id.getcarcity);
		getcarcity.setOnClickListener(commonOnclickListener);
		
		getcarshop = (RelativeLayout)findViewById(R.id.getcarshop);
		getcarshop.setOnClickListener(commonOnclickListener);
		
		comfirmgetcarshop = (Button)findViewById(R.id.comfirmgetcarshop);
		comfirmgetcarshop.setOnClickListener(commonOnclickListener);
		
		querynearbystore = (Button)findViewById(R.id.querynearbystore);
		querynearbystore.setOnClickListener(commonOnclickListener);
		
		// Must run after the views are found, because it writes into selcity and selcarshop.
		initTextView();
		
	}
	
	//初始化TextView
	 private void initTextView() {
		 // Labels change only for non-empty names, so otherwise the layout's placeholder text
		 // stays and the matching flag stays false.
		 RentCarOrder order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
		 if(order != null) {
			 if(CommonUtils.notEmpty(order.getGetCarCityName())) {
				 selcity.setText(order.getGetCarCityName());
				 // Size 16 marks a chosen value; the placeholder shown after a reset uses 13.5.
				 selcity.setTextSize(16);
				 isSelCity = true;
			 }
			 if(CommonUtils.notEmpty(order.getGetCarShopName())) {
				 selcarshop.setText(order.getGetCarShopName());
				 selcarshop.setTextSize(16);
				 isSelShop = true;
				 sysId = order.getGetCarShopId();
			 }
		 }
	 }
	
	 class CommonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			 if(v == getcarcity) {
				 //选择城市
				 Intent intent = new Intent(GetCarShopActivity.this, SelCityActivity.class);
				 startActivityForResult(intent, REQUEST_SELCITY_CODE);
		     } else if(v == getcarshop) {
		    	//选择取车门店
		    	if(!isSelCity) {
		    		// The shop picker lists shops for the city label text it receives as
		    		// "selcityname", so it cannot open before a city is chosen.
		    		displayMsg.showSmallMsgLong("请先选择城市");
		    		return;
		    	}
		    	Intent intent = new Intent(GetCarShopActivity.this, SelShopActivity.class);
		    	intent.putExtra("selcityname", selcity.getText().toString());
		    	startActivityForResult(intent, REQUEST_SELSHOP_CODE);
		     } else if(v == comfirmgetcarshop) {
		    	 //验证数据，写入订单，关闭本窗口
		    	 if(!isSelCity) {
		    		 displayMsg.showSmallMsgLong("请选择城市");
		    		 return;
		    	 } 
		    	 if(!isSelShop) {
		    		 displayMsg.showSmallMsgLong("请选择门店");
		    		 return;
		    	 }
		    	 // Confirm writes the shown texts into the shared order, plus the sysId of the shop
		    	 // shown: the last shop result, or the order's own shop.
		    	 order.setGetCarCityName(selcity.getText().toString());
		    	 order.setGetCarShopName(selcarshop.getText().toString());
		    	 order.setGetCarCityId(sysId);
		    	 order.setGetCarShopId(sysId);
		    	 // The return shop defaults to the pickup shop only when no return shop name is
		    	 // set yet, so a return shop chosen earlier is kept.
		    	 if(CommonUtils.isEmpty(order.getReturnCarShopName())) {
		    		 order.setReturnCarCityName(selcity.getText().toString());
		    		 order.setReturnCarShopName(selcarshop.getText().toString());
		    		 order.setReturnCarCityId(sysId);
		    		 order.setReturnCarShopId(sysId);
		    	 }
		    	 // The order object stays in the session cache, so the screen below reads the
		    	 // values written here.
		    	 finish();
		     } else if(v == querynearbystore) {
		    	 //查询附近取车门店
		    	 final LocateRequest locReq = new LocateRequest();  
				 locReq.setContext(GetCarShopActivity.this);  
				 // Location uses the Baidu mode with GPS turned on.
				 locReq.setLocateMode(CoreConstants.LOCATE_TYPE.BAIDU);
				 locReq.setOpenGps(true);  
				 final LocateManager locManager = LocateManager.getInstance();  
				 // Location starts only if this dialog call returns true; cancelling the dialog
				 // stops the request and shows a cancel message.
				 boolean successFlag = displayMsg.displayJudgeMessage("定位", "正在定位",true, false, v,
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									// 停止定位服务
									try {
										locManager.stopLocate(locReq);
										 // The toast is posted through handler so it shows on the
										 // UI thread.
										 handler.post(new Runnable(){
												public void run() {
													displayMsg.showSmallMsgLong("定位取消");
												}
										 });
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				  if(successFlag) {
					  Runnable mRunnable = new Runnable() {
						  public void run() {
							  // startLocate runs on the "locate" thread's looper; each callback
							  // hands UI work back to the main thread through handler.
							  locManager.startLocate(locReq, new InfLocateListener(){
									@Override
									public void locateWin(LocateRequest req,
											final LocateResponse response) {
										Log.i(TAG, "定位成功");
										handler.post(new Runnable(){
											@Override
											public void run() {
												Intent intent = new Intent(GetCarShopActivity.this, SelShopActivity.class);
												String getCityName = response.getLocCity();
												// Drops the last character of the located city name
												// before passing it to the shop picker; for example,
												// a four-character name becomes its first three
												// characters.
												intent.putExtra("selcityname", response.getLocCity().substring(0, getCityName.length() - 1));
												intent.putExtra("currentLat", response.getLatitude());
												intent.putExtra("currentLng", response.getLongitude());
										    	// The result comes back under
										    	// REQUEST_NEARBYSHOP_CODE, which sets the city and
										    	// the shop together.
										    	startActivityForResult(intent, REQUEST_NEARBYSHOP_CODE);
										    	displayMsg.dismiss();
											}
										});
									}

									@Override
									public void locateFault(Exception ex) {
										Log.i(TAG, "定位失败");
										handler.post(new Runnable(){
											public void run() {
												displayMsg.showSmallMsgLong("定位失败");
											}
										});

									}

									@Override
									public void locateEnd(LocateRequest req) {
										Log.i(TAG, "定位结束");
									}

									@Override
									public void locateBegin(LocateRequest req) {
										Log.i(TAG, "定位开始");		
									}});
						  }
					  };
					  // Each tap starts a new thread named "locate", and the request is posted to
					  // its looper.
					  HandlerThread serviceThread = new HandlerThread("locate");  
			          serviceThread.start();  
			          Handler serviceHandler = new Handler(serviceThread.getLooper());  
			          serviceHandler.post(mRunnable);
				  }
		     }
		}
		 
	 }
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling a picker leaves the labels and
		// flags as they were.
		if (requestCode == REQUEST_SELCITY_CODE && resultCode == Activity.RESULT_OK) {
			String selcityname = data.getStringExtra("selcityname");
			selcity.setText(selcityname);
			selcity.setTextSize(16);
			isSelCity = true;
			
			//选择新的城市以后，先重置门店选择
			selcarshop = (TextView)findViewById(R.id.selcarshop);
			// Puts back the placeholder at the smaller size; sysId keeps its old value, but
			// isSelShop is false, so confirm stays blocked until a new shop result arrives.
			selcarshop.setText("选择  >");
			selcarshop.setTextSize(13.5f);
			isSelShop = false;
		} else if(requestCode == REQUEST_SELSHOP_CODE && resultCode == Activity.RESULT_OK){
			String selshopname = data.getStringExtra("selshopname");
			// sysId is set by shop results and, at start, from the order. Confirm writes this
			// single value into every id field of the order.
			sysId = data.getStringExtra("sysId");
			selcarshop.setText(selshopname);
			selcarshop.setTextSize(16);
			isSelShop = true;
		} else if(requestCode == REQUEST_NEARBYSHOP_CODE && resultCode == Activity.RESULT_OK){
			// The nearby picker returns both a city and a shop, so both flags are set here without
			// the shop reset that a plain city result triggers.
			String selcityname = data.getStringExtra("selcityname");
			String selshopname = data.getStringExtra("selshopname");
			sysId = data.getStringExtra("sysId");
			selcity.setText(selcityname);
			selcity.setTextSize(16);
			isSelCity = true;
			selcarshop.setText(selshopname);
			selcarshop.setTextSize(16);
			isSelShop = true;
		}
	}
	 
}
