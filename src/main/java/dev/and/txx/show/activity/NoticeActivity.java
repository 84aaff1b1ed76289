/*
 * Shows a titled web page whose title and page name both come from the launching intent's extras.
 * The page is loaded into a WebView from base_url + "/file/common/" + page. The title also drives
 * navigation: the two points titles show a back button, and the back key returns to MytxxActivity
 * for them. Any other title hides the button and sends the back key to IndexActivity.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import dev.and.common.BaseProperties;
import dev.and.txx.show.R;

/**
 * 显示公告页面
 * 
 */
public class NoticeActivity extends Activity {
	// 公告的详情
	private TextView txvtitle = null;
	private String title = null;
	private ImageButton note_detail_back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_notice);

		// base_url comes from BaseProperties and is joined to the page name without checking it.
		String base_url = BaseProperties.getProperty("base_url");
		// The intent must carry extras with "urlpage" and "title"; with no bundle at all, the next
		// line fails.
		Bundle bundle = this.getIntent().getExtras();
		String page = bundle.getString("urlpage");
		title = bundle.getString("title");
		// 找到标题控件
		txvtitle = (TextView) findViewById(R.id.textview_title);
		txvtitle.setText(title);
		
		// 只有积分规则和积分说明页面显示返回按钮
		note_detail_back = (ImageButton) findViewById(R.id.note_detail_back);
		// These literals must match the titles MytxxActivity sends; for these strings,
		// equalsIgnoreCase works as an exact match.
		if( "积分规则".equalsIgnoreCase(title) || "积分说明".equalsIgnoreCase(title) ) {
			note_detail_back.setVisibility(View.VISIBLE);
		} else {
			note_detail_back.setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden, but a hidden button gets no taps.
		note_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();					
	        	intent.setClass(NoticeActivity.this,MytxxActivity.class);
	 		    startActivity(intent);
	 		    finish();
			}
	    });
	
		// 找到txx_notice布局中的txx_notice_wv控件（webview）
		WebView webView = (WebView) findViewById(R.id.txx_notice_wv);
		// 将url载入到WebView控件中
		webView.loadUrl(base_url + "/file/common/" + page);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {			 
	        	Intent intent=new Intent();
	        	// Same title test as for the back button, so the key and the button go to the same
	        	// screen.
	        	if( "积分说明".equalsIgnoreCase(title) || "积分规则".equalsIgnoreCase(title) ) {
	        		intent.setClass(this, MytxxActivity.class);
	        	} else {
	        		intent.setClass(this, IndexActivity.class);
	        	}		        	
	 		    startActivity(intent);
	 		    finish();
		}
		return super.onKeyDown(keyCode, event);
	}	
}
