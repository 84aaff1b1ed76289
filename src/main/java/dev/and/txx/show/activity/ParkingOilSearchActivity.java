/*
 * Dialog with the given theme whose route-search layout is installed on construction, ready for
 * callers to wire up its views.
 */
package dev.and.txx.show.activity;

import android.app.Dialog;
import android.content.Context;

import dev.and.txx.show.R;

/**
 * 路线规划对话框：出行模式、终点和搜索按钮
 */
public class ParkingOilSearchActivity extends Dialog {

	public ParkingOilSearchActivity(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.txx_parking_oil_search);
	}
}
