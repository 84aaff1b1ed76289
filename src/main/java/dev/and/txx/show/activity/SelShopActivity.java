/*
 * Lets the user pick one store of a chosen city, either from a list sorted by distance or from
 * markers on a Baidu map. initData reads the city and the current coordinates from the launching
 * Intent, and changeData queries the matching stores into dataList, sorting them with
 * DistanceCompare. The adapter, the map overlay and both selection paths all read dataList by
 * index. The map button toggles MODEL between the list view and the map view, creating the overlay
 * on first use. Either path returns the city, the store name and the sysId with RESULT_OK.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import dev.and.cache.utils.CommonUtils;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.StoreSimpleInfo;
import dev.and.txx.show.bean.TXXTotalStoreInfo;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.DistanceUtil;
import dev.and.txx.show.common.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class SelShopActivity extends Activity{
    private ListView shoplist;
    /**
     * Each entry has the keys "sysId", "shopname", "storeLat" and "storeLon". Lat and lon are
     * Doubles and may be null for stores without coordinates.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private EditText searchshop;
    private DisplayMessageHandler<SelShopActivity> displayMsg = new DisplayMessageHandler<SelShopActivity>(this);
    private MyApplication app;
    private CommonItemClickListener commonItemClickListener;
    private CommonOnClickListener commonOnClickListener;
    private LinearLayout foucus_linear = null;
    private LinearLayout searchArea = null;
    private String selcityname;
    /**
     * initMap sets it in onCreate. OverlayManage draws through this field.
     */
    MapView mMapView = null;
    OverlayManage om = null;
    private MapController mMapController = null;
    FrameLayout mMapViewContainer = null;
    MKMapViewListener mMapListener = null;
    /**
     * Set from the Intent extras with a default of 0.0. A value of 0 for both is treated as no
     * known position, which drops the distance column and the distance sort.
     */
    private Double currentLat;
    private Double currentLng;
    /**
     * Becomes true when the first switch to map mode creates om and adds it to the map.
     */
    boolean loadMap = false;
    private Button storeMap;
    /**
     * Holds the mode now on screen. The button handler switches on it and flips it.
     */
    VIEW_MODEL MODEL = VIEW_MODEL.LIST_MODEL;

    enum VIEW_MODEL {MAP_MODEL, LIST_MODEL};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication)this.getApplication();
        // The shared map manager is created once for the application and reused by later launches.
        // It is set up before setContentView inflates the layout that holds the map view.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
                    new MyApplication.MyGeneralListener());
        }
        setContentView(R.layout.txx_sel_shop_index);
        app = (MyApplication)getApplication();

        shoplist = (ListView)findViewById(R.id.listview_select_shop);
        searchshop = (EditText)findViewById(R.id.searchshop);
        searchshop.addTextChangedListener(new TextWatchListener());
        commonItemClickListener = new CommonItemClickListener();
        shoplist.setOnItemClickListener(commonItemClickListener);
        initListView();
        initMap();
    }

    @Override
    protected void onDestroy() {
        // The map view's lifecycle calls follow the activity's own onDestroy, onResume and
        // onPause.
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.store_maps_view);
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDoubleClickZooming(true);
        // Clears any touch listener on the map and removes every overlay, so the map starts empty
        // until map mode is first entered.
        mMapView.setOnTouchListener(null);
        mMapView.getOverlays().clear();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = null;
            // With no current position, the simpler row layout is used and no distance is written.
            // Otherwise the layout with a distance field is used.
            if(currentLng == 0 && currentLat == 0) {
                item = View.inflate(SelShopActivity.this, R.layout.txx_sel_city_shop_list_item2, null);
            }else {
                item = View.inflate(SelShopActivity.this, R.layout.txx_sel_city_shop_list_item, null);
            }

            Map<String, Object> data = dataList.get(position);
            TextView shopNameItem = (TextView) item.findViewById(R.id.listview_sel_city_shop_item);
            String shopname = (String) data.get("shopname");
            if(shopname==null) shopname = "";
            shopNameItem.setText(shopname);
            if(currentLng !=0 && currentLat !=0) {
                if(data.get("storeLat")!=null && data.get("storeLon")!=null) {
                    TextView  distinctItem = (TextView) item.findViewById(R.id.listview_sel_city_shop_distinct);
                    Double lat = (Double)data.get("storeLat");
                    Double lng = (Double)data.get("storeLon");
                    // The distance is divided by 1000, shown with at most one decimal place and
                    // suffixed km. For example, 1234.5 gives 1.2km. A store without coordinates
                    // shows a fixed text instead.
                    double distance = DistanceUtil.GetShortDistance(currentLng, currentLat, lng, lat);
                    DecimalFormat df = new DecimalFormat("######.#");
                    String dis = df.format(distance / 1000);
                    distinctItem.setText(dis + "km");
                }else {
                     TextView distinctItem = (TextView) item.findViewById(R.id.listview_sel_city_shop_distinct);
                     distinctItem.setText("无法确认");
                }
            }

            return item;
        }
        @Override
        public long getItemId(int positon) {
            return positon;
        }
        @Override
        public Object getItem(int positon) {
            return dataList.get(positon);
        }
        @Override
        public int getCount() {
            return dataList.size();
        }
    };

    private void initListView() {
        foucus_linear = (LinearLayout) findViewById(R.id.main_foucus_linear);
        foucus_linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = SelShopActivity.this.getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // The button toggles between list mode and map mode through CommonOnClickListener.
        storeMap = (Button) findViewById(R.id.store_map);
        commonOnClickListener = new CommonOnClickListener();
        storeMap.setOnClickListener(commonOnClickListener);

        // The search area is hidden together with the list when map mode is shown.
        searchArea = (LinearLayout) findViewById(R.id.search_area);

        shoplist.setAdapter(mAdapter);
        initData();
    }

    private void initData(){
        displayMsg.displayMessage("请稍等片刻", "正在请求...");
        FinalDb.create(SelShopActivity.this, "DB_WGYW");
        Intent intent = getIntent();
        selcityname = intent.getStringExtra("selcityname");
        // Both coordinates must be read before changeData, because DistanceCompare uses them
        // during the sort.
        currentLat = intent.getDoubleExtra("currentLat",0.0);
        currentLng = intent.getDoubleExtra("currentLng",0.0);
        try {
            changeData(null);
            mAdapter.notifyDataSetChanged();
            displayMsg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            displayMsg.showSmallMsgLong(e.getMessage());
        }
    }
    /**
     * Adds one marker for each store with both coordinates, in dataList order, and counts them in
     * i. Degrees become the map's integer microdegrees; for example, a latitude of 31.23 becomes
     * 31230000. The map is centred on the mean of the marker coordinates at zoom 10. If no store
     * has coordinates, the centre and zoom are left unchanged.
     */
    private void initMapData(){
        int i = 0;
        double x_sum = 0;
        double y_sum = 0;
        for(Map<String,Object> data : dataList){
            if(data.get("storeLon") != null && data.get("storeLat") != null){
                Double x = (Double)data.get("storeLon");
                x_sum += x;
                Double y = (Double)data.get("storeLat");
                y_sum += y;
                GeoPoint gp = new GeoPoint((int)(y*1E6), (int)(x*1E6));
                OverlayItem item =  new OverlayItem(gp, "", "item" + i);
                om.addItem(item);
                i++;
            }
        }
        if(i != 0){
            GeoPoint gp = new GeoPoint((int)(y_sum/i*1E6), (int)(x_sum/i*1E6));
            mMapController.setCenter(gp);
            mMapController.setZoom(10);
        }
    }
    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so that a value stays inside its SQL string literal; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * 更新datalist，默认查询所选城市的所有门店
     * @param searchStoreName
     * @throws Exception
     */
    public void changeData(String searchStoreName) throws Exception {
        FinalDb db = FinalDb.create(SelShopActivity.this, "DB_WGYW");
        dataList.clear();
        List<StoreSimpleInfo> dl = null;
        // Both branches filter by the selected city with LIKE. The name filter is added only when
        // the typed text passes CommonUtils.notEmpty.
        if(CommonUtils.notEmpty(searchStoreName)){
            dl = db.getSqlAllDatasWithCls(StoreSimpleInfo.class, "select sysId,storeName,storeLat,storeLon from " + db.getTableName(TXXTotalStoreInfo.class)
                    + " where storeName like '%" + escapeSql(searchStoreName)+"%'"
                    + "and storeCity like '%" + escapeSql(selcityname)+"%'");
        }else {
            dl = db.getSqlAllDatasWithCls(StoreSimpleInfo.class, "select sysId,storeName,storeLat,storeLon from " + db.getTableName(TXXTotalStoreInfo.class)
                    + " where storeCity like '%" + escapeSql(selcityname)+"%'");
        }
        // Sorting before filling dataList is what lines up marker indices with list indices.
        // Stores without coordinates sort last, and initMapData skips only those, so marker i is
        // dataList entry i.
        Collections.sort(dl,new DistanceCompare());
        for(StoreSimpleInfo si : dl){
            Map<String,Object> m = new HashMap<String, Object>();
            // These keys are the ones the adapter, the overlay tap handler and the list click
            // listener read back.
            m.put("sysId",si.getSysId());
            m.put("shopname",si.getStoreName());
            m.put("storeLat",si.getStoreLat());
            m.put("storeLon",si.getStoreLon());
            dataList.add(m);
        }
    }
    /**
     * 按距离由近到远排序，无坐标的门店排在最后
     */
    class DistanceCompare implements Comparator<StoreSimpleInfo> {
        @Override
        public int compare(StoreSimpleInfo s1, StoreSimpleInfo s2) {
            int r = 0;
            // A store missing either coordinate sorts after any store that has both; two such
            // stores compare equal.
            if(s1.getStoreLat() == null || s1.getStoreLon() == null) {
                r = (s2.getStoreLat() == null || s2.getStoreLon() == null) ? 0 : 1;
            }else if(s2.getStoreLat()==null || s2.getStoreLon() == null) {
                r = -1;
            }else {
                // Without a current position, stores that both have coordinates compare equal, so
                // the stable sort keeps their query order. With a position, a store 2 km away
                // sorts before one 5 km away.
                if(currentLat != 0 && currentLng != 0) {
                    Double lat1 = s1.getStoreLat();
                    Double lng1 = s1.getStoreLon();
                    double distance1 = DistanceUtil.GetShortDistance(currentLng, currentLat, lng1, lat1);
                    Double lat2 = s2.getStoreLat();
                    Double lng2 = s2.getStoreLon();
                    double distance2 = DistanceUtil.GetShortDistance(currentLng, currentLat, lng2, lat2);
                    if (distance1 > distance2) {
                        r = 1;
                    } else if(distance1 < distance2){
                        r = -1;
                    } else {
                        r = 0;
                    }
                }
            }
            return r;
        }
    }
    public class OverlayManage extends ItemizedOverlay<OverlayItem> {

        private Context mContext = null;
        View bikePopView;
        TextView textview_stores_name = null;

        /**
         * The popup view is created once, added to the map hidden and without a position, and
         * reused for every tap.
         */
        public OverlayManage(Drawable marker,Context context,MapView mapView) {
            super(marker,mapView);
            this.mContext = context;
            bikePopView = getLayoutInflater().inflate(R.layout.overlay_pop, null);
            textview_stores_name = (TextView) bikePopView.findViewById(R.id.textview_stores_name);
            mMapView.addView(bikePopView,new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, null,
                            48));

            bikePopView.setVisibility(View.GONE);

        }

        @Override
        protected boolean onTap(int i) {
            // The marker index is used as the dataList index; this relies on the coordinates-last
            // ordering from changeData.
            final Map<String,Object> data = dataList.get(i);
            String text = "天下行"+data.get("shopname");
            SpannableString spannableString1 = new SpannableString(text);
            // The whole label is clickable, and clicking it returns the same extras as picking the
            // store from the list.
            spannableString1.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    String shopname = (String)data.get("shopname");
                    String sysId = (String)data.get("sysId");
                    Intent intent = new Intent();
                    intent.putExtra("selcityname", selcityname);
                    intent.putExtra("selshopname", shopname);
                    intent.putExtra("sysId",sysId);
                    SelShopActivity.this.setResult(RESULT_OK,intent);
                    //结束当前界面
                    SelShopActivity.this.finish();
                }
            } , 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textview_stores_name.setText(spannableString1);
            // LinkMovementMethod is needed for the ClickableSpan in the label to receive clicks.
            textview_stores_name.setMovementMethod(LinkMovementMethod.getInstance());
            GeoPoint pt = getItem(i).getPoint();
            Point pp = mMapView.getProjection().toPixels(pt, null);
            // The marker's screen point is moved by a fixed pixel offset and converted back to map
            // coordinates, so the popup sits at that offset from the marker.
            pp.offset(-112, -75);
            GeoPoint dpt = mMapView.getProjection().fromPixels(pp.x, pp.y);
            mMapView.updateViewLayout(bikePopView,
                    new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            dpt, 48));

            bikePopView.setVisibility(View.VISIBLE);
            return true;
        }
        /**
         * Hides the popup without touching the markers.
         */
        public void hideTip() {
            if(bikePopView != null){
                bikePopView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            // A tap elsewhere on the map hides the popup. Returning false leaves the tap
            // unconsumed.
            if (bikePopView != null){
                bikePopView.setVisibility(View.GONE);
            }
            super.onTap(pt, mapView);
            return false;
        }
    }
    class CommonItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position indexes dataList directly, as in the overlay tap handler.
            Map<String,Object> item = dataList.get(position);
            String shopname = (String)item.get("shopname");
            String sysId = (String)item.get("sysId");
            Intent intent = new Intent();
            intent.putExtra("selcityname", selcityname);
            intent.putExtra("selshopname", shopname);
            intent.putExtra("sysId",sysId);
            SelShopActivity.this.setResult(RESULT_OK,intent);
            //结束当前界面
            SelShopActivity.this.finish();
        }
    }
    class CommonOnClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (MODEL){
                case MAP_MODEL:
                    // The button label always names the mode the next press will switch to.
                    storeMap.setText("地图模式");
                    MODEL = VIEW_MODEL.LIST_MODEL;
                    searchArea.setVisibility(View.VISIBLE);
                    shoplist.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    break;
                case LIST_MODEL:
                    storeMap.setText("列表模式");
                    MODEL = VIEW_MODEL.MAP_MODEL;
                    // The overlay is built at the first switch and refilled from dataList at each
                    // later one, so marker i stays list entry i.
                    if(loadMap){
                        // Markers from the previous visit are removed before dataList, which a
                        // search may have changed, is plotted again.
                        om.removeAll();
                        initMapData();
                        mMapView.refresh();
                        shoplist.setVisibility(View.GONE);
                        searchArea.setVisibility(View.GONE);
                        mMapView.setVisibility(View.VISIBLE);
                    }else {
                        loadMap = true;
                        // The overlay needs the map view to exist, so it is created on the first
                        // map request rather than in onCreate.
                        Drawable marker = getResources().getDrawable(R.drawable.txx_stores_icon);
                        om = new OverlayManage(marker, SelShopActivity.this, mMapView);
                        //向地图添加Overlay
                        initMapData();
                        mMapView.getOverlays().add(om);
                        mMapView.refresh();
                        shoplist.setVisibility(View.GONE);
                        searchArea.setVisibility(View.GONE);
                        mMapView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
    class TextWatchListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            displayMsg.displayMessage("请稍等片刻", "正在请求...");
            try {
                // Each edit re-queries the database and re-sorts the results. The map markers are
                // rebuilt only the next time map mode is entered.
                changeData(s.toString());
                mAdapter.notifyDataSetChanged();
                displayMsg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // The list may already be cleared, so the adapter is told either way.
                mAdapter.notifyDataSetChanged();
                displayMsg.showSmallMsgLong(e.getMessage());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
