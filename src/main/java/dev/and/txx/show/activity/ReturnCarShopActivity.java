/*
 * Lets the user choose the city and shop where a rented car is returned, writing the choice into
 * the RentCarOrder kept in the application's session cache under "rent_car_order". The choice is
 * made either through SelCityActivity and then SelShopActivity, or by locating the device and
 * opening SelShopActivity with the located city and coordinates. Each path reports back through
 * onActivityResult, which updates the two labels and the isSelCity, isSelShop and sysId fields.
 * The confirm button copies these into the shared order and finishes, so earlier screens read the
 * result from the session object.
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
 * 还车门店选择（含附近门店查询）
 */
public class ReturnCarShopActivity extends Activity {
	
	private static final String TAG = "GetCarShopActivity";
	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private static int REQUEST_SELCITY_CODE = 1;		//普通方式选择城市
	private static int REQUEST_SELSHOP_CODE = 2;		//普通方式选择门店
	private static int REQUEST_NEARBYSHOP_CODE = 3;		//选择附近门店
	private MyApplication app;

	private RelativeLayout returncarcity;		//选择还车城市
	private RelativeLayout returncarshop;		//选择还车门店
	private TextView selcity;					//已选择的城市
	private TextView selcarshop;				//已选择的门店
	private Button comfirmreturncarshop;		//确认按钮
	private Button querynearbystore;			//查询附近门店按钮
	private CommonOnclickListener commonOnclickListener = new CommonOnclickListener();
	private RentCarOrder order;
	/**
	 * These flags gate the shop picker and the confirm button; each is set only when its label
	 * holds a chosen value rather than the placeholder.
	 */
	private boolean isSelCity = false;
	private boolean isSelShop = false;
	/**
	 * Shop id from the latest shop selection, or from the order when the screen opens.
	 */
	private String sysId = null;
	
	DisplayMessageHandler<ReturnCarShopActivity> displayMsg = new DisplayMessageHandler<ReturnCarShopActivity>(this);
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_returncart_index);
		app = (MyApplication)getApplication();
		// Reuses the session order so earlier choices survive; otherwise a new one is stored so
		// later screens share the same object.
		order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
		if(order==null){
			order = new RentCarOrder();
			app.setSessionCacheByKey("rent_car_order",order);
		}
		
		selcity = (TextView)findViewById(R.id.selcity);
		selcarshop = (TextView)findViewById(R.id.selcarshop);
		
		returncarcity = (RelativeLayout)findViewById(R.id.returncarcity);
		returncarcity.setOnClickListener(commonOnclickListener);
		
		returncarshop = (RelativeLayout)findViewById(R.id.returncarshop);
		returncarshop.setOnClickListener(commonOnclickListener);
		
		comfirmreturncarshop = (Button)findViewById(R.id.comfirmreturncarshop);
		comfirmreturncarshop.setOnClickListener(commonOnclickListener);
		
		querynearbystore = (Button)findViewById(R.id.querynearbystore);
		querynearbystore.setOnClickListener(commonOnclickListener);
		
		this.initTextView();
	}
	
	/**
	 * Prefills from a previously confirmed choice. The city and shop checks are independent, and a
	 * non-empty shop name also restores sysId.
	 */
	private void initTextView(){
		RentCarOrder order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
		if(order!=null){
			if(CommonUtils.notEmpty(order.getReturnCarCityName())){
				selcity.setText(order.getReturnCarCityName());
				// Size 16 marks a chosen value; the placeholder text uses 13.5.
				selcity.setTextSize(16);
				isSelCity = true;
			}
			if(CommonUtils.notEmpty(order.getReturnCarShopName())){
				selcarshop.setText(order.getReturnCarShopName());
				selcarshop.setTextSize(16);
				isSelShop = true;
				sysId = order.getReturnCarShopId();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave labels and flags
		// unchanged.
		if (requestCode == REQUEST_SELCITY_CODE && resultCode==Activity.RESULT_OK) {
			String selcityname = data.getStringExtra("selcityname");
			selcity.setText(selcityname);
			selcity.setTextSize(16);
			isSelCity = true;
			
			// A new city invalidates the shop, so its label returns to the placeholder and
			// isSelShop is cleared; sysId keeps its old value until another shop is picked.
			selcarshop = (TextView)findViewById(R.id.selcarshop);
			selcarshop.setText("选择  >");
			selcarshop.setTextSize(13.5f);
			isSelShop = false;
			
		}else if (requestCode == REQUEST_SELSHOP_CODE && resultCode==Activity.RESULT_OK) {
			String selshopname = data.getStringExtra("selshopname");
			sysId = data.getStringExtra("sysId");
			selcarshop.setText(selshopname);
			selcarshop.setTextSize(16);
			isSelShop = true;
			
		}else if (requestCode == REQUEST_NEARBYSHOP_CODE && resultCode==Activity.RESULT_OK) {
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

	class CommonOnclickListener implements View.OnClickListener{
		public void onClick(View v) {
			if(v==returncarcity){
				Intent intent = new Intent(ReturnCarShopActivity.this, SelCityActivity.class);
				startActivityForResult(intent, REQUEST_SELCITY_CODE);
			}else if(v==returncarshop){
				if(!isSelCity){
					displayMsg.showSmallMsgLong("请先选择城市");
				}else{
					// The shop picker receives the city name as shown on the label.
					Intent intent = new Intent(ReturnCarShopActivity.this, SelShopActivity.class);
					intent.putExtra("selcityname",selcity.getText().toString());
					startActivityForResult(intent, REQUEST_SELSHOP_CODE);
				}
			}else if(v==comfirmreturncarshop){
				if(!isSelCity){
					displayMsg.showSmallMsgLong("请选择城市");
				}else if(!isSelShop){
					displayMsg.showSmallMsgLong("请选择门店");
				}else{
					// Values are read back from the labels; the flags ensure they hold chosen
					// values. Both the city id and the shop id receive sysId.
					order.setReturnCarCityName(selcity.getText().toString());
					order.setReturnCarShopName(selcarshop.getText().toString());
					order.setReturnCarCityId(sysId);
					order.setReturnCarShopId(sysId);
					finish();
				}
			
			}else if(v==querynearbystore){
				//查询附近门店
				//创建一个LocateRequest
				final LocateRequest locReq = new LocateRequest();
				locReq.setContext(ReturnCarShopActivity.this);
				//定位方式
				locReq.setLocateMode(CoreConstants.LOCATE_TYPE.BAIDU);
				//定位时是否开启GPS
				locReq.setOpenGps(true);
				final LocateManager locManager = LocateManager.getInstance();
				// Locating starts only if displayJudgeMessage returns true. Cancelling its dialog
				// stops the request and posts a "cancelled" notice through handler.
				boolean successFlag = displayMsg.displayJudgeMessage("定位", "正在定位",true,false,v,new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						try{
							locManager.stopLocate(locReq);
							handler.post(new Runnable(){
								public void run() {
									displayMsg.showSmallMsgLong("定位取消");
								}
							});
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				if(successFlag){
					Runnable mRunnable = new Runnable(){
						public void run() {
							// startLocate is called on the "locate" HandlerThread. The callbacks
							// post their UI work through handler, which belongs to the UI thread.
							locManager.startLocate(locReq, new InfLocateListener(){
								//定位成功回调
								public void locateWin(LocateRequest req,
										final LocateResponse response) {
									Log.i(TAG, "定位成功");
							    	handler.post(new Runnable(){
							    		public void run() {
											Intent intent = new Intent(ReturnCarShopActivity.this, SelShopActivity.class);
											// The last character of the located city name is
											// dropped before it is passed on; for example, a
											// 3-character name becomes its first 2 characters. An
											// empty name makes substring(0, -1) throw.
											String getCityName = response.getLocCity();
											intent.putExtra("selcityname",
													response.getLocCity().substring(0, getCityName.length()-1));
											intent.putExtra("currentLat", response.getLatitude());
											intent.putExtra("currentLng", response.getLongitude());
											startActivityForResult(intent, REQUEST_NEARBYSHOP_CODE);
											displayMsg.dismiss();
							    		}
							    	});
								}
								//定位错误回调
								public void locateFault(Exception ex) {
									Log.i(TAG, "定位失败");
									handler.post(new Runnable(){
										public void run() {
											displayMsg.showSmallMsgLong("定位失败");
										}
									});
								}
								//定位结束回调
								public void locateEnd(LocateRequest req) {
									Log.i(TAG, "定位结束");
								}
								//定位开始回调
								public void locateBegin(LocateRequest req) {
									Log.i(TAG, "定位开始");
								}
							});
						}
					};
					// A new HandlerThread is started for each search so that startLocate runs off
					// the UI thread.
					HandlerThread serviceThread = new HandlerThread("locate");
					serviceThread.start();
					Handler serviceHandler = new Handler(serviceThread.getLooper());
					serviceHandler.post(mRunnable);
				}
			}
		}
	}
}
