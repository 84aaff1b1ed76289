/*
 * Collects a car rental's pickup and return shops and times into a RentCarOrder held in the
 * application session cache under "rent_car_order", then checks it before the car-type step.
 * onCreate routes every input through one shared click listener and calls initTextView, which
 * shows the cached order or creates one with default times. onResume re-reads shop names from the
 * cached order, so names stored there while this screen was hidden appear on return. The next-step
 * button runs local checks, including rules read from the ini file, and then a background server
 * call decides whether to open the car-type screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.and.cache.utils.CommonUtils;
import dev.and.common.JIniFile;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.bean.Time;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.IphoneDialog;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.MtFind;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class RentCartActivity extends Activity {
	private static final String TAG = "RentCartActivity";

	private CommonOnclickListener commonOnclickListener = new CommonOnclickListener();
	DisplayMessageHandler<RentCartActivity> displayMsg = new DisplayMessageHandler<RentCartActivity>(this);

	private MyApplication app = null;
	private Handler handler = new Handler();
	private TextView selGetCarShop;
	private TextView selReturnCarShop;
	private EditText getcartime;
	private EditText returncartime;
	private RelativeLayout getcarshop;
	private RelativeLayout returncarshop;
	private Button pickCartypeStep;
	private Time time;
	
	private static final int REQUEST_GET_CAR_TIME = 1;
	private static final int REQUEST_RETURN_CAR_TIME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_rent_cart_main);

		app = (MyApplication) getApplication();
		this.time = new Time();
		
		getcartime = (EditText) findViewById(R.id.getcartime);
		getcartime.setCursorVisible(false);// 不获取光标
		getcartime.setFocusable(false);// 不点击时获取焦点，即不弹出软键盘
		getcartime.setFocusableInTouchMode(false);// 不获取焦点，即不弹出软键盘
		getcartime.setOnClickListener(commonOnclickListener);
		
		returncartime = (EditText) findViewById(R.id.returncartime);
		returncartime.setCursorVisible(false);// 不获取光标
		returncartime.setFocusable(false);// 不点击时获取焦点，即不弹出软键盘
		returncartime.setFocusableInTouchMode(false);// 不获取焦点，即不弹出软键盘
		returncartime.setOnClickListener(commonOnclickListener);
		
		getcarshop = (RelativeLayout) findViewById(R.id.getcarshop);
		getcarshop.setOnClickListener(commonOnclickListener);
		
		returncarshop = (RelativeLayout) findViewById(R.id.returncarshop);
		returncarshop.setOnClickListener(commonOnclickListener);
		
		this.pickCartypeStep = (Button) findViewById(R.id.pick_cartype_step);
		this.pickCartypeStep.setOnClickListener(commonOnclickListener);
		
		this.initTextView();
	}
	
	/**
	 * Handles three cases. A cached order with times has them shown as they are. A cached order
	 * with neither time gets now and now plus two days. With no cached order, a new one is created
	 * and stored in the session cache, and its pickup time is rounded forward. If only one of the
	 * two times is set, the other field keeps its layout default.
	 */
	private void initTextView() {
		RentCarOrder order = (RentCarOrder)this.app.getSessionCacheByKey("rent_car_order");
		// Uses the same minute-level pattern as the pickers in the click listener, so every time
		// field reads alike.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(order != null) {
			if(CommonUtils.notEmpty(order.getGetCarShopName())) {
				this.selGetCarShop = (TextView)findViewById(R.id.sel_getcar_shop);
				this.selGetCarShop.setText(order.getGetCarShopName());
				this.selGetCarShop.setTextSize(16);
			}
			if(CommonUtils.notEmpty(order.getReturnCarShopName())) {
				this.selReturnCarShop = (TextView)findViewById(R.id.sel_returncar_shop);
				this.selReturnCarShop.setText(order.getReturnCarShopName());
				this.selReturnCarShop.setTextSize(16);
			}
			if(order.getGetCarTime() != null) {
				this.getcartime.setText(df.format(order.getGetCarTime()));
			}
			if(order.getReturnCarTime() != null) {
				this.returncartime.setText(df.format(order.getReturnCarTime()));
			}
			if(order.getGetCarTime() == null && order.getReturnCarTime() == null) { // 初始化时间
				Date nowDate = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(nowDate);
				this.getcartime.setText(df.format(nowDate));
				order.setGetCarTime(nowDate);
				cal.add(Calendar.DAY_OF_MONTH, 2);
				this.returncartime.setText(df.format(cal.getTime()));
				order.setReturnCarTime(cal.getTime());
			}
		} else {
			order = new RentCarOrder();
			this.app.setSessionCacheByKey("rent_car_order",order);
			if(order.getGetCarTime() == null && order.getReturnCarTime() == null) { // 初始化时间
				Date nowDate = new Date();
				// Default pickup is now plus 20 minutes, rounded up to the next quarter hour. For
				// example, 10:37 becomes 10:57, falls in the 46 to 59 branch and ends as 11:00.
				// 10:50 becomes 11:10 and is set to 11:15. A result landing exactly on minute 0
				// matches no branch and stays as it is. Seconds and milliseconds are kept, and the
				// display hides them.
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.setTime(nowDate);
				cal.add(Calendar.MINUTE, 20); // +20分钟
				// 取整15分钟
				int nowMins = cal.get(Calendar.MINUTE);
				if(nowMins>0 && nowMins <=15) {
					cal.set(Calendar.MINUTE, 15);
				}else if(nowMins>15 && nowMins <=30) {
					cal.set(Calendar.MINUTE, 30);
				}else if(nowMins>30 && nowMins <=45) {
					cal.set(Calendar.MINUTE, 45);
				}else if(nowMins>45 && nowMins <60) {
					// Adding the hour before clearing the minutes lets the calendar roll over. For
					// example, 23:50 plus 20 minutes is 00:10 on the next day and rounds to 00:15,
					// while 23:30 becomes 23:50 and then 00:00 on the next day.
					cal.add(Calendar.HOUR, 1);
					cal.set(Calendar.MINUTE, 0);
				}
				
				this.getcartime.setText(df.format(cal.getTime()));
				order.setGetCarTime(cal.getTime());
				
				// Return time is the rounded pickup moment plus two days, so the default booking
				// covers three calendar days by getTimeGap.
				cal.add(Calendar.DAY_OF_MONTH, 2);
				this.returncartime.setText(df.format(cal.getTime()));
				order.setReturnCarTime(cal.getTime());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 两个日期间的天数（含首尾两天）
	private int getTimeGap(Date startDate, Date endDate) {
		GregorianCalendar startCal = new GregorianCalendar();
		startCal.setTime(startDate);

		GregorianCalendar endCal = new GregorianCalendar();
		endCal.setTime(endDate);

		int timeGap = 0;
		int startYear = startCal.get(Calendar.YEAR);
		int endYear = endCal.get(Calendar.YEAR);
		if (startYear < endYear) {
			if (startCal.isLeapYear(startYear)) {
				timeGap = (endCal.get(Calendar.DAY_OF_YEAR) + (366 - startCal
						.get(Calendar.DAY_OF_YEAR)) + 1);
				System.out.println("不同一年，时间差为(包含闰年):" + timeGap);
			} else {
				timeGap = (endCal.get(Calendar.DAY_OF_YEAR) + (365 - startCal
						.get(Calendar.DAY_OF_YEAR)) + 1);
				System.out.println("不同一年，时间差为:" + timeGap);
			}
			for (int year = startYear + 1; year < endYear; year++) {
				timeGap += startCal.isLeapYear(year) ? 366 : 365;
			}

		} else {
			timeGap = (endCal.get(Calendar.DAY_OF_YEAR) - startCal
					.get(Calendar.DAY_OF_YEAR)) + 1;
			System.out.println("同一年,时间差为：" + timeGap);

		}
		return timeGap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		RentCarOrder order = (RentCarOrder)this.app.getSessionCacheByKey("rent_car_order");
		if(order != null) {
			if(CommonUtils.notEmpty(order.getGetCarShopName())) {
				this.selGetCarShop = (TextView)findViewById(R.id.sel_getcar_shop);
				this.selGetCarShop.setText(order.getGetCarShopName());
				this.selGetCarShop.setTextSize(16);
			}
			if(CommonUtils.notEmpty(order.getReturnCarShopName())) {
				this.selReturnCarShop = (TextView)findViewById(R.id.sel_returncar_shop);
				this.selReturnCarShop.setText(order.getReturnCarShopName());
				this.selReturnCarShop.setTextSize(16);
			}
		}
	}

	/**
	 * Dispatches by comparing the clicked view's identity with the fields set in onCreate, so one
	 * instance serves all five inputs.
	 */
	class CommonOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == getcartime) { // 选择取车时间
				final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Relies on initTextView having stored the order in the session cache. The picker
				// dialog is seeded with the order's current pickup time.
				final RentCarOrder order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
				Calendar cal = Calendar.getInstance();
				cal.setTime(order.getGetCarTime());
				final IphoneDialog alertDialog = new IphoneDialog(RentCartActivity.this, "取车时间", cal);
				View.OnClickListener btnok = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog's date is stored as the new pickup time.
						order.setGetCarTime(alertDialog.getDate());
						Date date = alertDialog.getDate();
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						
						getcartime.setText(df.format(alertDialog.getDate()));
						
						// Choosing a pickup time always resets the return time to exactly two days
						// later, replacing any earlier choice. A custom return time therefore has
						// to be picked after the pickup time.
						cal.add(Calendar.DAY_OF_YEAR, 2);
						order.setReturnCarTime(cal.getTime());
						returncartime.setText(df.format(cal.getTime()));
						
						alertDialog.dismiss();
					}
				};
				View.OnClickListener btncancel = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				};

				alertDialog.setOkClickListener(btnok);
				alertDialog.setCancelClickListener(btncancel);
				alertDialog.show();
			}else if(v == returncartime) { // 选择还车时间
				final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				final RentCarOrder order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
				Calendar cal = Calendar.getInstance();
				cal.setTime(order.getReturnCarTime());
				final IphoneDialog alertDialog = new IphoneDialog(RentCartActivity.this, "还车时间", cal);
				View.OnClickListener btnok = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Changes only the return time and checks nothing here. Ordering and range
						// rules are enforced when the next-step button is pressed.
						order.setReturnCarTime(alertDialog.getDate());
						returncartime.setText(df.format(alertDialog.getDate()));
						alertDialog.dismiss();
					}
				};
				View.OnClickListener btncancel = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				};

				alertDialog.setOkClickListener(btnok);
				alertDialog.setCancelClickListener(btncancel);
				alertDialog.show();
			}else if(v == getcarshop) { // 选择取车店
				// Shop choice happens in another screen, and onResume shows the cached names when
				// this screen returns.
				Intent intent = new Intent(RentCartActivity.this,GetCarShopActivity.class);
				startActivity(intent); // 启动活动
			}else if(v == returncarshop) { // 选择还车店
				Intent intent = new Intent(RentCartActivity.this,ReturnCarShopActivity.class);
				startActivity(intent); // 启动活动
			}else if(v == pickCartypeStep) { // 下一步，选取车型
				// 首先判断是否存在问题
				final RentCarOrder order = (RentCarOrder)app.getSessionCacheByKey("rent_car_order");
				// Checks run in order, and the first failure shows its message and stops. Shop
				// names are tested only against null, not against emptiness.
				if(order.getGetCarShopName() == null) {
					displayMsg.showSmallMsgLong("请选择取车门店");
				}else if(order.getReturnCarShopName() == null) {
					displayMsg.showSmallMsgLong("请选择还车门店");
				}else if(order.getGetCarTime() == null) {
					displayMsg.showSmallMsgLong("请选择取车时间");
				}else if(order.getReturnCarTime() == null) {
					displayMsg.showSmallMsgLong("请选择还车时间");
				}else {
					Date now = new Date();
					// Both times are compared with the current moment. A default pickup time
					// computed when the order was created can therefore fall behind if the user
					// waits, and it is then rejected here.
					if(order.getGetCarTime().before(now)) {
						displayMsg.showSmallMsgLong("取车时间不得小于当前时间");
					}else if(order.getReturnCarTime().before(now)) {
						displayMsg.showSmallMsgLong("还车时间不得小于当前时间");
					}else if(order.getGetCarTime().after(order.getReturnCarTime())) {
						displayMsg.showSmallMsgLong("取车时间不得晚于还车时间");
					}else {
						// 订车时间不能超过30天
						final int timeGap = getTimeGap(order.getGetCarTime(), order.getReturnCarTime());
						if(timeGap > 30) {
							displayMsg.showSmallMsgLong("订车时间不能超过30天");
						}else {
							// 还车时间不能超过现在两个月
							int timeGap2 = getTimeGap(new Date(), order.getReturnCarTime());
							if(timeGap2 > 60) {
								displayMsg.showSmallMsgLong("还车时间不能超过当前时间两个月");
							}else {
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
								DateFormat dfComplex = new SimpleDateFormat("yyyy年MM月dd日");
								Date shortGetTime = null;
								Date shortReturnTime = null;
								try {
									// Formatting and then parsing with a date-only pattern moves
									// both times to midnight, so the ini rules below compare whole
									// days.
									shortGetTime = df.parse(df.format(order.getGetCarTime()));
									shortReturnTime = df.parse(df.format(order.getReturnCarTime()));
								} catch (ParseException e) {
									e.printStackTrace();
									displayMsg.showSmallMsgLong("解析时间出错");
									return;
								}

								// 暂停预定的时间
								JIniFile iniFile = app.getIniFile();
								// Each entry of the "suspend-book" section is parsed as a
								// yyyy-MM-dd date. A single unparseable entry aborts the whole
								// step with an error message.
								List<String> suspendBookList = iniFile.ReadSection("suspend-book");
								if(CommonUtils.notEmpty(suspendBookList)) {
									List<Date> suspendBookDateList = new ArrayList<Date>();
									for(String key : suspendBookList) {
										try {
											suspendBookDateList.add(df.parse(key));
										} catch (ParseException e1) {
											e1.printStackTrace();
											displayMsg.showSmallMsgLong("解析配置文件出错");
											return;
										}
									}
									for(Date d : suspendBookDateList) {
										// A blocked date rejects the booking when it falls between
										// the pickup day and the return day, both included.
										if(d.compareTo(shortGetTime)>=0 && d.compareTo(shortReturnTime)<=0) {
											displayMsg.showSmallMsgLong(dfComplex.format(d)+"不接受订车");
											return;
										}
									}
								}
								// 最少预定天数
								List<String> leastBookList = iniFile.ReadSection("least-book");
								if(CommonUtils.notEmpty(leastBookList)) {
									for(String key : leastBookList) {
										String[] conditions = key.split(":");
										Date startTime;
										Date endTime;
										Integer leastBookDayNum;
										
										try {
											startTime = df.parse(conditions[0]);
											endTime = df.parse(conditions[1]);
											leastBookDayNum = Integer.valueOf(conditions[2]);
											
											if(shortGetTime.compareTo(startTime)>=0 && shortGetTime.compareTo(endTime)<=0) {
												if(timeGap < leastBookDayNum) {
													displayMsg.showSmallMsgLong(iniFile.ReadString( "least-book",key, "读取配置文件错误"));
													return;
												}
											}else if(shortReturnTime.compareTo(startTime)>=0 && shortReturnTime.compareTo(endTime)<=0) {
												if(timeGap < leastBookDayNum) {
													displayMsg.showSmallMsgLong(iniFile.ReadString( "least-book",key, "读取配置文件错误"));
													return;
												}
											}else if(shortGetTime.compareTo(startTime)<0 && shortReturnTime.compareTo(endTime)>0) {
												// 订车区间覆盖整个时段
												if(timeGap < leastBookDayNum) {
													displayMsg.showSmallMsgLong(iniFile.ReadString( "least-book",key, "读取配置文件错误"));
													return;
												}
											}
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
									}
								}
								
								// The server gets the full pickup and return times, not the
								// day-truncated ones.
								final MtFind mtFind = new MtFind();
								mtFind.setGet_time(order.getGetCarTime());
								mtFind.setRet_time(order.getReturnCarTime());
								// The request starts only when displayJudgeMessage returns true.
								// Cancelling that wait dialog dismisses the message.
								if (displayMsg.displayJudgeMessage("请稍等片刻", "正在请求数据...", true,
										false, pickCartypeStep,
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												displayMsg.dismiss();
											}
										})) {
									// The server call runs off the main thread. Each result is
									// posted through handler, which was created with the activity
									// on the main thread, because the views may only be touched
									// there.
									new Thread(new Runnable() {
										public void run() {
											InfTxxShow infTxxShow = app.getTxxShowServer();
											try {
												final CommonRes res = infTxxShow.judgeMtFind(mtFind);
												// Code 0 shows the server's message and code 1 opens
												// the car-type screen. Any other code posts nothing.
												if(res.getCode() == 0) {
													handler.post(new Runnable() {
														public void run() {
															displayMsg.showSmallMsgLong(res.getMsg());
														}
													});
												}else if(res.getCode() == 1) {
													handler.post(new Runnable() {
														public void run() {
															displayMsg.dismiss();
															Intent intent = new Intent(RentCartActivity.this,PickCarTypeActivity2.class);
															startActivity(intent);
														}
													});
												}
											}catch (final Exception e) {
												e.printStackTrace();
												handler.post(new Runnable() {
													public void run() {
														displayMsg.showSmallMsgLong(e.getMessage());
													}
												});
											}
										};
									}).start();
								}
							}
						}
					}
				}
			}
		}
	}
}
