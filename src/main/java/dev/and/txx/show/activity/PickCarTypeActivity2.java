/*
 * Shows the car models available for the session's rental order, lets the user filter them by
 * brand or level and sort them by average price, and passes the chosen model on to the
 * add-value-service screen. initData fetches the models and the brand and level lists on a
 * background thread. It posts the list fill to the main thread through handler, then loads images
 * on a second thread. mtFindList keeps the full fetched set, while mtInfoListData is the filtered,
 * sorted copy that MyAdapter reads. After every change to it, setInitMtInfoListData must run
 * before notifyDataSetChanged so getView knows where the first ordinary row sits. getView records
 * each row's ImageView per cache id so setCarTypeImg can fill them once the bitmaps arrive.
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
import android.widget.GridView;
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
import dev.trade.service.bean.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 选择车型界面
 *
 */
public class PickCarTypeActivity2 extends Activity {
	
	//启动意图参数  ..
	private final static int REQUEST_ADD_VAL_SERVER = 1;
	
	private MyApplication app ;
	private InfMgrCache cache;
	/**
	 * Read from the session cache once in onCreate and used for the query's shop ids and times and
	 * for the pickup date in the daily-price dialog; the row click and onActivityResult fetch the
	 * session object again instead of using this field.
	 */
	private RentCarOrder order = null ;
	private CommonOnclickListener commonOnclickListener = null ;
	private CommonGridOnclickListener commonGridOnclickListener = null ;
	private ListView allCarList ;
	private GridView carBrandGridview ;
	private GridView carLevelGridview ;
	private TextView rentFee ;
	private TextView carBrand ;
	private TextView carLevel ;
	/**
	 * Stays null until a header is tapped, in which case a grid click filters nothing and
	 * updateList empties the list.
	 */
	private String currentGrid ;  // brand, level
	/**
	 * False means ascending; updateList and the first load reuse it, so filtering keeps the
	 * direction last chosen with the rent-fee header.
	 */
	private boolean isRentFeeDown = false ;  // 租金降序标志
	
	/**
	 * Full result of selectMt, sorted so recommended models come first; it is never filtered, so
	 * updateList can always rebuild the shown list from it.
	 */
	private List<MtInfo> mtFindList = new ArrayList<MtInfo>() ; 
	
	/**
	 * The rows MyAdapter shows; updateList clears and refills it, and the sort handlers reorder it
	 * in place.
	 */
	private List<MtInfo> mtInfoListData = new ArrayList<MtInfo>() ; 
	
	/**
	 * Index 0 holds "不限" and the server's values follow, so a grid position indexes straight into
	 * these lists.
	 */
	private List<String> allMtBrands = new ArrayList<String>() ; 
	private List<String> allMtLevel = new ArrayList<String>() ; 
	
	//Map容器，用于保存   图片ID--ImageView组件引用  ；— 然后最后一次性 loop，set图片
	private Map<String,List<ImageView>> allImageViewCacheMap = new HashMap<String, List<ImageView>>();
	//整体图片缓存集合
	Map<String,Bitmap> allImgCache = new HashMap<String, Bitmap>();
	MyAdapter allListAdapter = new MyAdapter() ;
	DisplayMessageHandler<PickCarTypeActivity2> displayMsg =  new DisplayMessageHandler<PickCarTypeActivity2>(this);
    
    /**
     * Created as a field initializer while the activity is built on the main thread, so runnables
     * posted to it from worker threads run on the main thread.
     */
    Handler handler = new Handler(); // 消息队列
	private final String TAG = PickCarTypeActivity2.class.getSimpleName();
	
	/**
	 * initView must run before initData so the list adapter is attached before the posted fill
	 * calls notifyDataSetChanged, and order must be set first because initData's worker thread
	 * reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_pick_cartype_index_v2);
		this.app = (MyApplication) getApplication();
		this.commonOnclickListener = new CommonOnclickListener();
		this.commonGridOnclickListener = new CommonGridOnclickListener() ;
		this.cache = app.getMgrCache();
		this.order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
		initView() ;
		initData() ;
        
        

	}
	
	
	/**
	 * 初始化
	 */
	private void initView() {
		this.rentFee  = (TextView) findViewById(R.id.rent_fee);
		this.carBrand = (TextView) findViewById(R.id.car_brand);
		this.carLevel = (TextView) findViewById(R.id.car_level);
		this.rentFee.setOnClickListener(commonOnclickListener);
		this.carBrand.setOnClickListener(commonOnclickListener);
		this.carLevel.setOnClickListener(commonOnclickListener);
		
		this.allCarList = (ListView) findViewById(R.id.all_car_list);
		// The list starts empty and fills only when initData's posted runnable copies mtFindList
		// into mtInfoListData.
		allCarList.setAdapter(allListAdapter);
		allCarList.setOnItemClickListener(new CommonOnItemclickListener());
		
		this.carBrandGridview = (GridView) findViewById(R.id.car_brand_gridview);
		carBrandGridview.setOnItemClickListener(commonGridOnclickListener);
		this.carLevelGridview = (GridView) findViewById(R.id.car_level_gridview);
		carLevelGridview.setOnItemClickListener(commonGridOnclickListener);
	}
	
	
	/**
	 * 根据选择条件重置列表数据源
	 */
	private void updateList(String currentGrid, String queryStr) {
		
		// Each filter starts again from the full mtFindList, so filters never stack; choosing a
		// brand drops any earlier level filter.
		this.mtInfoListData.clear();
		// With "不限" every model is kept; otherwise the brand grid matches mt_brand and the level
		// grid matches mt_type exactly, so picking brand X keeps only models whose mt_brand equals
		// X.
		if("brand".equals(currentGrid)) {   // 选中品牌
			for(MtInfo mtInfo : this.mtFindList) {
				
				if("不限".equals(queryStr)) {
					this.mtInfoListData.add(mtInfo) ;
				} else if(queryStr.equals(mtInfo.getMt_brand())) {              //不限的也筛选进来..(判断条件)
					this.mtInfoListData.add(mtInfo) ;
				}
			}
		} else if("level".equals(currentGrid)) {   // 选中车型
			for(MtInfo mtInfo : this.mtFindList) {
				if("不限".equals(queryStr)) {
					this.mtInfoListData.add(mtInfo) ;
				} else if(queryStr.equals(mtInfo.getMt_type())) {             //不限的也筛选进来..(判断条件)
					this.mtInfoListData.add(mtInfo) ;
				}
			}
		}
		
		Collections.sort(mtInfoListData, new AvgPriceSortComparator(this.isRentFeeDown)) ; // 按当前租金排序方向排序
		// Row positions change after sorting, so the first-row markers are recomputed only after
		// the sort.
		this.setInitMtInfoListData() ;
		this.allListAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Index of the first recommended row and of the first ordinary row in mtInfoListData, or -1
	 * when there is none; getView reads ptMtTypePos to place the ordinary-section title.
	 */
	private int tjMtTypePos = -1 ;
	private int ptMtTypePos = -1 ;
	/**
	 * A single pass keeps the first index of each kind, so types [推荐车型, 推荐车型, X, Y] give
	 * tjMtTypePos 0 and ptMtTypePos 2.
	 */
	private void setInitMtInfoListData() {
		tjMtTypePos = -1 ;
		ptMtTypePos = -1 ;
		for(int i = 0 ; i < mtInfoListData.size(); i++) {
			if("推荐车型".equals(mtInfoListData.get(i).getMt_type())) {
				if(tjMtTypePos == -1) {
					tjMtTypePos = i ;
				}
			} else {
				if(ptMtTypePos == -1) {
					ptMtTypePos = i ;
				}
			}
		}
	}
	
	/**
	 * Handles the three header views: the rent-fee header flips the sort, and the brand and level
	 * headers each open their own grid and close the other one.
	 */
	class CommonOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == rentFee) {
				// The first tap sets descending order, since the flag starts false.
				isRentFeeDown = !isRentFeeDown ;
				if(isRentFeeDown) {
					rentFee.setBackgroundResource(R.drawable.txx_carpricesorted_down);
					Collections.sort(mtInfoListData, new AvgPriceSortComparator(true)) ; // 从高到低排序
				} else {
					rentFee.setBackgroundResource(R.drawable.txx_carpricesorted_up);
					Collections.sort(mtInfoListData, new AvgPriceSortComparator(false)) ; // 从低到高排序
				}
				setInitMtInfoListData();
				allListAdapter.notifyDataSetChanged();
			} else if(v == carBrand) {
				currentGrid = "brand" ;
				carBrand.setBackgroundResource(R.drawable.txx_carbrandtitle_down);
				carLevel.setBackgroundResource(R.drawable.txx_carleveltitle_up);
				carLevelGridview.setVisibility(View.GONE);
				
				// A new adapter is built on each tap, but it wraps the activity's shared brand
				// list itself, so the grid shows whatever initData has loaded by then.
				GridAdapter   brandAdapter = new GridAdapter(GRIDVIEW_TYPE.CAR_BRAND);
				carBrandGridview.setAdapter(brandAdapter);
				setInitMtInfoListData();
				brandAdapter.notifyDataSetChanged();
				carBrandGridview.setVisibility(View.VISIBLE);
			} else if(v == carLevel) {
				currentGrid = "level" ;
				carLevel.setBackgroundResource(R.drawable.txx_carleveltitle_down);
				carBrand.setBackgroundResource(R.drawable.txx_carbrandtitle_up);
				carBrandGridview.setVisibility(View.GONE);
				
				GridAdapter   levelAdapter = new GridAdapter(GRIDVIEW_TYPE.CAR_LEVEL);
				carLevelGridview.setAdapter(levelAdapter);
				setInitMtInfoListData();
				levelAdapter.notifyDataSetChanged();
				carLevelGridview.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Both grids share this listener; currentGrid decides which list the position indexes, and it
	 * matches the list the open grid's adapter shows.
	 */
	class CommonGridOnclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// If currentGrid is neither value, queryStr stays empty and updateList clears the
			// list.
			String queryStr = "" ; 
			if("brand".equals(currentGrid)) {
				queryStr = allMtBrands.get(position) ;
				carBrand.setBackgroundResource(R.drawable.txx_carbrandtitle_up);
				carBrandGridview.setVisibility(View.GONE);
			} else if("level".equals(currentGrid)) {
				queryStr = allMtLevel.get(position) ;
				carLevel.setBackgroundResource(R.drawable.txx_carleveltitle_up);
				carLevelGridview.setVisibility(View.GONE);
			}
			updateList(currentGrid, queryStr);
		}
		
	}
	
	
	/**
	 * Copies the tapped model's id, name, mileage, term and daily prices into the session order,
	 * then opens AddValServerActivity for a result.
	 */
	class CommonOnItemclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			List<MtInfo> dataList = mtInfoListData ;
			
			if(dataList != null && dataList.size() > 0) {   // 容器数不为空可以进行点击操作
				Integer mt_book_count = dataList.get(position).getMt_book_count();   // 判断车型是否预订完
				// A book count of 0 marks the model as fully booked; only a message is shown and
				// no screen is opened.
				if(mt_book_count == 0) {
					displayMsg.showSmallMsgLong("车辆已预订满，无法预订");
				} else {
					Intent       intent = new Intent(PickCarTypeActivity2.this,AddValServerActivity.class) ;
					RentCarOrder order =  (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
					order.setMtId(String.valueOf(dataList.get(position).getSys_id())) ;
					// Missing fields become an empty string, 0 or empty lists, so the order never
					// carries null for these after a selection.
					if(dataList.get(position).getMt_name() != null){
						order.setMtName(String.valueOf(dataList.get(position).getMt_name())) ;
					} else {
						order.setMtName("") ;
					}
					if(dataList.get(position).getMt_mileage() != null){
						order.setCarUseMile(String.valueOf(dataList.get(position).getMt_mileage())) ;
					} else {
						order.setCarUseMile("") ;
					}
					if(dataList.get(position).getMt_term() != null){
						order.setMtTerm(dataList.get(position).getMt_term());
					} else {
						order.setMtTerm(0);
					}
					if(dataList.get(position).getMt_daily_price() != null){
						// The daily dates are copied only together with a non-null price list;
						// otherwise both get empty lists.
						order.setMtDailyPrice(dataList.get(position).getMt_daily_price());
						order.setMtDailyDate(dataList.get(position).getMt_daily_date()) ; 
					} else {
						order.setMtDailyPrice(new ArrayList<>());
						order.setMtDailyDate(new ArrayList<>()) ;
					}
					// onActivityResult clears the model fields again unless this screen returns
					// RESULT_OK.
					startActivityForResult(intent,REQUEST_ADD_VAL_SERVER);
				}
			}

		}
		
	}
	
	/**
	 * Reads mtInfoListData directly and inflates a new view on every getView call without reusing
	 * convertView.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mtInfoListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mtInfoListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null ;
			
			// Layout choice: the first ordinary row gets the layout with a visible title, other
			// ordinary rows the plain one, and a recommended row gets the tj layout only at
			// position 0; for [推荐车型, 推荐车型, X] rows 0, 1 and 2 use tj, pt and pt_incl_title.
			if(!("推荐车型".equals(mtInfoListData.get(position).getMt_type()))) {
				if(position == ptMtTypePos) {
					item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_pick_cartype_list_item_pt_incl_title, null);
					TextView blankTextView = (TextView) item.findViewById(R.id.blank_text);
					blankTextView.setVisibility(View.VISIBLE);
				} else {
					item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_pick_cartype_list_item_pt, null);
				}
			} else {
				if(position == 0) {
					item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_pick_cartype_list_item_tj, null);
				} else {
					item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_pick_cartype_list_item_pt, null);
				}
			}
			
			/* 各控件 */
			final MtInfo mtInfo = mtInfoListData.get(position) ;
			// Number of days listed in the price dialog; a null term gives 0, so the dialog then
			// has no lines.
			final int rd = mtInfo.getMt_term() == null ? 0 : mtInfo.getMt_term();
			// The dialog reads dayPriceList at indexes 0 to rd-1, so it needs at least rd entries.
			final List<Float> dayPriceList = mtInfo.getMt_daily_price() ;
			final List<Date>  dailyDayList = mtInfo.getMt_daily_date() ;
			final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			final Calendar cal = Calendar.getInstance();
			
			final TextView avg_price = (TextView) item.findViewById(R.id.avg_price);
			avg_price.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each line shows the day's price, with the date from dailyDayList when
					// present; a missing date falls back to pickup time plus i days. With rd 3 and
					// dates [null, d2, null] the lines show pickup, d2 and pickup plus two days.
					String[] dayPriceDetail = new String[rd];
					// The pickup time is the start date for the fallback daily dates, at each tap.
					cal.setTime(order.getGetCarTime());
					for (int i = 0; i < rd; i++) {
						// With no date list at all, each line shows only the price.
						if(dailyDayList == null) {
							dayPriceDetail[i] = String.valueOf(dayPriceList.get(i)) + "元" ;
						} else {
							if(dailyDayList.get(i) != null) {
								dayPriceDetail[i] = df.format(dailyDayList.get(i)) + "  "
													+ dayPriceList.get(i) + "元";
							} else {
								dayPriceDetail[i] = cal.get(Calendar.YEAR) + "-"
													+ (cal.get(Calendar.MONTH) + 1) + "-"
													+ cal.get(Calendar.DATE) + "  "
													+ dayPriceList.get(i) + "元";
							}
						}
						// The calendar advances on every pass, whether or not its date was used,
						// which keeps the fallback for index i at pickup plus i days.
						cal.add(Calendar.DATE, 1);
					}
					new AlertDialog.Builder(
							PickCarTypeActivity2.this)
							.setTitle("每日价格")
							.setItems(dayPriceDetail, null)
							.setNegativeButton("确定", null)
							.show();
				}

			});
			
			ImageView carPhoto = (ImageView) item.findViewById(R.id.carPhoto);
			TextView carsimple_first = (TextView) item.findViewById(R.id.carsimple_first);
			TextView pre_auth_money = (TextView) item.findViewById(R.id.pre_auth_money);
			TextView use_mile_num = (TextView) item.findViewById(R.id.use_mile_num);
			TextView car_rest_num = (TextView) item.findViewById(R.id.car_rest_num);
			
			/**
			 * 图片缓存
			 */
			String cacheId = mtInfo.getCacheID();
			
			// A model without a cache id gets the placeholder at once; otherwise its ImageView is
			// recorded under the id so setCarTypeImg can set it later.
			if(cacheId == null){
				carPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.txx_pickcartype_nopic));
			} else if(allImageViewCacheMap.get(cacheId) == null ) {
				List<ImageView> imgviewList = new ArrayList<ImageView>();
				imgviewList.add(carPhoto) ;
				allImageViewCacheMap.put(cacheId, imgviewList) ;
				
				// Until the image thread replaces allImgCache, this lookup finds nothing and the
				// view gets a null bitmap.
				carPhoto.setImageBitmap(allImgCache.get(cacheId));
			} else {
				List<ImageView> imgviewList = allImageViewCacheMap.get(cacheId);
				imgviewList.add(carPhoto) ;
				carPhoto.setImageBitmap(allImgCache.get(cacheId));
			}
			
			/**
			 * 属性值设置
			 */
			//平均价格
			Integer mt_avg_price = mtInfo.getMt_avg_price();
			// The average price is underlined via Html.fromHtml and opens the daily-price dialog
			// when tapped.
			if(mt_avg_price != null) {
				avg_price.setText(Html.fromHtml("<u style='color:red;'>"+mt_avg_price.toString()+"</u>"));
			} else {
				avg_price.setText("");
			}
			//车名字
			String mt_name    = mtInfo.getMt_name();
			//变速自动
			String mt_oprtype = mtInfo.getMt_oprtype();
			carsimple_first.setText(mt_name + "  " + mt_oprtype);
			//预授权金额
			String mt_auth_price = mtInfo.getMt_auth_price();
			pre_auth_money.setText("预授权：" + mt_auth_price);
			//里程数
			String mt_mileage = mtInfo.getMt_mileage();
			use_mile_num.setText("公里数："+ mt_mileage);
			Integer mt_book_count = mtInfo.getMt_book_count();
			// Same book-count test as the row click, so a row marked 已定满 cannot be opened.
			if(mt_book_count == 0) {
				car_rest_num.setText("已定满");
			} else {
				car_rest_num.setText("可预订");
			}
			
			return item;
		}
		
	}
	
	/**
	 * Recommended models always sort ahead of the rest; within each group, sort true gives
	 * descending average price and false ascending. With false, prices 300 and 200 return 1, so
	 * 200 comes first.
	 */
	class AvgPriceSortComparator implements Comparator<MtInfo> {
		
		private boolean sort ;
		
		public AvgPriceSortComparator(boolean sort) {
			this.sort = sort ;
		}
		
		@Override
		public int compare(MtInfo mt1, MtInfo mt2) {
			// The four type branches cover every pair, so this initial value is always replaced.
			int flg = -1;
			// A model without an average price sorts as 0.
			int price1 = mt1.getMt_avg_price() == null ? 0 : mt1.getMt_avg_price();
			int price2 = mt2.getMt_avg_price() == null ? 0 : mt2.getMt_avg_price();
			if("推荐车型".equals(mt1.getMt_type()) && !"推荐车型".equals(mt2.getMt_type())) {
				flg = -1 ;
			} else if(!"推荐车型".equals(mt1.getMt_type()) && "推荐车型".equals(mt2.getMt_type())) {
				flg = 1 ;
			} else if("推荐车型".equals(mt1.getMt_type()) && "推荐车型".equals(mt2.getMt_type())) {
				if(price1 > price2) {
					if(sort) {
						flg = -1;
					} else {
						flg = 1 ;
					}
				} else if(price1 < price2){
					if(!sort) {
						flg = -1;
					} else {
						flg = 1 ;
					}
				} else {
					flg = 0 ;
				}
			} else if(!"推荐车型".equals(mt1.getMt_type()) && !"推荐车型".equals(mt2.getMt_type())) {
				if(price1 > price2) {
					if(sort) {
						flg = -1;
					} else {
						flg = 1 ;
					}
				} else if(price1 < price2){
					if(!sort) {
						flg = -1;
					} else {
						flg = 1 ;
					}
				} else {
					flg = 0 ;
				}
			}
			
			return flg;
		}
	}
	
	
	/**
	 * Only moves recommended models ahead and calls all others equal; Collections.sort is stable,
	 * so the server's order is kept within each group.
	 */
	class DistinguishTjComparator implements Comparator<MtInfo> {
		@Override
		public int compare(MtInfo mt1, MtInfo mt2) {
			int flg = -1;
			if("推荐车型".equals(mt1.getMt_type()) && !"推荐车型".equals(mt2.getMt_type())) {
				flg = -1 ;
			} else if(!"推荐车型".equals(mt1.getMt_type()) && "推荐车型".equals(mt2.getMt_type())) {
				flg = 1 ;
			} else {
				flg = 0 ;
			}
			return flg;
		}
		
	}

	/**
	 * On any result other than RESULT_OK, the model id, name and daily price and date lists are
	 * cleared in the session order; mileage and term keep the values set by the row click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_ADD_VAL_SERVER && resultCode != Activity.RESULT_OK) {
			RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
			order.setMtId(null);
			order.setMtName(null);
			order.setMtDailyPrice(null);
			order.setMtDailyDate(null);
		}
	}
	
	/**
	 * Picks which of the activity's two lists a GridAdapter shows.
	 */
	private enum GRIDVIEW_TYPE {CAR_BRAND, CAR_LEVEL};
	class GridAdapter extends BaseAdapter {
		
		/**
		 * The constructor replaces this with a reference to allMtBrands or allMtLevel, so
		 * positions match what CommonGridOnclickListener indexes.
		 */
		private List<String>  allMtData = new ArrayList<String>();
		GRIDVIEW_TYPE TYPE ;
		
		public GridAdapter(GRIDVIEW_TYPE TYPE) {
			this.TYPE = TYPE ;
			
			if(TYPE == GRIDVIEW_TYPE.CAR_BRAND) {
				allMtData = allMtBrands;
			} else if(TYPE == GRIDVIEW_TYPE.CAR_LEVEL) {
				allMtData = allMtLevel ;
			}
		}

		@Override
		public int getCount() {
			return allMtData.size();
		}

		@Override
		public Object getItem(int position) {
			return allMtData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null ;
			// Position 0, the "不限" entry, uses its own item layout; the other entries share the
			// second one.
			if(position == 0) {
				item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_carbrand_grid_item2, null);
				TextView item_name = (TextView) item.findViewById(R.id.item_name);
				item_name.setText(allMtData.get(position));
			} else {
				item = View.inflate(PickCarTypeActivity2.this, R.layout.txx_carbrand_grid_item, null);
				TextView item_name = (TextView) item.findViewById(R.id.item_name);
				item_name.setText(allMtData.get(position));
			}
			
			return item;
		}
		
	}
	
	/**
	 * Plain id and name holder with accessors.
	 */
	class GridData {
		private Long id ;
		private String name ;
		
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
	}
	
	
	
	/**
	 * 加载车型
	 */
	private void initData() {
		// The loading dialog stays up until the image callback dismisses it through handler.
		displayMsg.displayJudgeMessage("提示", "正在加载车型", true, false, null); // 调用"加载进度条"
		new Thread(new Runnable() {    // 开启线程
						@Override
						public void run() {
							try {
								InfTxxShow infTxxShow = app.getTxxShowServer();
								// Built from the order's pickup and return shop ids and times, so
								// order must be set before initData runs.
								MtFind mfind = new MtFind(order.getGetCarShopId(),order.getGetCarTime(),null,order.getReturnCarShopId(),order.getReturnCarTime(),null);
								
								// 推荐车型增加查询条件
								UserInfo user = app.getUserInfo();
								// The user level is added to the query only when the application
								// returns a user.
								if(user != null) {
									mfind.setPCustClassId(user.getUser_levelId()); 
								}
								
								mtFindList = infTxxShow.selectMt(mfind);    // 网络请求获取初始化数据
								// Filled by cache.initMap for each model with a non-empty cache id
								// and handed on to findImgCache on the image thread.
								final Map<String,Date>  requestMap = new HashMap<String,Date>() ;
								
								// "不限" goes first in both lists, so grid position 0 keeps every
								// model in updateList.
								allMtBrands.add("不限") ;
								allMtBrands.addAll(infTxxShow.getAllMtBrands(order.getGetCarShopId())) ;
								
								allMtLevel.add("不限") ;
								allMtLevel.addAll(infTxxShow.getAllMtTypes(order.getGetCarShopId()));
								
								for(MtInfo mtInfo : mtFindList) {
									if(CommonUtils.notEmpty(mtInfo.getCacheID())){
										cache.initMap(PickCarTypeActivity2.this,requestMap,mtInfo.getCacheID());
										Log.d(TAG, mtInfo.getCacheID());
									}
									System.out.println(mtInfo.getMt_type()) ;
								}
								// The full list is sorted recommended-first once here; later sorts
								// work only on mtInfoListData.
								Collections.sort(mtFindList, new DistinguishTjComparator()) ;  // 排序
								// The list the adapter shows is filled, sorted and refreshed on the
								// main thread through the handler, which was created with the
								// activity.
								handler.post(new Runnable() {     // 在主线程更新数据
									@Override
									public void run() {
										// The adapter's list is filled and sorted only on the main
										// thread; here the current direction is still the initial
										// ascending one.
										for(MtInfo mtInfo : mtFindList) {
											mtInfoListData.add(mtInfo) ;
										}
										Collections.sort(mtInfoListData, new AvgPriceSortComparator(isRentFeeDown)) ;
										setInitMtInfoListData();
										allListAdapter.notifyDataSetChanged();
									}
								});
								
								// Image loading runs on its own thread after the list post, so
								// rows can appear before their pictures.
								new Thread(new Runnable() {    // 开启线程
									@Override
									public void run() {
										try {
											cache.findImgCache(PickCarTypeActivity2.this,handler,requestMap,new InfImgMgr() {
												@Override
												public void doImg(Map<String, Bitmap> imgCacheMap) throws Exception {
													// allImgCache is replaced before setCarTypeImg walks
													// the ImageViews that getView recorded.
													allImgCache = imgCacheMap;
													setCarTypeImg();
													handler.post(new Runnable() {
														@Override
														public void run() {
															displayMsg.dismiss();
														}
													});
												}
											});
										} catch(final Exception e) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													displayMsg.showSmallMsgLong(e.getMessage());
												}
											});
										}
									}
								}).start();
								
							} catch(Exception e) {
								// Errors from the model, brand and level requests end the worker
								// here, and the shown list stays empty.
								e.printStackTrace();
								displayMsg.showSmallMsgLong(e.getMessage());
							}
						}
					}).start();
	}
	
	/**
	 * For each recorded cache id, every ImageView registered by getView gets the loaded bitmap, or
	 * the placeholder when none was loaded for that id.
	 */
	private void setCarTypeImg() {
		for(Map.Entry<String, List<ImageView>> entry : allImageViewCacheMap.entrySet()) {   
			String cacheId = entry.getKey() ;
			List<ImageView> imgList = entry.getValue();
			
			for (ImageView img : imgList) {    // 循环相关的所有img组件
				Bitmap imgBitMap = allImgCache.get(cacheId);  // 获取bitmap
				if(imgBitMap == null) {  // 无图片时,设置默认图片
					img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.txx_pickcartype_nopic));
				} else {
					img.setImageBitmap(imgBitMap);
				}
			}
			
		}

	}

	
	

}
