/*
 * A date-and-time picker dialog built on two wheels. One wheel lists today plus the following 365
 * days, and the other lists 48 quarter-hour slots from 8:00 to 19:45. onCreate inflates the
 * layout, fills the slot array and positions both wheels from the calendar given to the
 * constructor, using getCurrentDayItem and getCurrentMinuteItem. A single change listener on both
 * wheels rewrites the text line from getDateArray, and getDate turns the same selection into a
 * Date by parsing it with DATEFORMATE. Both readers count the day index from the moment they are
 * called, and they return null until onCreate has found the wheels.
 */
package dev.and.txx.show.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dev.and.txx.show.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class IphoneDialog extends AlertDialog {
	/**
	 * Its pattern matches the strings getDate builds: a zero-padded date, a space, then a slot
	 * such as "8:15". A one-digit hour still parses under HH because the hour is followed by a
	 * colon.
	 */
	public static DateFormat DATEFORMATE = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The day wheel shows daysCount + 1 rows, so index 0 is today and index 365 is 365 days later.
	 */
	private final int daysCount = 365;
	
	private WheelView date = null;
	private WheelView time = null;
	private TextView dialog_time_text=null;
	private View.OnClickListener cancelClickListener = null;
	private View.OnClickListener okClickListener = null;
	private Button bt_ok = null;
	private Button bt_cancel = null;
	private Context context;
	/**
	 * Filled by initdata in onCreate. Until then every slot is null, so getCurrentMinuteItem must
	 * not run earlier, because it splits each slot string.
	 */
	private String[] timeArrayOfString = new String[48];// 用于展示钟表数据
	/**
	 * Alias of timeArrayOfString, set in onCreate. getDate and getDateArray index it with the time
	 * wheel's position, so both need onCreate to have run.
	 */
	private String[] hours;
	/**
	 * The wheels are positioned from this value. The constructor replaces it when a non-null
	 * calendar is passed, and the wheels never write back to it.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private LayoutInflater mInflater;
	private TextView dialog_title = null;
	
	/**
	 * dialog标题
	 */
	private String title = "日期选择";
	
	// 响应从外部传递来数据
	public Calendar getCalendar() {
		// Returns the calendar used to position the wheels, not the user's selection; read getDate
		// or getDateArray for the selection.
		return this.calendar;
	}
	
	/**
	 * A null title or calendar keeps the field defaults. Only fields are stored here; the views
	 * are found later in onCreate.
	 */
	public IphoneDialog(Context context, String title, Calendar calendar) {
		super(context);
		this.context = context;
		
		if (null != title) {
			this.title = title;
		}
		if (null != calendar) {
			this.calendar = calendar;
		}
	}

	/**
	 * Must be set before the dialog is first shown, because onCreate is the only place that
	 * attaches it to the button.
	 */
	public void setCancelClickListener(View.OnClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}
	
	/**
	 * The same timing rule applies as for the cancel listener. A custom listener replaces the
	 * default dismiss, so it has to close the dialog itself if that is wanted.
	 */
	public void setOkClickListener(View.OnClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.comp_dialog_iphone_date);
		
		date = ((WheelView) findViewById(R.id.txx_year));
		time = ((WheelView) findViewById(R.id.txx_time));
		dialog_time_text=(TextView) findViewById(R.id.dialog_time_text);
		
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		if (null != title) {
			dialog_title.setText(title);
		}
		
		// initdata must run before the adapter is built and before getCurrentMinuteItem reads the
		// slots.
		initdata();
		hours = timeArrayOfString;
		time.setViewAdapter(new TimeArrayAdapter(getContext(), timeArrayOfString));

		// Picks the slot in the calendar's hour whose minute lies in [minute, minute + 15). For
		// example, 9:10 selects "9:15" at index 5.
		time.setCurrentItem(getCurrentMinuteItem(calendar));//返回系统当前小时 取值范围是24小时


		// One listener serves both wheels, so turning either one refreshes the text as "yyyy-MM-dd
		// H:mm" taken from getDateArray.
		OnWheelChangedListener timeListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String[] dateArray = getDateArray();
				dialog_time_text.setText(dateArray[0] + " "+ dateArray[1]);
			}
		};
		time.addChangingListener(timeListener);//把数据传入timeArrayOfString去显示

		// The adapter's day 0 is the moment onCreate runs, the same "now" that getCurrentDayItem
		// counts from.
		date.setViewAdapter(new DayArrayAdapter(getContext(), Calendar.getInstance(Locale.CHINA)));
		date.setCurrentItem(getCurrentDayItem(calendar));//返回系统当前日期 取值范围也是date一年的数据
		
		date.addChangingListener(timeListener);
		
		
		bt_ok = (Button) findViewById(R.id.txx_dialog_yes);
		// Without a custom listener, each button only dismisses the dialog.
		if (okClickListener != null) {
			bt_ok.setOnClickListener(okClickListener);
		} else {
			bt_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					IphoneDialog.this.dismiss();
				}
			});
		}
		
		bt_cancel = (Button) findViewById(R.id.txx_dialog_cancel);
		if (cancelClickListener != null) {
			bt_cancel.setOnClickListener(cancelClickListener);
		} else {
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					IphoneDialog.this.dismiss();
				}
			});
		}
	}
	//算出日期指令当前对话框日期的字体位置
	public int getCurrentDayItem(Calendar calendar) {
		// Counts whole calendar days from now to the given date by stepping a copy of now forward
		// one day at a time until year, month and day match. For a date three days ahead, three
		// misses each add a day and increment result, the fourth check matches, and the result is
		// 3. A date earlier than now, including an earlier time today, takes the else branch and
		// gives 0.
		int result = 0;
		Calendar localCalendar = Calendar.getInstance(Locale.CHINA);
		int NowYear = localCalendar.get(Calendar.YEAR);
		int NowMonth = localCalendar.get(Calendar.MONTH) + 1;
		int NowDay = localCalendar.get(Calendar.DATE);
		
		Log.d("calendar", calendar.getTime().toLocaleString());
		Log.d("localCalendar", localCalendar.getTime().toLocaleString());
		
		int compare = compareDateSize(calendar, localCalendar);
		// 只有不早于当前时间的日期才向后查找,否则循环不会结束
		if (compare >= 0) {
			while (true) {
				boolean isExist = compareDate(calendar, localCalendar);
				if (isExist) {
					break;
				} else {
					localCalendar.add(Calendar.DAY_OF_YEAR, 1);
					Log.d("localCalendar", localCalendar.getTime()
							.toLocaleString());
				}
				
				++result;
			}
		} else {
			result = 0;
		}
		return result;
	}

	private static int compareDateSize(Calendar sDate, Calendar eDate) {
        // Calendar.compareTo compares full instants and returns -1, 0 or 1, so hour and minute
        // take part in this comparison.
        return sDate.compareTo(eDate);
    }

    // 比较2个日期是否一样
    private static boolean compareDate(Calendar sDate, Calendar eDate) {
 
        // Gives true only when both calendars fall on the same year, month and day, whatever their
        // time of day.
        boolean isOk = false;
        int b = compareDateSize(sDate, eDate);
        // compareDateSize only yields -1, 0 or 1, so this test holds for every pair and the field
        // checks below decide the result.
        if (b <= 1) {
        	// 2个日期 年份 月份 天
            int syear = sDate.get(Calendar.YEAR);
            int smonth = sDate.get(Calendar.MONTH) + 1;
            int sdayOfMonth = sDate.get(Calendar.DATE);
 
            int eyear = eDate.get(Calendar.YEAR);
            int emonth = eDate.get(Calendar.MONTH) + 1;
            int edayOfMonth = eDate.get(Calendar.DATE);
 
            boolean comYear = false;
            boolean comMonth = false;
            boolean comDay = false;
 
            if (syear == eyear)
                comYear = true;
            if (smonth == emonth)
                comMonth = true;
            if (sdayOfMonth == edayOfMonth)
                comDay = true;
 
            if (comYear && comMonth && comDay) {
                isOk = true;
            }
 
        }
        return isOk;
    }
	
	/**
	 * Scans the 48 slots in order and returns the first index whose hour equals the calendar's
	 * hour and whose minute lies in [minute, minute + 15). A minute past the last slot of its
	 * hour, such as 9:50, or an hour outside 8 to 19 matches nothing and yields 0, which is the
	 * 8:00 slot.
	 */
	public int getCurrentMinuteItem(Calendar cal){
		Log.d("cal",cal.getTime().toLocaleString());
		int result = 0;
		int currenitem = 0;
		Calendar localCalendar = (Calendar) cal.clone();
		int curHour = localCalendar.get(Calendar.HOUR_OF_DAY);
		int curMin = localCalendar.get(Calendar.MINUTE);
		for(String hours : timeArrayOfString){
		    String[] hours_minuate = hours.split(":");
			int hours_H = Integer.valueOf(hours_minuate[0]);
			int hours_M = Integer.valueOf(hours_minuate[1]);
			if(hours_H == curHour){
				if((curMin <= hours_M) && (curMin+15 > hours_M)){
					result = currenitem;
					break;
				}
			}
			++currenitem;
		}
		
		return result;
	}
	
	
	/**
	 * Slots run from 8:00 to 19:45 in 15-minute steps: index i is hour 8 + i / 4 and minute (i %
	 * 4) * 15. For example, index 21 is 13:15.
	 */
	private void initdata() {
		timeArrayOfString[0] = "8:00";
		timeArrayOfString[1] = "8:15";
		timeArrayOfString[2] = "8:30";
		timeArrayOfString[3] = "8:45";
		timeArrayOfString[4] = "9:00";
		timeArrayOfString[5] = "9:15";
		timeArrayOfString[6] = "9:30";
		timeArrayOfString[7] = "9:45";
		timeArrayOfString[8] = "10:00";
		timeArrayOfString[9] = "10:15";
		timeArrayOfString[10] = "10:30";
		timeArrayOfString[11] = "10:45";
		timeArrayOfString[12] = "11:00";
		timeArrayOfString[13] = "11:15";
		timeArrayOfString[14] = "11:30";
		timeArrayOfString[15] = "11:45";
		timeArrayOfString[16] = "12:00";
		timeArrayOfString[17] = "12:15";
		timeArrayOfString[18] = "12:30";
		timeArrayOfString[19] = "12:45";
		timeArrayOfString[20] = "13:00";
		timeArrayOfString[21] = "13:15";
		timeArrayOfString[22] = "13:30";
		timeArrayOfString[23] = "13:45";
		timeArrayOfString[24] = "14:00";
		timeArrayOfString[25] = "14:15";
		timeArrayOfString[26] = "14:30";
		timeArrayOfString[27] = "14:45";
		timeArrayOfString[28] = "15:00";
		timeArrayOfString[29] = "15:15";
		timeArrayOfString[30] = "15:30";
		timeArrayOfString[31] = "15:45";
		timeArrayOfString[32] = "16:00";
		timeArrayOfString[33] = "16:15";
		timeArrayOfString[34] = "16:30";
		timeArrayOfString[35] = "16:45";
		timeArrayOfString[36] = "17:00";
		timeArrayOfString[37] = "17:15";
		timeArrayOfString[38] = "17:30";
		timeArrayOfString[39] = "17:45";
		timeArrayOfString[40] = "18:00";
		timeArrayOfString[41] = "18:15";
		timeArrayOfString[42] = "18:30";
		timeArrayOfString[43] = "18:45";
		timeArrayOfString[44] = "19:00";
		timeArrayOfString[45] = "19:15";
		timeArrayOfString[46] = "19:30";
		timeArrayOfString[47] = "19:45";
	}
	
	/**
	 * 获取时间 返回 Date
	 */
	public Date getDate() {

		// Rebuilds the selection as today plus the day index, joined with the slot text, then
		// parses it with DATEFORMATE. A parse failure is printed and null is returned, as is also
		// the case before onCreate has found the wheels.
		Date date_year = null;
		String time1 = null;
		Calendar localCalendar = Calendar.getInstance(Locale.CHINA);
		if ((date != null) && (time != null)) {

			int dateCurren = date.getCurrentItem();//日期列表位置
			int timeCurren = time.getCurrentItem();//时间列表位置
			
			// Adding to DAY_OF_YEAR rolls over month and year ends, so index 2 on the 30th of a
			// 31-day month gives the 1st of the next month.
			localCalendar.add(Calendar.DAY_OF_YEAR, dateCurren);
	        time1 = hours[timeCurren];
			
			int mYear = localCalendar.get(Calendar.YEAR);//年
			int mMonth = localCalendar.get(Calendar.MONTH)+1;//月
			int mDay = localCalendar.get(Calendar.DATE);//日

			String strDay;
			String strMonth;
			
			// Pads day and month to two digits, so 7 and 3 become "07" and "03", as the date
			// pattern expects.
			if (mDay<10){
				strDay = "0"+String.valueOf(mDay);
			}else{
				strDay = String.valueOf(mDay);
			}
			if (mMonth<10){
				strMonth = "0"+String.valueOf(mMonth);
			}else{
				strMonth = String.valueOf(mMonth);
			}
			
            String time2 = mYear+"-"+ strMonth+"-"+strDay;
		
		    String[] dateAndTime = new String[] {time2, time1};
        	try {
				date_year = DATEFORMATE.parse( dateAndTime[0] + " " + dateAndTime[1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}

	      
		} else {
			date_year = null;
		}

		return date_year;
	}

	
	public String[] getDateArray() {
		// Performs the same computation as getDate but returns {"yyyy-MM-dd", slot} without
		// parsing, or null before onCreate. The wheel listener joins the two parts with a space.
		String time1 = null;
		String time2=null;
		Calendar localCalendar = Calendar.getInstance(Locale.CHINA);
		String[] dateAndTime;
		if ((date != null) && (time != null)) {

			int dateCurren = date.getCurrentItem();//日期列表位置
			int timeCurren = time.getCurrentItem();//时间列表位置
			localCalendar.add(Calendar.DAY_OF_YEAR, dateCurren);
	        time1 = hours[timeCurren];
			
			int mYear = localCalendar.get(Calendar.YEAR);//年
			int mMonth = localCalendar.get(Calendar.MONTH)+1;//月
			int mDay = localCalendar.get(Calendar.DATE);//日

			String strDay;
			String strMonth;
			
			if (mDay<10){
				strDay = "0"+String.valueOf(mDay);
			}else{
				strDay = String.valueOf(mDay);
			}
			if (mMonth<10){
				strMonth = "0"+String.valueOf(mMonth);
			}else{
				strMonth = String.valueOf(mMonth);
			}
			
             time2 = mYear+"-"+ strMonth+"-"+strDay;
		
             dateAndTime = new String[] {time2, time1};


		} else {
			dateAndTime = null;
		}

		return dateAndTime;
	}

	
	
	
	/**
	 * Time-slot adapter that colours a row blue when the index recorded by getItem equals
	 * currentValue, and dark grey otherwise. currentValue keeps its default of 0 in this code, so
	 * the blue row is the 8:00 slot.
	 */
	private class TimeArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		public TimeArrayAdapter(Context context, String[] items) {
			super(context, items);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);

			if (this.currentItem == this.currentValue) {
				view.setTextColor(0xFF0000F0);
			} else {
				view.setTextColor(0xFF111111);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Recorded before delegating, because configureTextView reads it while the row is
			// styled.
			this.currentItem = index;

			return super.getItem(index, cachedView, parent);
		}

		
	}

	/**
	 * Day adapter whose row index is a day offset from the calendar given at construction. Each
	 * row is inflated from its own layout, and its two text views are filled directly in getItem.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		Calendar calendar;

		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context,R.layout.comp_dialog_iphone_date_day, NO_RESOURCE);
			this.calendar = calendar;

			setItemTextResource(R.id.time2_monthday);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			int day = index;
			// Cloned so that adding the offset does not move the base calendar shared by every
			// row.
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, day);

			View view = super.getItem(index, cachedView, parent);
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);

			// Today's row leaves the weekday blank and, further down, gets the blue text colour.
			// Every other row shows an abbreviated weekday in dark grey.
			if (day == 0) {
				weekday.setText("");
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("EEE");
				weekday.setText(sdf.format(newCalendar.getTime()));
			}

			TextView monthday = (TextView) view
					.findViewById(R.id.time2_monthday);

			SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
			monthday.setText(sdf.format(newCalendar.getTime()));

			if (day == 0) {
				monthday.setTextColor(0xFF0000F0);
			} else {
				monthday.setTextColor(0xFF111111);
			}

			return view;
		}

		@Override
		public int getItemsCount() {
			// 366 rows: today plus daysCount further days.
			return daysCount + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Empty because getItem sets the row's text views itself.
			return "";
		}
	}
}
