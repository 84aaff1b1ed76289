/*
 * Asks for a phone number and an ID card number, checks them locally, then sends a password reset
 * request to the server on a worker thread. The worker gets an InfTxxShow service from
 * HttpClassFactory and calls userFindPassword. It then posts one of three status codes, with the
 * server message, back to the main thread through handler. There processResult dismisses the
 * progress dialog and shows a toast. The back button and the Back key both open LoginActivity and
 * finish this screen.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.IdcardValidator;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonRes;

/**
 * 密码重置的主入口
 */
public class GetPasswordActivity extends Activity {
	private EditText edittext_phone = null;
	private EditText edittext_id = null;
	private Button getpwd_button_submit = null;
	private Button button_getpwd_back = null;
	
	// 背景焦点的linearlayout
	private LinearLayout foucus_linear = null;
	/**
	 * Status codes passed from the worker thread to processResult for failure, success and
	 * exception.
	 */
	public static final int STAT_IS_FAIL=0; //操作失败
	public static final int STAT_IS_SUCC=1; //操作成功
	public static final int STAT_IS_EXCEPT=2; //操作异常
	/**
	 * Created on the main thread, so runnables posted from the request thread run there.
	 */
	Handler handler = new Handler();
	
	private DisplayMessageHandler<GetPasswordActivity> displayMsg
  	= new DisplayMessageHandler<GetPasswordActivity>(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txx_login_get_password);
        
    	// 焦点布局控件
        foucus_linear = (LinearLayout) findViewById(R.id.getpassword_foucus_linear);
    	// Touching the background hides the soft keyboard from the focused view; returning false
    	// lets the touch continue to normal handling.
    	foucus_linear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("触屏", " 触屏....");
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null) {
					imm.hideSoftInputFromWindow(focused.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
        edittext_phone=(EditText)findViewById(R.id.getpwd_edittext_phone);
    	edittext_id=(EditText)findViewById(R.id.getpwd_edittext_id);
    	getpwd_button_submit = (Button) findViewById(R.id.getpwd_button_submit);
    	getpwd_button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order and stop at the first failure: an empty phone, then an ID
				// under 15 characters, then IdcardValidator; for example, a 14-character ID is
				// refused before the validator runs.
				if (edittext_phone.getText().toString().length() < 1) {
					Toast.makeText(GetPasswordActivity.this, "手机号码为空,请输入!", Toast.LENGTH_SHORT).show();
					return ;
				}
				if (edittext_id.getText().toString().length() < 15) {
					Toast.makeText(GetPasswordActivity.this, "您的身份证号码少于15位,请重新输入!", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				//本地校验身份证号码
				if (!IdcardValidator.getInstance().isValidatedAllIdcard(edittext_id.getText().toString()) ) {
							Toast.makeText(GetPasswordActivity.this, "您的身份证号码错误,请重新输入!", Toast.LENGTH_SHORT).show();
				   return ;
                }else{
                	//请求后台
                	 getPassword(edittext_phone.getText().toString(),
                			     edittext_id.getText().toString());
                	 // The request thread has already started, but its result reaches
                	 // processResult only through handler posts on this main thread; those run
                	 // after this click returns, so they dismiss a dialog that is already showing.
                	 displayMsg.displayMessage("提交","正在提交注册信息");
                	 return ;
                 }
                  
			}
		});
    	
    	button_getpwd_back = (Button) findViewById(R.id.button_getpwd_back);
    	button_getpwd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				//切换Activity
				intent.setClass(GetPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				GetPasswordActivity.this.finish();
			}
		});
         init();
    }
	public void init(){
	}
	
	/**
	 * 按返回键时回到登录界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//切换Activity界面
			Intent intent = new Intent();
			// Only the first Back press (repeat count zero) opens the login screen; the event is
			// still passed to the superclass afterwards.
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	  /**
	   * 根据手机号码和身份证号码请求找回密码
	   * @param mobile
	   * @param id
	   */
		public void getPassword(final String mobile,final String id) {
			// 在子线程中请求服务器
			new Thread() {
				public void run() {
					// The service lookup and the userFindPassword network call both run here, off
					// the main thread.
					InfTxxShow mgt = (InfTxxShow) HttpClassFactory
							.getInstance()
							.getServiceClass(InfTxxShow.class);
					try {
						final CommonRes res=mgt.userFindPassword(mobile, id);
						// code 为 1 表示成功，msg 为提示信息
						res.getCode();
						// A code of 1 counts as success; any other code counts as failure, and the
						// toast shows the server's msg.
						if (res.getCode()==1) {
							handler.post(new Runnable() {
								public void run() {
				                    processResult(GetPasswordActivity.STAT_IS_SUCC,res.getMsg());
								}
							});
						}else{
							handler.post(new Runnable() {
								public void run() {
				                    processResult(GetPasswordActivity.STAT_IS_FAIL,res.getMsg());
								}
							});
						}
					} catch (Exception e) {
						// An exception from the service lookup or the call lands here and reports
						// STAT_IS_EXCEPT with an empty message, so the user sees the network error
						// toast.
						new MyException(e);
						handler.post(new Runnable() {
		               public void run() {
		                    processResult(GetPasswordActivity.STAT_IS_EXCEPT,"");
						}
						  });
					}
                
				}
			}.start();
		}
		/**
		 * 根据请求结果提示用户
		 * @param result
		 */
	public void processResult(int result,String msg){
		  // The progress dialog is dismissed first for every result, including a code that matches
		  // none of the three branches.
		  displayMsg.dismiss();
		  
		  if(result == GetPasswordActivity.STAT_IS_FAIL){
         	 Toast.makeText(GetPasswordActivity.this, "操作失败！"+msg, Toast.LENGTH_SHORT).show();
         	 return; 
          }else if(result == GetPasswordActivity.STAT_IS_EXCEPT){
        	  Toast.makeText(GetPasswordActivity.this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
          	  return; 
           } else if(result == GetPasswordActivity.STAT_IS_SUCC){
									Toast.makeText(GetPasswordActivity.this, "操作成功！"+msg, Toast.LENGTH_SHORT).show();
	   }
}
}
