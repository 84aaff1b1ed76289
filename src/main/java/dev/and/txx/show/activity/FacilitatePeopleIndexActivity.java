/*
 * Shows a two-item grid menu for convenience information, for gas stations and parking lots, and
 * opens ParkingAndOilActivity with the chosen item's name as its "title" extra. onCreate finds the
 * grid and then fills it from a list of maps through a SimpleAdapter. The click listener relies on
 * list positions matching the order in which getGridViewData builds the entries. The back key
 * leaves by starting IndexActivity and finishing this screen. The other lifecycle callbacks only
 * log.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import dev.and.common.Logger;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfBaseMgmt;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 便民信息首页
 */
public class FacilitatePeopleIndexActivity extends Activity {

	private GridView gridView;
	MyApplication app;
	// 添加信息文件到服务器的相关状态 1:文件不存在 2:上传成功 3:上传失败
	public static final int LOGFILE_NOT_FOUND = 1, UPLOAD_SUCCESS = 2,
			UPLOAD_FAIL = 3, LOCATE_ERROR = 5, LOCATE_CANCEL = 6,
			LOCATE_WIN = 7;
	private TextView user;
	/**
	 * Bound to this activity when constructed and handed out through getDisplayMsg.
	 */
	private DisplayMessageHandler<FacilitatePeopleIndexActivity> displayMsg = new DisplayMessageHandler<FacilitatePeopleIndexActivity>(
			this);
	/**
	 * Fetched from the HTTP service factory once per activity instance, at construction.
	 */
	private InfBaseMgmt baseMgmt = (InfBaseMgmt) HttpClassFactory
			.getInstance()
			.getServiceClass(InfBaseMgmt.class);

	public DisplayMessageHandler<FacilitatePeopleIndexActivity> getDisplayMsg() {
		return displayMsg;
	}

	/**
	 * Created on the thread that builds the activity, so it posts to that thread's looper.
	 */
	Handler mhandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("FacilitatePeopleIndexActivity onCreate");
		setContentView(R.layout.txx_facilitate_people_index);
		app = (MyApplication) getApplication();
		// loadView must come first, because loadValues uses the gridView it assigns.
		loadView();
		loadValues();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i("FacilitatePeopleIndexActivity onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i("FacilitatePeopleIndexActivity onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("FacilitatePeopleIndexActivity onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i("FacilitatePeopleIndexActivity onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("FacilitatePeopleIndexActivity onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("FacilitatePeopleIndexActivity onDestroy");
	}

	private void loadView() {
		gridView = (GridView) findViewById(R.id.txx_fp_gridView);
	}

	private void loadValues() {
		// Each map's "image_item" value goes to the ImageItem view and its "text_item" value to
		// the TextItem view of txx_index_item.
		SimpleAdapter s = new SimpleAdapter(this, getGridViewData(),
				R.layout.txx_index_item, new String[] { "image_item",
						"text_item" }, new int[] { R.id.ImageItem,
						R.id.TextItem });
		gridView.setAdapter(s);
		gridView.setOnItemClickListener(new GVOnItemClickListener());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.i("FacilitatePeopleIndexActivity onSaveInstanceState");
	}

	/**
	 * Opens LoginActivity as a plain start, so no login result comes back here.
	 */
	private void login() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private class GVOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the gas station entry and 1 the parking entry, matching the order in
			// menuNames. Both branches open the same activity and differ only in the title passed.
			// Any other position does nothing.
			if (position == 0) {
				Intent i = new Intent(FacilitatePeopleIndexActivity.this,
						ParkingAndOilActivity.class);
				Bundle b = new Bundle();
				b.putString("title", "加油站");
				i.putExtras(b);
				FacilitatePeopleIndexActivity.this.startActivity(i);
			} else if (position == 1) {
				Intent i = new Intent(FacilitatePeopleIndexActivity.this,
						ParkingAndOilActivity.class);
				Bundle b = new Bundle();
				b.putString("title", "停车场");
				i.putExtras(b);
				FacilitatePeopleIndexActivity.this.startActivity(i);
			}
		}
	}

	/**
	 * Builds one map per menu name. For example, i = 1 gives {image_item: txx_menu_park,
	 * text_item: "停车场"}. Adding a name to menuNames without an icon branch leaves that entry with
	 * no image.
	 */
	private ArrayList<HashMap<String, Object>> getGridViewData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// 加油站、停车场
		String[] menuNames = new String[] { "加油站", "停车场" };
		for (int i = 0; i < menuNames.length; i++) {
			HashMap<String, Object> subData = new HashMap<String, Object>();
			if (i == 0) {
				subData.put("image_item", R.drawable.txx_menu_oil);
			} else if (i == 1) {
				subData.put("image_item", R.drawable.txx_menu_park);
			}
			subData.put("text_item", menuNames[i]);
			data.add(subData);
		}
		return data;
	}

	/**
	 * Returning true lets the options menu show, although nothing is added to it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press restarts IndexActivity explicitly before finishing; the key is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, IndexActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
