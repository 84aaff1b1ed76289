/*
 * Shows a destination on a Baidu map together with markers for every stored shop in the given
 * city, finds the user's position, and plans a driving, walking or transit route from that
 * position to the destination. onCreate reads the destination from the intent extras, loads shops
 * from the local database into dataList, draws all markers through setStore, then starts location
 * updates. The first location fix sets geoPoint, which the route search later uses as its start.
 * Each route callback clears the map's overlays, draws the route, and calls setStore again so the
 * markers sit above the route. Tapping a marker shows a bubble through the shared PopupOverlay.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import dev.and.cache.utils.CommonUtils;
import dev.and.common.MyException;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.StoreSimpleInfo;
import dev.and.txx.show.bean.TXXTotalStoreInfo;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class AroundParkingAndOilMapActivity extends Activity {
	private ListView areaListView;
	Handler handler = new Handler();
	/**
	 * One map per shop with coordinates, keyed "sysId", "SHOPNAME", "STORELON" and "STORELAT"; its
	 * order matches the marker indexes in itemOverlay, offset by one.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled alongside dataList by changeData; setStore builds its own markers from dataList
	 * instead of reading this list.
	 */
	private List<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
	/**
	 * Built once, then emptied and refilled on each setStore call; item 0 is always the
	 * destination, and items 1 onward are the shops.
	 */
	private OverlayPop itemOverlay = null;
	DisplayMessageHandler<AroundParkingAndOilMapActivity> displayMsg = new DisplayMessageHandler<AroundParkingAndOilMapActivity>(this);
	ParkingOilSearchActivity model_dialog = null;
	private String models[] = { "自驾模式", "步行模式", "公交模式" };
	/**
	 * Set only when a mode is picked in the radio dialog, and reset to null after each search, so
	 * every search needs a fresh pick.
	 */
	private String wayModel = "";
	/**
	 * Starts at index 1, so the second mode shows as checked, but wayModel stays empty until the
	 * user actually taps an entry.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	MapView mMapView = null;
	MyApplication app = null;
	FrameLayout mMapViewContainer = null;
	MKMapViewListener mMapListener = null;
	private MapController mMapController = null;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationOverlay myLocationOverlay = null;
	LocationClient mLocClient;
	/**
	 * Route start point, written only by the location listener on the first fix or a requested
	 * one.
	 */
	GeoPoint geoPoint = null;
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	private TextView popupText = null;// 泡泡view
	private View viewCache = null;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位

	private String city = null;
	private String forwardname = null;
	private String address = null;
	/**
	 * Destination built from the integer extras, which are handed to GeoPoint unchanged and so
	 * must already be in microdegrees.
	 */
	private GeoPoint geoPointObj = null;
	private String title = null;
	private Button button_search = null;
	private Button button_map_back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("定位", "test开始定位");
		app = (MyApplication) getApplication();
		// The map manager is shared through the application object, so it is created and
		// initialised only by the first screen that needs it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MyApplication.MyGeneralListener());
		}
		setContentView(R.layout.txx_around_parking_and_oil_map);
		mMapView = (MapView) findViewById(R.id.mapview);
		
		button_search = (Button) findViewById(R.id.button_search);
	        button_search.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                showModelChoice();
	            }
	        });
	        button_map_back = (Button) findViewById(R.id.button_map_back);
	        button_map_back.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                Intent intent = new Intent(AroundParkingAndOilMapActivity.this,ParkingAndOilActivity.class);
	                intent.putExtra("title", title);
	                startActivity(intent);
	                AroundParkingAndOilMapActivity.this.finish();
	            }
	        });

	        
		// getExtras is dereferenced straight away, so this screen must be started with name,
		// address, latitude, longitude, title and city extras.
		Bundle bundle =this.getIntent().getExtras();  
        forwardname = bundle.getString("name");
        address = bundle.getString("address");
		int latitude = bundle.getInt("latitude");
		int longitude =	bundle.getInt("longitude");
		geoPointObj = new GeoPoint(latitude,longitude);
	
	title = bundle.getString("title");
	city = bundle.getString("city");
	
	Log.d("周边", forwardname);
        Log.d("周边", address);
        Log.d("周边", latitude+"");
        Log.d("周边", longitude+"");
        Log.d("city", city);
		
		/**
		 * 更新数据
		 */
		this.changeData(city);
		// changeData must run before setStore, because setStore draws markers from dataList.
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDoubleClickZooming(true);
		/**
		 * 不让地图监听点击事件。有另外的逻辑
		 */
		mMapView.setOnTouchListener(null);
		/**
		 * 擦出所有图层
		 */
		mMapView.getOverlays().clear();
		/**
		 * 标注门店
		 */
		this.setStore();
		/**
		 * 开始定位
		 */
		// 定位初始化，定位SDK提供两个坐标，gcj02(国家规定，用于国内导航)和bd09ll(百度坐标)
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms; the listener stops the client once the first usable fix
		// has arrived.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Cancelling the progress dialog stops location updates on the main thread through the
		// handler and shows a cancel notice.
		this.displayMsg.displayMessage("定位", "正在定位", new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				handler.post(new Runnable() {
					public void run() {
						if (mLocClient.isStarted())
							mLocClient.stop();
						displayMsg.showSmallMsgLong("定位取消");
					}
				});

			}
		});
		// Creates the popup before any marker can be tapped, because OverlayPop.onTap uses pop,
		// popupText and viewCache.
		createPaopao();

		// 定位图层初始化
		myLocationOverlay = new LocationOverlay(mMapView);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}

	/**
	 * Rebuilds dataList and overlayItemList from the shop table for one city. The city-suffix
	 * character is stripped so the name matches as a substring, and single quotes are doubled
	 * inside the LIKE literal. For example, O'x becomes O''x. If the query throws, the exception
	 * is wrapped, dl stays empty and both lists end up empty.
	 */
	private void changeData(String selcityname) {
		selcityname = selcityname.replace("市", "");
		FinalDb db = FinalDb.create(this, "DB_WGYW");
		List<StoreSimpleInfo> dl = new ArrayList<StoreSimpleInfo>();
		this.dataList.clear();
		this.overlayItemList.clear();
		if (CommonUtils.notEmpty(selcityname)) {
			try {
				// 单引号转义，防止城市名破坏SQL语句
				dl = db.getSqlAllDatasWithCls(StoreSimpleInfo.class, "select sysId,storeName,storeLon,storeLat from " + db.getTableName(TXXTotalStoreInfo.class) + " where storeCity like '%" + selcityname.replace("'", "''") + "%'");
			} catch (Exception e) {
				new MyException(e);
			}
		}
		// Marker titles start at "item2", since "item1" belongs to the destination marker.
		int i = 2;
		for (StoreSimpleInfo si : dl) {
			// Shops that lack either coordinate are skipped, so dataList can be shorter than the
			// query result.
			if (si.getStoreLat() != null && si.getStoreLon() != null) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("sysId", si.getSysId());
				m.put("SHOPNAME", si.getStoreName());
				m.put("STORELON", si.getStoreLon());
				m.put("STORELAT", si.getStoreLat());
				dataList.add(m);
				// Degrees become microdegrees, so 39.9 turns into 39900000; the int cast truncates
				// toward zero.
				GeoPoint point = new GeoPoint((int) (si.getStoreLat() * 1E6), (int) (si.getStoreLon() * 1E6));
				OverlayItem item = new OverlayItem(point, "item" + i, "item" + i);
				overlayItemList.add(item);
				i++;
			}

		}

	}

	/**
	 * 显示模式列表
	 */
	public void showModelChoice() {
		this.model_dialog = new ParkingOilSearchActivity(AroundParkingAndOilMapActivity.this, R.style.route_dialogbg);
		Window win = model_dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		win.setAttributes(params);
		model_dialog.setCancelable(true);
		model_dialog.show();
		TextView textview_mode = (TextView) this.model_dialog.findViewById(R.id.route_textview_mode);
		textview_mode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog ad = new AlertDialog.Builder(AroundParkingAndOilMapActivity.this).setTitle("选择模式").setSingleChoiceItems(models, radioOnClick.getIndex(), radioOnClick).create();
				areaListView = ad.getListView(); // 此处是获得ListView
				ad.show();
			}
		});
		TextView textview_endView = (TextView) this.model_dialog.findViewById(R.id.route_textview_endView);
		textview_endView.setText(this.forwardname);
		Button button_search = (Button) this.model_dialog.findViewById(R.id.route_button_search);
		button_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty or null wayModel means no mode was chosen in this round, so only a
				// toast is shown.
				if (wayModel != null && !"".equalsIgnoreCase(wayModel)) {
					displayMsg.displayMessage("规划", "正在规划路径");
					model_dialog.dismiss();
					MKPlanNode start = new MKPlanNode();
					start.pt = geoPoint;// 定位获取到的地址作为起点
					MKPlanNode end = new MKPlanNode();
					end.pt = geoPointObj;
					MKSearch mMKSearch = new MKSearch();
					mMKSearch.init(app.mBMapManager, new MySearchListener());
					// Policy 0 affects only driving search; walking and transit ignore it.
					mMKSearch.setDrivingPolicy(0);
					if ("自驾模式".equalsIgnoreCase(wayModel)) {
						mMKSearch.drivingSearch(null, start, null, end);
					} else if ("步行模式".equalsIgnoreCase(wayModel)) {
						mMKSearch.walkingSearch(null, start, null, end);
					} else if ("公交模式".equalsIgnoreCase(wayModel)) {
						// Transit search is the only one of the three that needs the city name;
						// driving and walking pass null.
						mMKSearch.transitSearch(city, start, end);
					}
					wayModel = null;
				} else {
					Toast.makeText(AroundParkingAndOilMapActivity.this, "请选择路线模式！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 创建泡泡
	 */
	public void createPaopao() {
		// The bubble is one inflated view whose text is swapped on each tap and then rendered to a
		// bitmap by getBitmapFromView.
		viewCache = getLayoutInflater().inflate(R.layout.overlay_pop, null);
		popupText = (TextView) viewCache.findViewById(R.id.textview_stores_name);

		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		// 将PopupOverlay交给MyLocationMapView
		MyLocationMapView.pop = pop;
	}

	@Override
	protected void onDestroy() {
		/**
		 * MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		 */
		if (mMapView != null)
			mMapView.destroy();
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		/**
		 * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		 */
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means holding the back key fires this only once. It
		// goes back to the list screen with the title, finishes this one, and still passes the
		// event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, ParkingAndOilActivity.class);
			intent.putExtra("title", title);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Redraws the destination marker and one shop marker per dataList entry into itemOverlay, then
	 * adds that overlay to the map again. Route callbacks call this after clearing overlays so the
	 * markers return on top. The destination uses the default mark, and shops get the store icon.
	 */
	public void setStore() {

		Drawable mark = getResources().getDrawable(R.drawable.txx_baidumap_mark);
		Drawable storemark = getResources().getDrawable(R.drawable.txx_stores_icon);
		OverlayItem item1 = new OverlayItem(this.geoPointObj, "item1", "item1");
		if (itemOverlay == null) {
			itemOverlay = new OverlayPop(mark, mMapView);
		} else {
			itemOverlay.removeAll();
		}
		
		
		itemOverlay.addItem(item1);
		mMapView.getOverlays().add(itemOverlay);

		
		if (dataList != null && !dataList.isEmpty()) {
			Log.d("门店数量", dataList.size() + "");
			// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
			// 遍历所有Item，将它们添加到OverlayPop中
			
			int i = 2;
			// Order is kept as in dataList, so the marker at index k+1 is dataList entry k, which
			// OverlayPop.onTap depends on.
			for (Map<String, Object> map : dataList) {
				Double latitude = (Double) map.get("STORELAT");
				Double longitude = (Double) map.get("STORELON");
				GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
				OverlayItem item = new OverlayItem(point, "item" + i, "item" + i);
				item.setMarker(storemark);
				itemOverlay.addItem(item);
				i++;
			}
		}
		mMapView.refresh();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a null location the progress dialog is closed, but the client keeps polling every
			// 5000 ms.
			if (location == null) {
				Log.d("定位", "test无法定位到地址");
				displayMsg.dismiss();
				return;
			} else {
				Log.d("定位", "test已经定位到地址");
				Log.d("定位后经纬度:", "[" + location.getLatitude() + "," + location.getLongitude() + "]");
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
				locData.direction = location.getDerect();
				// 更新定位数据
				myLocationOverlay.setData(locData);

				// 是手动请求定位还是第一次定位的话
				if (isRequest || isFirstLoc) {
					geoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
					mMapController.setZoom(15);
					// 移动地图到定位点
					mMapController.animateTo(geoPoint);
					// 更新图层数据执行刷新后生效
					mMapView.refresh();
					// 置为false
					isRequest = false;
					displayMsg.dismiss();
					if (mLocClient.isStarted())
						mLocClient.stop();
				}
				// Cleared whenever any non-null fix arrives, so the recentring happens at most
				// once unless isRequest is set.
				isFirstLoc = false;
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/*****************************************************
	 * 设置定位图层
	 ****************************************************/
	public class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);

		}

		@Override
		protected boolean dispatchTap() {
			// 处理点击事件
			new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
			return true;
		}

	}

	// 将View转为Bitmap以使用
	public static Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * 继承自ItemizedOverlay，用于实现添加Item图层
	 */
	class OverlayPop extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造OverlayPop，用于ItemizedOverlay的选中状态切换等操作
		public OverlayPop(Drawable mark, MapView mapView) {
			super(mark, mapView);

		}

		// 点击弹出框

		@Override
		protected boolean onTap(int index) {
			System.out.println("item onTap: " + index);
			if (index == 0) {
				// 第一个是目的地标注
				pop.hidePop();
				/**
				 * 修改样式的话，需要修改这一块儿
				 */
				popupText.setText(forwardname);
				viewCache.setVisibility(View.VISIBLE);
				pop.showPopup(getBitmapFromView(viewCache), geoPointObj, 8);
			} else {
				/**
				 * 弹出框在一开始的时候会多一个
				 */
				Map<String, Object> map = null;
				if(dataList.size()>=index){
					map = dataList.get(index - 1);
				}
				if(map!=null){
					pop.hidePop();
					Double longitude = (Double) map.get("STORELON");
					Double latitude = (Double) map.get("STORELAT");
					String itemname = (String) map.get("SHOPNAME");
					GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
					/**
					 * 修改样式的话，需要修改这一块儿
					 */
					popupText.setText("天下行" + itemname);
					viewCache.setVisibility(View.VISIBLE);
					pop.showPopup(getBitmapFromView(viewCache), point, 8);
				}
				
			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 在此处理MapView的点击事件
			pop.hidePop();
			super.onTap(pt, mapView);
			return false;
		}

	}

	public class MySearchListener implements MKSearchListener {

		/**
		 * Draws all POIs, centres on the first one when there is at least one, and lists each
		 * POI's name, address and city in a dialog. A null result does nothing, and the progress
		 * dialog is left as it is.
		 */
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			String result = "";
			if (res != null) {
				// 将poi结果显示到地图上
				PoiOverlay poioverlay = new PoiOverlay(AroundParkingAndOilMapActivity.this, mMapView);
				poioverlay.setData(res.getAllPoi());
				mMapView.getOverlays().add(poioverlay);
				// 将地图移动至第一个POI中心点
				if (res.getNumPois() > 0) {
					MKPoiInfo poiInfo = res.getPoi(0);
					mMapController.setCenter(poiInfo.pt);
				}
				for (MKPoiInfo poiInfo : res.getAllPoi()) {
					result = result + "\n" + "名称:" + poiInfo.name + "\n" + "地址:" + poiInfo.address + "\n" + "城市:" + poiInfo.city;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(AroundParkingAndOilMapActivity.this);
				builder.setTitle("搜索结果");
				builder.setMessage(result);
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}

		/**
		 * A null result closes the progress dialog and shows "not found". Otherwise only the first
		 * plan's first route is drawn.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			if (res == null) {
				displayMsg.dismiss();
				Toast.makeText(AroundParkingAndOilMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(AroundParkingAndOilMapActivity.this, mMapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			// Clearing also removes the location layer added in onCreate, and setStore afterwards
			// restores only the markers.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			// 门店再标注一下覆盖掉location图层
			setStore();
			mMapView.refresh();
			displayMsg.dismiss();
		}

		/**
		 * Unlike driving and walking, every transit plan gets its own overlay, and the map is
		 * animated to the start point.
		 */
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			if (res != null) {
				int planNum = res.getNumPlan();
				// Every transit plan is drawn, after clearing any earlier route as the other modes do.
				mMapView.getOverlays().clear();
				for (int i = 0; i < planNum; i++) {
					TransitOverlay transitOverlay = new TransitOverlay(AroundParkingAndOilMapActivity.this, mMapView);
					transitOverlay.setData(res.getPlan(i));
					mMapView.getOverlays().add(transitOverlay);
				}
				setStore();

				mMapView.getController().animateTo(res.getStart().pt);
				mMapView.refresh();
				displayMsg.dismiss();
			} else {
				displayMsg.dismiss();
				Toast.makeText(AroundParkingAndOilMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			}
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			if (res == null) {
				displayMsg.dismiss();
				Toast.makeText(AroundParkingAndOilMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(AroundParkingAndOilMapActivity.this, mMapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			setStore();
			mMapView.refresh();
			displayMsg.dismiss();
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			// A non-zero error code is treated the same as a missing result.
			if (iError != 0 || result == null) {
				displayMsg.dismiss();
				Toast.makeText(AroundParkingAndOilMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(AroundParkingAndOilMapActivity.this, mMapView);
			routeOverlay.setData(result.getBusRoute());
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			setStore();
			mMapView.refresh();
			// 移动地图到起点
			mMapView.getController().animateTo(result.getBusRoute().getStart());
			displayMsg.dismiss();

		}

		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}
	}

	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * whichButton is the tapped position in the models list. For example, picking 0 stores 0
		 * here, writes models[0] into the dialog's mode text and sets wayModel to it, which
		 * selects driving search. The list dialog then closes.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);// 保存选择项
			TextView textview_mode = (TextView) model_dialog.findViewById(R.id.route_textview_mode);// 设置模式
			textview_mode.setText(models[index]);
			wayModel = models[index];
			dialog.dismiss();
		}
	}

}
