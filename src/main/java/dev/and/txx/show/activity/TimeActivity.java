/*
 * Lets the user pick a date and a 24-hour time, then hands the result back to the calling screen
 * inside a Time object. onCreate wires up the pickers and buttons, and initData fills the pickers
 * from the stime of the "time" extra. onResume then replaces the time field with that same extra,
 * so the caller's flag is kept. Save formats the picked values as "yyyy-MM-dd HH:mm:00" and writes
 * them to stime or etime depending on that flag. It then returns the object under "seltime" with
 * RESULT_OK. Cancel only finishes, so the caller gets no result data.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import dev.and.cache.utils.CommonUtils;
import dev.and.txx.show.R;
import dev.and.txx.show.bean.Time;
import dev.and.txx.show.common.DisplayMessageHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeActivity extends Activity {
	private final static String TAG="TimeActivity";

	Intent intent;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button save;
	private Button cancle;
	private Time time;
	private String timeFlag="times";
	DisplayMessageHandler<TimeActivity> displayMsg=new DisplayMessageHandler<TimeActivity>(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comp_time_index);
        // This default object is used only when no "time" extra arrives, because onResume runs
        // after onCreate and replaces it when one does.
        this.time=new Time();
        this.save=(Button)this.findViewById(R.id.save);
        this.cancle=(Button)this.findViewById(R.id.cancle);
        this.datePicker=(DatePicker)this.findViewById(R.id.date);
        this.timePicker=(TimePicker)this.findViewById(R.id.time);
        timePicker.setIs24HourView(true);
        datePicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,""+v);
			}
		});
        initData();
        
        this.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer sb=new StringBuffer();
				// DatePicker months count from zero, hence the +1. format pads single digits, so
				// year 2024, month index 2 and day 5 give "2024-03-05".
				sb.append(datePicker.getYear()).append("-").append(format(datePicker.getMonth()+1)).append("-").append(format(datePicker.getDayOfMonth()));
				sb.append(" ");
				sb.append(format(timePicker.getCurrentHour())).append(":").append(format(timePicker.getCurrentMinute())).append(":00");
				Log.i(TAG, "timeflag:"+timeFlag+":"+sb.toString());
				Bundle bundle=new Bundle();
				// Any flag other than "times", including null, writes the end time instead.
				if("times".equals(time.getFlag())){
					time.setStime(sb.toString());
				}else{
					time.setEtime(sb.toString());
				}
				Log.i(TAG,"time object is:"+time);
				bundle.putSerializable("seltime", time);
				
				Intent intent = new Intent();
				intent.putExtras(bundle);//这里的bundle是你需要传递的值
				setResult(Activity.RESULT_OK, intent);
				Log.i(TAG, "TimeActivity finish");
				TimeActivity.this.finish();
			}
		});
        this.cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeActivity.this.finish();
			}
		});
        
    }
    private void initData() {
    	Intent intent=this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without a "time" extra the pickers keep their own defaults.
        if(bundle!=null&&bundle.getSerializable("time")!=null){
        	Time time=(Time)bundle.getSerializable("time");
        	DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	Calendar cal = Calendar.getInstance();
        	try {
				// When the start time is empty, the calendar stays at the current moment, so the
				// pickers show now.
				if(CommonUtils.notEmpty(time.getStime()))
					cal.setTime(df.parse(time.getStime()));
			} catch (ParseException e) {
				e.printStackTrace();
				// After a parse failure the calendar still holds the current time, and the pickers
				// below are set to it.
				displayMsg.showSmallMsgLong("\u521d\u59cb\u5316\u65f6\u95f4\u51fa\u9519");
			}
	        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
	        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        }
	}
	protected void onResume() {
		super.onResume();
		Intent intent=this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null&&bundle.getSerializable("time")!=null){
	        this.time=(Time)bundle.getSerializable("time");
        }
	}
    
    /**
     * Pads one-digit values with a single leading zero: 7 gives "07", while 12 stays "12".
     */
    private String format(int x) { 
        String s = "" + x; 
        if (s.length() == 1) 
            s = "0" + s; 
        return s; 
    }
}
