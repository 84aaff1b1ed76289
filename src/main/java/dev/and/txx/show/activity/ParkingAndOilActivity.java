/*
 * Finds places of one kind near the user (gas stations by default, or the `title` passed in the
 * Intent) and shows them two ways: as a list sorted by distance and as map markers, alongside
 * stores for the current city read from a local FinalDb. onCreate wires up the list, the MapView,
 * a repeating location client and an MKSearch. When the first usable fix arrives,
 * MyLocationListenner loads the city's stores into `dataList`, draws them with setStore, centres
 * the map, starts a nearby POI search and stops the location client.
 * MySearchListener.onGetPoiResult then rebuilds the map overlays, fills `listMKPoiInfos` with
 * distance-tagged Poi objects, sorts them and switches to list mode, where OilAdapter renders
 * them. Both map popups share `pop`, `popupText` and `viewCache`, and OverlayPop relies on marker
 * indexes matching `dataList` positions.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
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
import dev.and.txx.show.common.DistanceUtil;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.entity.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class ParkingAndOilActivity extends Activity {
	MapView mMapView = null;
	/**
	 * Set by the OilAdapter constructor, and set again lazily in getView if it is still null.
	 */
	private LayoutInflater mInflater;// 动态布局映射
	LocationClient mLocClient;
	/**
	 * Created with the activity, so the location-cancel callback can post its work onto the main
	 * thread.
	 */
	Handler handler = new Handler();
	// 停车加油选择列表提示数据显示
	private ListView poiListview = null;
	// 切换地图按钮
	private Button button_map = null;
	// 切换返回按钮
	private Button button_map_back = null;
	// 用于展示商家Pop
	private OverlayPop itemOverlay = null;
	// 当前城市
	private String cityname = null;
	// 列表信息处理
	List<Poi> listMKPoiInfos = new ArrayList<Poi>();
	// 我的地图位置处理
	GeoPoint geoPoint = null;
	// baidu 地图数据
	MyApplication app = null;
	// 百度相关参数(地图等)
	FrameLayout mMapViewContainer = null;
	MKMapViewListener mMapListener = null;
	private MapController mMapController = null;
	// 基本数据
	private String title = "加油站";
	/**
	 * Owns the "locating" progress dialog, which stays up until onReceiveLocation dismisses it or
	 * the user cancels it.
	 */
	private DisplayMessageHandler<ParkingAndOilActivity> displayMsg = new DisplayMessageHandler<ParkingAndOilActivity>(this);
	// 显示文字信息,充电站和加油站
	private TextView parking_oil_title = null;
	// 加油站文字信息
	private TextView parking_oil_text = null;
	// 用于存取商家数据
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// 用于baidu定位方式
	// 地理坐标基本数据结构
	LocationData locData = null;
	/**
	 * Registered with mLocClient in onCreate; it updates the location overlay, and on the first
	 * fix it triggers the store load and the POI search.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 定位图层
	LocationOverlay myLocationOverlay = null;
	// 弹出泡泡图层
	private PopupOverlay pop = null;
	// 泡泡view
	private TextView popupText = null;// 泡泡view
	// 用于处理泡泡
	private View viewCache = null;
	// 判断是否执行loction
	boolean isRequest = false;
	/**
	 * Together with isRequest, gates the one-time work in onReceiveLocation; it is cleared after
	 * every callback, so later fixes only move the location overlay.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	// 百度地图搜索，用于搜索附近地点
	MKSearch mMKSearch = null;

	public DisplayMessageHandler<ParkingAndOilActivity> getDisplayMsg() {
		return displayMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("定位", "test开始定位");
		app = (MyApplication) this.getApplication();
		// The BMapManager lives on the application object, so it is created once and reused; it
		// must exist before MKSearch.init and regMapViewListener, which both take it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MyApplication.MyGeneralListener());
		}
		setContentView(R.layout.txx_parking_and_oil);
		poiListview = (ListView) findViewById(R.id.oillistview);
		// The adapter is attached while listMKPoiInfos is still empty, so the list shows nothing
		// until a POI search succeeds.
		poiListview.setAdapter(new OilAdapter());
		poiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into listMKPoiInfos because the adapter shows that
				// list in the same, already-sorted order.
				Poi poi = listMKPoiInfos.get(position);
				// 显式启动
				Intent intent = new Intent(ParkingAndOilActivity.this, AroundParkingAndOilMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("name", poi.getMkPoiInfo().name);
				bundle.putString("city", poi.getMkPoiInfo().city);
				bundle.putString("address", poi.getMkPoiInfo().address);
				// Coordinates travel as microdegree integers (E6): 39.915° is sent as 39915000.
				bundle.putInt("latitude", poi.getMkPoiInfo().pt.getLatitudeE6());
				bundle.putInt("longitude", poi.getMkPoiInfo().pt.getLongitudeE6());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapsView);
		// 接收传递参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)// 获取传值
		{
			// Without a title extra the default "加油站" stays; the chosen title feeds the labels,
			// the nearby search keyword and the detail screen.
			if (bundle.getString("title") != null && !"".equals(title)) {
				title = bundle.getString("title");// 修改
			}
		}
		parking_oil_title = (TextView) findViewById(R.id.parking_oil_title);
		parking_oil_title.setText("附近" + title);
		parking_oil_text = (TextView) findViewById(R.id.parking_oil_text);
		parking_oil_text.setText("在您附近的" + title);
		// 操作百度地图对象
		mMapController = mMapView.getController();// 获取地图控制器
		mMapController.enableClick(true);
		mMapView.setBuiltInZoomControls(true);// 启用内置缩放控件
		mMapView.setDoubleClickZooming(true);
		// 不设置触摸监听
		mMapView.setOnTouchListener(null);
		// 清除所有图层。
		mMapView.getOverlays().clear();
		// 定位处理过程
		Log.d("定位", "test开始定位1");
		// The application context is used so the client does not hold on to this activity.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		// 将定位监听提供给定位客服端
		mLocClient.registerLocationListener(myListener);
		// 定位选项设置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll latitude/longitude, the coordinate system used when the fix is placed on
		// the MapView and in GeoPoints.
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms until mLocClient.stop() is called, either after the first
		// handled fix or when the dialog is cancelled.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		displayMsg.displayMessage("定位", "正在定位", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// The cancel callback only posts to the handler; stopping the client and showing
				// the toast happen on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mLocClient.isStarted()) {
							mLocClient.stop();
						}
						displayMsg.showSmallMsgLong("定位取消");
					}
				});
			}
		});
		Log.d("定位", "test开始定位2");
		// 创建弹出框
		createPaopao();
		// 定位图层初始化
		myLocationOverlay = new LocationOverlay(mMapView);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		// createPaopao has already run by this point, which matters because
		// LocationOverlay.dispatchTap uses popupText and pop.
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
		Log.d("定位", "test开始定位3");
		// 定位创建百度数据搜索对象
		mMKSearch = new MKSearch();
		// Results of poiSearchNearBy, issued later from onReceiveLocation, arrive in
		// MySearchListener.onGetPoiResult.
		mMKSearch.init(app.mBMapManager, new MySearchListener());
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				/**
				 * 在此处理底图移动完成回调 缩放，平移等操作完成后，此回调被触发
				 */
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				/**
				 * 在此处理底图poi点击事件 显示底图poi名称并移动至该点 设置过： mMapController.enableClick(true); 时，此回调才能被触发
				 * 
				 */
				if (mapPoiInfo != null) {
					String title = mapPoiInfo.strText;
					Toast.makeText(ParkingAndOilActivity.this, title, Toast.LENGTH_SHORT).show();
					mMapController.animateTo(mapPoiInfo.geoPt);
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
				/**
				 * 当调用过 mMapView.getCurrentMap()后，此回调会被触发 可在此保存截图至存储设备
				 */
			}

			@Override
			public void onMapAnimationFinish() {
				/**
				 * 地图完成带动画的操作（如： animationTo()）后，此回调被触发
				 */
			}
		};
		// Registration takes the shared BMapManager, so that manager must already be initialised.
		mMapView.regMapViewListener(app.mBMapManager, mMapListener);
		button_map = (Button) findViewById(R.id.button_map);
		button_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMode();
			}
		});
		button_map_back = (Button) findViewById(R.id.button_map_back);
		button_map_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through this button opens the index screen and finishes this one, the
				// same as the back key in onKeyDown.
				Intent intent = new Intent(ParkingAndOilActivity.this, FacilitatePeopleIndexActivity.class);
				startActivity(intent);
				ParkingAndOilActivity.this.finish();
			}
		});
	}

	// 显示商家数据定位
	public void setStore() {
		// Rebuilds the store markers from dataList, reusing one OverlayPop: it is created on the
		// first call and emptied on later ones.
		Drawable mark = getResources().getDrawable(R.drawable.txx_baidumap_mark);
		Drawable storemark = getResources().getDrawable(R.drawable.txx_stores_icon);
		// 用OverlayPop显示
		if (itemOverlay == null) {
			itemOverlay = new OverlayPop(mark, mMapView);
		} else {
			itemOverlay.removeAll();
		}
		// Removing before adding keeps exactly one copy of itemOverlay in the overlay list,
		// whether or not onGetPoiResult has just cleared it.
		mMapView.getOverlays().remove(itemOverlay);
		mMapView.getOverlays().add(itemOverlay);
		if (dataList != null && !dataList.isEmpty()) {
			Log.d("门店数量", dataList.size() + "");
			int i = 0;
			for (Map<String, Object> map : dataList) {
				Double latitude = (Double) map.get("STORELAT");
				Double longitude = (Double) map.get("STORELON");
				// Degrees become microdegrees with truncation: 31.2304567 × 1e6 = 31230456.7,
				// which becomes 31230456.
				GeoPoint p = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
				// Markers are added in dataList order, and OverlayPop.onTap uses the tapped index
				// to look the store back up in dataList.
				OverlayItem item = new OverlayItem(p, "item" + i, "item" + i);
				item.setMarker(storemark);
				itemOverlay.addItem(item);
				i++;
			}
		}
		mMapView.refresh();
	}

	/**
	 * 改变当前城市商家信息
	 * 
	 * @param selcityname
	 */
	private void changeData(String selcityname) {
		// A null or blank city returns early and leaves dataList as it was.
		if (selcityname == null || "".equals(selcityname.trim())) {
			return;
		}
		// Strips "市" so that "上海市" matches stored city names containing "上海" through the LIKE
		// '%…%' pattern below.
		selcityname = selcityname.replace("市", "");
		// 查询附近门店信息
		FinalDb db = FinalDb.create(this, "DB_WGYW");
		List<StoreSimpleInfo> dl = new ArrayList<StoreSimpleInfo>();
		// dataList is cleared before the query; if the query throws, dl stays an empty list, so
		// dataList ends up empty.
		dataList.clear();
		if (CommonUtils.notEmpty(selcityname)) {
			try {
				// 转义单引号，防止拼接SQL出错
				dl = db.getSqlAllDatasWithCls(StoreSimpleInfo.class, "select sysId,storeName,storeLon,storeLat from "
						+ db.getTableName(TXXTotalStoreInfo.class) + " where storeCity like '%"
						+ selcityname.replace("'", "''") + "%'");
			} catch (Exception e) {
				new MyException(e);
			}
		}
		// Rows missing a latitude or longitude are skipped; the uppercase keys STORELON, STORELAT
		// and SHOPNAME are the ones setStore and OverlayPop read.
		for (StoreSimpleInfo si : dl) {
			if (si.getStoreLat() != null && si.getStoreLon() != null) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("sysId", si.getSysId());
				m.put("SHOPNAME", si.getStoreName());
				m.put("STORELON", si.getStoreLon());
				m.put("STORELAT", si.getStoreLat());
				dataList.add(m);
			}
		}
	}

	/**
	 * 显示列表
	 */
	public void setMapviewVisbility() {
		// Forces list mode after search results arrive, whatever mode was showing before.
		poiListview.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
		changeTitle();
	}

	/**
	 * 设置标题
	 */
	public void changeTitle() {
		// The button label names the mode a press will switch to, not the one currently shown.
		if (mMapView.getVisibility() == View.GONE) {
			button_map.setText("地图模式");
		} else {
			button_map.setText("列表模式");
		}
	}

	/**
	 * 改变模式
	 */
	public void changeMode() {
		// Toggles based on the list's visibility; the map is always set to the opposite state.
		if (poiListview.getVisibility() != View.VISIBLE) {
			poiListview.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
		} else {
			poiListview.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
		}
		changeTitle();
	}

	@Override
	protected void onDestroy() {
		// Destroys the map view and stops location updates, so no further fixes reach the listener
		// after the activity is gone.
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			// MapView must receive the activity's resume and pause calls to manage its own
			// rendering.
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) navigates to the index screen and
		// finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, FacilitatePeopleIndexActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 地图气泡处理
	 */
	public void createPaopao() {
		// Inflated without a parent; popupText is the name label inside viewCache, and both are
		// reused for every popup.
		viewCache = getLayoutInflater().inflate(R.layout.overlay_pop, null);
		popupText = (TextView) viewCache.findViewById(R.id.textview_stores_name);
		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		// 创建一个popupoverlay
		pop = new PopupOverlay(mMapView, popListener);
		// Publishes this popup through MyLocationMapView's static field, so that class shares the
		// same PopupOverlay.
		MyLocationMapView.pop = pop;
	}

	public static Bitmap getBitmapFromView(View view) {
		// Renders a view that is not attached to a window: destroying the old cache first keeps a
		// reused view from returning a stale bitmap, then UNSPECIFIED measuring gives the view its
		// natural size before layout and capture.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * @ClassName: LocationOverlay
	 * @Description: 定位图层
	 */
	public class LocationOverlay extends MyLocationOverlay {
		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Uses locData, the latest fix written by onReceiveLocation, and renders popupText
			// alone instead of the whole viewCache as OverlayPop does.
			GeoPoint p = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
			popupText.setBackgroundResource(R.drawable.txx_baidumap_popup_bg);
			popupText.setText("我的位置");
			pop.showPopup(getBitmapFromView(popupText), p, 8);
			return true;
		}
	}

	/**
	 * @ClassName: MyLocationListenner
	 * @Description:定位 MyLocationListenner实现BDLocationListener接口,这个接口只有接收位置的方法receiveLocation
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is only logged; because the client is not stopped here, the next
			// scheduled fix is still delivered.
			if (location == null) {
				Log.d("定位", "test无法定位到地址");
				return;
			} else {
				Log.d("定位", "test已经定位到地址");
			}
			// Receive Location
			Log.d("定位后经纬度:", "[" + location.getLatitude() + "," + location.getLongitude() + "]");
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 当前城市
			cityname = location.getCity();
			// 位置描述信息
			location.getAddrStr();
			// 城市编码
			location.getCityCode();
			// 当前城市
			location.getCity();
			// The location overlay is updated on every fix, including ones after the first handled
			// fix.
			myLocationOverlay.setData(locData);
			if (isRequest || isFirstLoc) {
				// Stores load from the city in the fix; if it has none, onGetPoiResult later falls
				// back to a POI's city.
				if (cityname != null && !"".equals(cityname)) {
					// 改变当前城市信息
					changeData(cityname);
					// 显示商家
					setStore();
				}
				// geoPoint is set here before the search starts, and onGetPoiResult measures each
				// POI's distance from it.
				geoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
				mMapController.setZoom(15);
				mMapController.animateTo(geoPoint);
				mMapView.refresh();
				// 搜索附近各种对应景点饭店，或其他东西
				mMKSearch.poiSearchNearBy(title, geoPoint, 5000);
				isRequest = false;
				displayMsg.dismiss();
				// Stopping the client after the first handled fix means only one search is issued
				// per screen.
				if (mLocClient.isStarted()) {
					mLocClient.stop();
				}
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 
	 * @Description: search listener定义
	 * 
	 */
	class MySearchListener implements MKSearchListener {
		public void onGetAddrResult(MKAddrInfo result, int iError) {
		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考MKEvent中的定义，100表示未找到结果
			if (error == 100) {
				Toast.makeText(ParkingAndOilActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			} else if (error == 0 && res != null) {
				PoiOverlay poiOverlay = new PoiOverlay(ParkingAndOilActivity.this, mMapView);
				poiOverlay.setData(res.getAllPoi());
				if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
					// Clearing drops the location overlay and the store overlay too; setStore
					// re-adds the store overlay right after.
					mMapView.getOverlays().clear();
				}
				mMapView.getOverlays().add(poiOverlay);
				// 显示商家
				setStore();
				mMapView.refresh();
				listMKPoiInfos.clear();
				Log.d("定位:记录数", res.getAllPoi().size() + "");
				// 设置到另一个数据集合中
				for (MKPoiInfo info : res.getAllPoi()) {
					GeoPoint geopoint = info.pt;
					// Only when the location gave no city: the first POI's city is used, and
					// because cityname then becomes non-blank, stores load at most once in this
					// loop.
					if (cityname == null || "".equals(cityname.trim())) {
						cityname = info.city;
						// 改变当前城市信息
						changeData(cityname);
						// 显示商家
						setStore();
					}
					// 算出直线距离
					Poi poi = new Poi(info, (int) DistanceUtil.GetShortDistance(geoPoint.getLongitudeE6() / 1E6d,
							geoPoint.getLatitudeE6() / 1E6d, geopoint.getLongitudeE6() / 1E6d,
							geopoint.getLatitudeE6() / 1E6d));
					listMKPoiInfos.add(poi);
				}
				// The list is sorted in place before the adapter is notified, so list positions
				// and item clicks follow distance order.
				Collections.sort(listMKPoiInfos, new Poi.SortByDiatance());
				((BaseAdapter) poiListview.getAdapter()).notifyDataSetChanged();
				setMapviewVisbility();
				return;
			} else {
				Toast.makeText(ParkingAndOilActivity.this, "搜索出错啦..", Toast.LENGTH_LONG).show();
				return;
			}
		}

		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		public void onGetPoiDetailSearchResult(int type, int iError) {
		}
	}

	/**
	 * @ClassName: OilAdapter
	 * @Description: 找停车场和加油站列表显示信息
	 */
	public class OilAdapter extends BaseAdapter {
		public OilAdapter() {
			// The inflater is set eagerly here; getView still checks it for null before use.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return listMKPoiInfos.size();
		}

		@Override
		public Object getItem(int i) {
			return listMKPoiInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// New rows inflate the layout and cache their TextViews in a ViewHolder tag; recycled
			// rows reuse the tag.
			if (view == null) {
				holder = new ViewHolder();
				if (mInflater == null) {
					mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				view = mInflater.inflate(R.layout.txx_near_parking_oil_type, null);
				holder.Name = (TextView) view.findViewById(R.id.textview_name);
				holder.distance = (TextView) view.findViewById(R.id.textview_distance);
				holder.address = (TextView) view.findViewById(R.id.textview_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Poi poi = listMKPoiInfos.get(i);
			MKPoiInfo mkpoiinfo = poi.getMkPoiInfo();
			holder.Name.setText(mkpoiinfo.name);
			// The distance shows as a bare integer taken from Poi.getDistance().
			holder.distance.setText(String.valueOf(poi.getDistance()));
			holder.address.setText(mkpoiinfo.address);
			view.setBackgroundResource(R.drawable.textview_selector_null);
			view.setTag(holder);
			return view;
		}
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: 列表项控件缓存
	 */
	private final class ViewHolder {
		public TextView Name;
		public TextView address;
		public TextView distance;
		/**
		 * Holds a reference to the enclosing activity instance.
		 */
		final ParkingAndOilActivity me = ParkingAndOilActivity.this;

		public TextView getName() {
			return Name;
		}

		public void setName(TextView name) {
			Name = name;
		}

		public TextView getAddress() {
			return address;
		}

		public void setAddress(TextView address) {
			this.address = address;
		}

		public TextView getDistance() {
			return distance;
		}

		public void setDistance(TextView distance) {
			this.distance = distance;
		}

		public ParkingAndOilActivity getMe() {
			return me;
		}
	}

	/**
	 * @ClassName: OverlayPop
	 * @Description: 显示商家
	 */
	class OverlayPop extends ItemizedOverlay<OverlayItem> {
		public OverlayPop(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// 在此处理item点击事件
			System.out.println("item onTap: " + index);
			Map<String, Object> data = null;
			// The index must be within dataList: with 3 stores, index 3 gives no data and no
			// popup, yet the tap is still consumed.
			if (dataList.size() >= index + 1) {
				data = dataList.get(index);
			}
			if (data != null) {
				// Hides any open popup before showing the new one, since a single PopupOverlay
				// serves every marker.
				pop.hidePop();
				Double longitude = (Double) (data.get("STORELON"));
				Double latitude = (Double) (data.get("STORELAT"));
				String itemname = (String) (data.get("SHOPNAME"));
				GeoPoint p = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
				popupText.setText("天下行" + itemname);
				/**
				 * 显示泡泡
				 */
				viewCache.setVisibility(View.VISIBLE);
				// viewCache, which contains popupText, is rendered to a bitmap because
				// PopupOverlay takes a Bitmap rather than a View.
				pop.showPopup(getBitmapFromView(viewCache), p, 8);
			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 在此处理MapView的点击事件，隐藏泡泡
			pop.hidePop();
			super.onTap(pt, mapView);
			return false;
		}
	}
}
