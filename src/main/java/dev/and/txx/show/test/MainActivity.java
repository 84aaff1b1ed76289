package dev.and.txx.show.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;

import dev.and.data.JsonSendPara;
import dev.and.data.client.JsonClientBase;
import dev.and.txx.show.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both static settings are assigned before testshowserver runs, so every service call it
		// makes sees them.
		JsonSendPara.IMPL_PAK = "impl";
		JsonClientBase.zipflag = true;
		setContentView(R.layout.test_main);
		ImageView map1 = (ImageView) findViewById(R.id.test_image1);
		ImageView map2 = (ImageView) findViewById(R.id.test_image2);
		ImageView map3 = (ImageView) findViewById(R.id.test_image3);
		ImageView map4 = (ImageView) findViewById(R.id.test_image4);
		TestServer.testcache(this, map1, map2, map3, map4);
		// Runs on its own thread until the whole call sequence ends or one call throws.
		new Thread() {
			@Override
			public void run() {
				TestServer.testshowserver();
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_index, menu);
		return true;
	}

}
