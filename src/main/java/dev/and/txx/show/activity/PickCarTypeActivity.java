/*
 * Loads the car models available for the pickup and return shops and times held in the session
 * order, sorts them into three lists shown as switchable tabs, and lets the user pick one before
 * going on to AddValServerActivity. onCreate binds each ListView to a MyAdapter and an item
 * listener that share a CURRENT_STATE, then calls initData. initData queries the service on a
 * worker thread, builds one map per model and posts the rows to the main thread to fill the three
 * data lists. A second thread then asks the cache for images; its callback stores the bitmaps and
 * paints the ImageViews that getView registered. A tap on a row copies its fields into the shared
 * RentCarOrder, and a non-OK result from the next screen clears the picked model again.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.and.cache.inf.InfImgMgr;
import dev.and.cache.inf.InfMgrCache;
import dev.and.cache.utils.CommonUtils;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.MtFind;
import dev.trade.service.bean.MtInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选车型页面
 * 
 */
public class PickCarTypeActivity extends Activity {

    /**
     * Only one of the three lists is visible at a time; the tj list starts visible and the other
     * two are hidden in onCreate.
     */
    private ListView listview_car_type_tj;
    private ListView listview_car_type_jj;
    private ListView listview_car_type_qt;

    /**
     * Each adapter is fixed to one CURRENT_STATE, which decides which of the three data lists
     * below backs it.
     */
    private MyAdapter tjAdapter = new MyAdapter(CURRENT_STATE.TJ);
    private MyAdapter jjAdapter = new MyAdapter(CURRENT_STATE.JJ);
    private MyAdapter qtAdapter = new MyAdapter(CURRENT_STATE.QT);
    /**
     * These lists are only appended to, inside the runnable that initData posts to the main
     * thread. Adapters and item listeners index them by row position, so a position always refers
     * to the list of the same tab.
     */
    private List<Map<String, Object>> recommendDataMap = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> economicDataMap = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> otherDataMap = new ArrayList<Map<String, Object>>();

    private TextView recommendcar;
    private TextView economycar;
    private TextView othercar;
    /**
     * Marks the AddValServerActivity launch so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_ADD_VAL_SERVER = 0X0001;
    private MyApplication app;
    /**
     * The session order is read once in onCreate; initData uses its shops and times for the query,
     * and the price dialog uses its pickup time.
     */
    private RentCarOrder order = null;
    private InfMgrCache cache = null;
    /**
     * Shows the loading dialog started in initData and the short messages; the loading dialog is
     * dismissed inside the image callback.
     */
    DisplayMessageHandler<PickCarTypeActivity> displayMsg = new DisplayMessageHandler<PickCarTypeActivity>(this);
    /**
     * Built while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Maps a cache_id to every ImageView built for it by getView, so setCarTypeImg can fill all of
     * them once bitmaps arrive. The lists keep growing, because each rebuilt row adds its view.
     */
    private Map<String, List<ImageView>> allImageViewCacheMap = new HashMap<String, List<ImageView>>();

    /**
     * Starts empty, so rows built before the images load get a null bitmap. It is replaced as a
     * whole by the image callback.
     */
    Map<String, Bitmap> allImgCache = new HashMap<String, Bitmap>();

    private CommonOnclickListener commonOnclickListener = null;

    /**
     * Used by the adapters and the item listeners to choose which of the three data lists to read.
     */
    private enum CURRENT_STATE {
        TJ, JJ, QT
    }

    private final String TAG = "PickCarTypeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txx_pick_cartype_index);

        // The application, cache and order must be fetched before initData, whose worker thread
        // reads all three.
        app = (MyApplication) this.getApplication();
        commonOnclickListener = new CommonOnclickListener();
        cache = app.getMgrCache();
        this.order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");

        listview_car_type_tj = (ListView) findViewById(R.id.listview_car_type_tj);
        listview_car_type_tj.setAdapter(tjAdapter);
        listview_car_type_jj = (ListView) findViewById(R.id.listview_car_type_jj);

        // Only the tj list is shown at first, to match the tab drawables set by the layout.
        listview_car_type_jj.setVisibility(View.GONE);
        listview_car_type_jj.setAdapter(jjAdapter);
        listview_car_type_qt = (ListView) findViewById(R.id.listview_car_type_qt);
        listview_car_type_qt.setAdapter(qtAdapter);
        listview_car_type_qt.setVisibility(View.GONE);

        listview_car_type_tj.setOnItemClickListener(new CommonOnItemclickListener(CURRENT_STATE.TJ));
        listview_car_type_jj.setOnItemClickListener(new CommonOnItemclickListener(CURRENT_STATE.JJ));
        listview_car_type_qt.setOnItemClickListener(new CommonOnItemclickListener(CURRENT_STATE.QT));

        recommendcar = (TextView) findViewById(R.id.recommendcar);
        recommendcar.setOnClickListener(commonOnclickListener);
        economycar = (TextView) findViewById(R.id.economycar);
        economycar.setOnClickListener(commonOnclickListener);
        othercar = (TextView) findViewById(R.id.othercar);
        othercar.setOnClickListener(commonOnclickListener);

        // Called last so the adapters and listeners are wired before any data can arrive.
        this.initData();

    }

    /**
     * One listener serves all three tab views and tells them apart by reference. Each branch sets
     * the selected drawable on the tapped tab and the unselected ones on the other two, and shows
     * only that tab's list. Any other view is ignored.
     */
    class CommonOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == recommendcar) {
                recommendcar.setBackgroundResource(R.drawable.txx_button_select_1);
                economycar.setBackgroundResource(R.drawable.txx_button_unselect_2);
                othercar.setBackgroundResource(R.drawable.txx_button_unselect_3);
                listview_car_type_tj.setVisibility(View.VISIBLE);
                listview_car_type_jj.setVisibility(View.GONE);
                listview_car_type_qt.setVisibility(View.GONE);
            } else if (v == economycar) {
                recommendcar.setBackgroundResource(R.drawable.txx_button_unselect_1);
                economycar.setBackgroundResource(R.drawable.txx_button_select_2);
                othercar.setBackgroundResource(R.drawable.txx_button_unselect_3);
                listview_car_type_tj.setVisibility(View.GONE);
                listview_car_type_jj.setVisibility(View.VISIBLE);
                listview_car_type_qt.setVisibility(View.GONE);
            } else if (v == othercar) {
                economycar.setBackgroundResource(R.drawable.txx_button_unselect_2);
                recommendcar.setBackgroundResource(R.drawable.txx_button_unselect_1);
                othercar.setBackgroundResource(R.drawable.txx_button_select_3);
                listview_car_type_tj.setVisibility(View.GONE);
                listview_car_type_jj.setVisibility(View.GONE);
                listview_car_type_qt.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * One instance per list, bound to that list's tab, so the position it receives indexes the
     * matching data list.
     */
    class CommonOnItemclickListener implements AdapterView.OnItemClickListener {
        private CURRENT_STATE cv;

        public CommonOnItemclickListener(CURRENT_STATE cv) {
            this.cv = cv;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Map<String, Object>> dataMap = null;
            if (this.cv == CURRENT_STATE.TJ) {
                dataMap = recommendDataMap;
            } else if (this.cv == CURRENT_STATE.JJ) {
                dataMap = economicDataMap;
            } else if (this.cv == CURRENT_STATE.QT) {
                dataMap = otherDataMap;
            }

            // An empty list makes the tap do nothing.
            if (dataMap != null && dataMap.size() > 0) {
                // The count is unboxed for the comparison. Zero keeps the user on this page with a
                // message; any other value fills the order and moves on.
                Integer mt_book_count = (Integer) dataMap.get(position).get("mt_book_count");
                if (mt_book_count == 0) {
                    displayMsg.showSmallMsgLong("\u8f66\u8f86\u5df2\u9884\u8ba2\u6ee1\uff0c\u65e0\u6cd5\u9884\u8ba2");
                } else {
                    Intent intent = new Intent(PickCarTypeActivity.this, AddValServerActivity.class);
                    // The order is fetched again from the session cache under the same key that
                    // onCreate used.
                    RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");

                    // String.valueOf turns any value, including null, into text, so the id is
                    // always set.
                    order.setMtId(String.valueOf(dataMap.get(position).get("sys_id")));
                    // Missing fields get defaults: an empty string for name and mileage, 0 for
                    // term, and empty lists for prices and dates.
                    if (dataMap.get(position).get("mt_name") != null) {
                        order.setMtName(String.valueOf(dataMap.get(position).get("mt_name")));
                    } else {
                        order.setMtName("");
                    }
                    if (dataMap.get(position).get("mt_mileage") != null) {
                        order.setCarUseMile(String.valueOf(dataMap.get(position).get("mt_mileage")));
                    } else {
                        order.setCarUseMile("");
                    }
                    if (dataMap.get(position).get("mt_term") != null) {
                        // The term goes through its text form; a value that is not numeric would
                        // throw NumberFormatException.
                        order.setMtTerm(Integer.valueOf(String.valueOf(dataMap.get(position).get("mt_term"))));
                    } else {
                        order.setMtTerm(0);
                    }
                    if (dataMap.get(position).get("mt_daily_price") != null) {
                        // Prices and dates are passed on as the lists taken from MtInfo. Only the
                        // price entry decides whether both are copied or both replaced by empty
                        // lists.
                        order.setMtDailyPrice((List<Float>) dataMap.get(position).get("mt_daily_price"));
                        order.setMtDailyDate((List<Date>) dataMap.get(position).get("mt_daily_date"));
                    } else {
                        order.setMtDailyPrice(new ArrayList<Float>());
                        order.setMtDailyDate(new ArrayList<Date>());
                    }
                    // The outcome is handled in onActivityResult under REQUEST_ADD_VAL_SERVER.
                    startActivityForResult(intent, REQUEST_ADD_VAL_SERVER);
                }
            }
        }
    }

    /**
     * getCount, getItem and getView each choose their list by CURRENT_PAGE at call time. The
     * adapter therefore reflects whatever its list holds when notifyDataSetChanged fires.
     */
    class MyAdapter extends BaseAdapter {
        public MyAdapter(CURRENT_STATE whichPage) {
            this.CURRENT_PAGE = whichPage;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row would still show the car it was built for, so every row is built anew.
            convertView = null;
            if (convertView == null) {
                View item = View.inflate(PickCarTypeActivity.this, R.layout.txx_pick_cartype_list_item, null);

                List<Map<String, Object>> dataMap = null;
                if (CURRENT_PAGE == CURRENT_STATE.TJ) {
                    dataMap = recommendDataMap;
                } else if (CURRENT_PAGE == CURRENT_STATE.JJ) {
                    dataMap = economicDataMap;
                } else if (CURRENT_PAGE == CURRENT_STATE.QT) {
                    dataMap = otherDataMap;
                }
                if (dataMap != null && dataMap.size() > 0) {

                    // The term caps how many daily prices the dialog lists, at most seven. For
                    // example, a term of 10 gives 7 entries and a term of 3 gives 3.
                    int rentDays = (Integer) dataMap.get(position).get("mt_term");
                    if (rentDays > 7) {
                        rentDays = 7;
                    }

                    // Both lists are captured by the click listener, which reads index day from
                    // each, so each must hold at least rd entries.
                    final List<Integer> dayPriceList = (List<Integer>) dataMap.get(position).get("mt_daily_price");
                    final List<Date> dailyDayList = (List<Date>) dataMap.get(position).get("mt_daily_date");

                    final int rd = rentDays;
                    // The calendar starts at the order's pickup time at each tap. It moves forward
                    // one day per row, so row n falls on pickup day plus n.
                    final Calendar cal = Calendar.getInstance();
                    // Server dates are formatted with zero-padded month and day. The calendar
                    // fallback builds its text from fields without padding, adding 1 to the month
                    // because Calendar months start at 0.
                    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    TextView avgPrice = (TextView) item.findViewById(R.id.avg_price);
                    avgPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One dialog line per day, up to rd.
                            String[] dayPriceDetail = new String[rd];
                            cal.setTime(order.getGetCarTime());
                            for (int day = 0; day < rd; day++) {
                                // The calendar advances on every pass, even when a server date is
                                // used, so fallback dates stay aligned with their position.
                                if (dailyDayList.get(day) != null) { // 显示指定的日期
                                    dayPriceDetail[day] = df.format(dailyDayList.get(day)) + "  "
                                            + dayPriceList.get(day) + "\u5143";
                                } else { // 显示当前的日期
                                    dayPriceDetail[day] = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
                                            + "-" + cal.get(Calendar.DAY_OF_MONTH) + "  " + dayPriceList.get(day)
                                            + "\u5143";
                                }
                                cal.add(Calendar.DAY_OF_MONTH, 1);
                            }
                            // The items get no click listener and the negative button only closes
                            // the dialog.
                            new AlertDialog.Builder(PickCarTypeActivity.this).setTitle("\u6bcf\u65e5\u4ef7\u683c")
                                    .setItems(dayPriceDetail, null).setNegativeButton("\u786e\u5b9a", null).show();
                        }
                    });

                    // 获取车辆图片
                    ImageView carPhoto = (ImageView) item.findViewById(R.id.carPhoto);
                    // Rows without a cache_id show the placeholder drawable at once and are never
                    // registered for later images.
                    Object cacheId = dataMap.get(position).get("cache_id");
                    if (cacheId == null) {
                        carPhoto
                                .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.txx_pickcartype_nopic));
                    } else {
                        // The first row for a cache_id creates its view list; later rows with the
                        // same id append to it. Either way the row shows whatever bitmap is cached
                        // so far, which is null before the images load.
                        if (allImageViewCacheMap.get(cacheId) == null) {
                            List<ImageView> imgviewList = new ArrayList<ImageView>();
                            imgviewList.add(carPhoto);
                            allImageViewCacheMap.put(cacheId.toString(), imgviewList);
                            carPhoto.setImageBitmap(allImgCache.get(cacheId.toString()));
                        } else {
                            List<ImageView> imgviewList = allImageViewCacheMap.get(cacheId.toString());
                            imgviewList.add(carPhoto);
                            carPhoto.setImageBitmap(allImgCache.get(cacheId.toString()));
                        }
                    }

                    // 简单信息展示，如:雪佛兰科鲁
                    TextView carsimple_first = (TextView) item.findViewById(R.id.carsimple_first);
                    // Name and oprtype are joined with two spaces on one line.
                    String mt_name = (String) dataMap.get(position).get("mt_name");
                    String mt_oprtype = (String) dataMap.get(position).get("mt_oprtype");
                    carsimple_first.setText(mt_name + "  " + mt_oprtype);

                    // 预授权信息
                    TextView pre_auth_money = (TextView) item.findViewById(R.id.pre_auth_money);
                    // Auth price and mileage are cast to String, and average price and book count
                    // to Integer; a value of another type from MtInfo throws ClassCastException
                    // here.
                    String mt_auth_price = (String) dataMap.get(position).get("mt_auth_price");
                    pre_auth_money.setText(mt_auth_price);

                    // 平均价格
                    TextView avg_price = (TextView) item.findViewById(R.id.avg_price);
                    Integer mt_avg_price = (Integer) dataMap.get(position).get("mt_avg_price");
                    if (mt_avg_price != null && !"".equals(mt_avg_price)) {
                        // Html.fromHtml renders the average price underlined, with a per-day unit;
                        // a null price leaves the text empty.
                        avg_price.setText(Html.fromHtml("<u " + "style='color:red;'>" + mt_avg_price.toString()
                                + "\u5143/\u5929</u>"));
                    } else {
                        avg_price.setText("");
                    }

                    // 设置使用里程
                    TextView use_mile_num = (TextView) item.findViewById(R.id.use_mile_num);
                    String mt_mileage = (String) dataMap.get(position).get("mt_mileage");
                    use_mile_num.setText(mt_mileage);

                    // 剩余数量
                    TextView car_rest_num = (TextView) item.findViewById(R.id.car_rest_num);
                    Integer mt_book_count = (Integer) dataMap.get(position).get("mt_book_count");
                    // Uses the same zero test as the item click, so the label and the click
                    // behaviour agree.
                    if (mt_book_count == 0) {
                        car_rest_num.setText("\u5df2\u5b9a\u6ee1");
                    } else {
                        car_rest_num.setText("\u53ef\u9884\u8ba2");
                    }

                }
                // With an empty data list the inflated row is returned blank.
                return item;
            }
            return convertView;
        }

        /**
         * Set once in the constructor and never changed.
         */
        private CURRENT_STATE CURRENT_PAGE;

        @Override
        public int getCount() {
            List<Map<String, Object>> dataMap = null;
            if (CURRENT_PAGE == CURRENT_STATE.TJ) {
                dataMap = recommendDataMap;
            } else if (CURRENT_PAGE == CURRENT_STATE.JJ) {
                dataMap = economicDataMap;
            } else if (CURRENT_PAGE == CURRENT_STATE.QT) {
                dataMap = otherDataMap;
            }
            // The row count is the current size of the chosen list.
            return dataMap.size();
        }

        @Override
        public Object getItem(int position) {
            List<Map<String, Object>> dataMap = null;
            if (CURRENT_PAGE == CURRENT_STATE.TJ) {
                dataMap = recommendDataMap;
            } else if (CURRENT_PAGE == CURRENT_STATE.JJ) {
                dataMap = economicDataMap;
            } else if (CURRENT_PAGE == CURRENT_STATE.QT) {
                dataMap = otherDataMap;
            }
            return dataMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_ADD_VAL_SERVER:
            // Any result other than RESULT_OK, such as pressing back, clears the model id, name,
            // daily prices and daily dates on the session order. Mileage and term keep the values
            // set on the tap.
            if (resultCode != RESULT_OK) {
                RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
                order.setMtId(null);
                order.setMtName(null);
                order.setMtDailyPrice(null);
                order.setMtDailyDate(null);
            }
            break;
        }
    }

    /**
     * Shows the loading dialog, then does all network and cache work on worker threads and posts
     * every UI change back through handler.
     */
    private void initData() {
        displayMsg.displayJudgeMessage("\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u8f66\u578b", true, false, null);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InfTxxShow infTxxShow = app.getTxxShowServer();

                    // The query takes the order's pickup shop and time and its return shop and
                    // time, with null in the third and sixth places.
                    MtFind mfind = new MtFind(order.getGetCarShopId(), order.getGetCarTime(), null,
                            order.getReturnCarShopId(), order.getReturnCarTime(), null);
                    // The service call runs on this worker thread, off the main thread.
                    List<MtInfo> mtFindList = infTxxShow.selectMt(mfind);

                    // 调函数，通过缓存

                    final Map<String, Date> requestMap = new HashMap<String, Date>();
                    // The rows are gathered here and handed to the lists on the main thread.
                    final List<Map<String, Object>> recommend = new ArrayList<Map<String, Object>>();
                    final List<Map<String, Object>> economic = new ArrayList<Map<String, Object>>();
                    final List<Map<String, Object>> other = new ArrayList<Map<String, Object>>();
                    // One map per MtInfo; its keys are the ones getView and the item listener read
                    // back.
                    for (MtInfo mtInfo : mtFindList) {

                        if (CommonUtils.notEmpty(mtInfo.getCacheID())) {
                            cache.initMap(PickCarTypeActivity.this, requestMap, mtInfo.getCacheID());
                            Log.d(TAG, mtInfo.getCacheID());
                        }
                        Map<String, Object> listData = new HashMap<String, Object>();
                        listData.put("sys_id", mtInfo.getSys_id());
                        listData.put("cache_id", mtInfo.getCacheID());
                        listData.put("mt_name", mtInfo.getMt_name());
                        listData.put("mt_brand", mtInfo.getMt_brand());
                        listData.put("mt_oprtype", mtInfo.getMt_oprtype());
                        listData.put("mt_mileage", mtInfo.getMt_mileage());
                        listData.put("mt_auth_price", mtInfo.getMt_auth_price());
                        listData.put("mt_avg_price", mtInfo.getMt_avg_price());
                        listData.put("mt_term", mtInfo.getMt_term());
                        listData.put("mt_daily_price", mtInfo.getMt_daily_price());
                        listData.put("mt_daily_date", mtInfo.getMt_daily_date());
                        listData.put("mt_book_count", mtInfo.getMt_book_count());

                        // Sorting is by exact mt_type text, and each model goes to one of the
                        // three tabs.
                        if ("\u63a8\u8350\u8f66\u578b".equals(mtInfo.getMt_type())) {
                            recommend.add(listData);
                        } else if ("\u7ecf\u6d4e\u8f66\u578b".equals(mtInfo.getMt_type())) {
                            economic.add(listData);
                        } else { // 其他车型
                            other.add(listData);
                        }

                    }

                    // The lists are changed and the adapters notified on the UI thread, as
                    // ListView requires.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            recommendDataMap.addAll(recommend);
                            economicDataMap.addAll(economic);
                            otherDataMap.addAll(other);
                            // 实现数据展示
                            tjAdapter.notifyDataSetChanged();
                            jjAdapter.notifyDataSetChanged();
                            qtAdapter.notifyDataSetChanged();

                        }
                    });

                    // Started right after the post, so images may be requested before the rows are
                    // built. Rows built later still read allImgCache directly in getView.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // 开启图片取得线程
                                cache.findImgCache(PickCarTypeActivity.this, handler, requestMap, new InfImgMgr() {

                                    @Override
                                    public void doImg(Map<String, Bitmap> imgCacheMap) throws Exception {
                                        // Later getView calls read this map, so rows built after
                                        // the callback get their image without setCarTypeImg.
                                        allImgCache = imgCacheMap;
                                        // Fills the views registered so far before the loading
                                        // dialog is dismissed.
                                        setCarTypeImg();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // 取消图片线程等待
                                                displayMsg.dismiss();
                                            }
                                        });
                                    }
                                });

                                // 异常处理
                            } catch (final Exception e) {
                                // The error message is shown on the UI thread through the handler.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        displayMsg.showSmallMsgLong(e.getMessage());
                                    }
                                });
                            }

                        }
                    }).start();

                } catch (final Exception e) {
                    // This catch covers the service query and the building of the rows.
                    e.printStackTrace();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            displayMsg.showSmallMsgLong(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * For each registered cache_id, every ImageView gets the fetched bitmap, or the placeholder
     * drawable if the cache returned none for that id.
     */
    private void setCarTypeImg() {
        for (Map.Entry<String, List<ImageView>> entry : allImageViewCacheMap.entrySet()) {
            String cacheId = entry.getKey();
            List<ImageView> imgList = entry.getValue();
            for (ImageView img : imgList) {
                Bitmap imgBitMap = allImgCache.get(cacheId);
                if (imgBitMap == null) {
                    img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.txx_pickcartype_nopic));
                } else {
                    img.setImageBitmap(imgBitMap);
                }
            }
        }
    }

}
