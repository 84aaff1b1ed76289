/*
 * Shows an about screen with no title bar, filling two text views with the software version and
 * update time that BaseProperties returns for "software_ver" and "software_update_time". The back
 * key and the ok handler both close the screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dev.and.common.BaseProperties;
import dev.and.common.Logger;
import dev.and.txx.show.R;

public class AboutActivity extends Activity {
	private TextView tvUpdateTime;
	private TextView tvVerson;
	/**
	 * Both properties are read once, when the activity object is built, before onCreate runs.
	 */
	private String pmp_software_ver = BaseProperties.getProperty("software_ver");
	private String pmp_software_update_time = BaseProperties
			.getProperty("software_update_time");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why setNoTitle comes
		// first.
		setNoTitle();
		setContentView(R.layout.txx_about);
		init();
	}

	private void init() {
		tvUpdateTime = (TextView) findViewById(R.id.about_updateTime);
		tvUpdateTime.setText(pmp_software_update_time);

		tvVerson = (TextView) findViewById(R.id.about_version);
		tvVerson.setText(getString(R.string.about_version) + pmp_software_ver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held back key finishes the activity;
		// the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * The public (View) signature is the form Android needs for a layout onClick handler.
	 */
	public void ok(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("AboutActivity onRestart");
	}
}
