/*
 * Lets a signed-in user change the password. The phone field is filled from the application's
 * cached user info. The submit handler checks that the new password is non-blank and typed the
 * same twice, then resetPassword calls the remote userModifyPassword service on a background
 * thread. The outcome is posted back to the UI thread through the shared handler into
 * processResult. That method dismisses the progress dialog opened on submit and shows a toast. On
 * success, processResetPwd also updates the in-memory user, rewrites the stored login in the local
 * FinalDb, and the screen moves to LoginActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.txx.show.R;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonRes;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends Activity{

	/**
	 * Status codes passed from the worker thread to processResult: the service answered with a
	 * code other than 1, it answered with code 1, or the call threw.
	 */
	public static final int STAT_IS_FAIL = 0;
	public static final int STAT_IS_SUCC = 1;
	public static final int STAT_IS_EXCEPT = 2;
	/**
	 * Holds the "type" extra; "txx" in any case sends the back button to MytxxActivity, and
	 * anything else, including null, sends it to LoginActivity.
	 */
	private String backType = null;
	
	private TextView resetpwd_edittext_phone=null;
	private EditText resetpwd_edittext_old_password=null;
	private EditText resetpwd_edittext_new_password=null;
	private EditText resetpwd_edittext_renew_password=null;
	private Button resetpwd_button_submit=null;
	private Button button_modifypwd_back=null;
	private LinearLayout foucus_linear = null;
	/**
	 * Opened in onCreate; processResetPwd relies on it being set.
	 */
	FinalDb db = null;
	/**
	 * Created on the UI thread, so Runnables posted from the worker thread run there and may touch
	 * views and toasts.
	 */
	Handler handler = new Handler();
	private DisplayMessageHandler<ResetPasswordActivity> displayMsg = new DisplayMessageHandler<ResetPasswordActivity>(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.txx_login_modify_password);
		db = FinalDb.create(this, "DB_WGYW");
		
		// getExtras() must be non-null, so the starting Intent has to carry at least one extra; a
		// missing "type" just leaves backType null.
		this.backType =this.getIntent().getExtras().getString("type");
		
		foucus_linear = (LinearLayout)findViewById(R.id.resetpassword_foucus_linear);
		// Tapping the background hides the soft keyboard for whichever view has focus; returning
		// false lets the touch go on to other handlers.
		foucus_linear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("触屏", " 触屏....");
				InputMethodManager imHide = (InputMethodManager)
				ResetPasswordActivity.this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
				View focused = ResetPasswordActivity.this.getCurrentFocus();
				if (focused != null) {
					imHide.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		resetpwd_edittext_phone = (TextView)findViewById(R.id.resetpwd_edittext_phone);
		resetpwd_edittext_old_password = (EditText)findViewById(R.id.resetpwd_edittext_old_password);
		resetpwd_edittext_new_password = (EditText)findViewById(R.id.resetpwd_edittext_new_password);
		resetpwd_edittext_renew_password = (EditText)findViewById(R.id.resetpwd_edittext_renew_password);
		
		// If no user info or mobile is cached, the phone field keeps its layout text, and that
		// text is what gets submitted.
		if(MyApplication.getInstance().getUserInfo()!=null
				&& MyApplication.getInstance().getUserInfo().getUser_mobile()!=null){
			resetpwd_edittext_phone.setText(MyApplication.getInstance().getUserInfo().getUser_mobile());
		}
		
		resetpwd_button_submit = (Button)findViewById(R.id.resetpwd_button_submit);
		resetpwd_button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String phone = resetpwd_edittext_phone.getText().toString();
				String oldpwd = resetpwd_edittext_old_password.getText().toString();
				String newpwd = resetpwd_edittext_new_password.getText().toString();
				String newrepwd = resetpwd_edittext_renew_password.getText().toString();
				// trim() makes whitespace-only input count as empty, e.g. "   " is rejected.
				if(newpwd==null||"".equals(newpwd.trim())){
					Toast.makeText(ResetPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if(newrepwd==null||"".equals(newrepwd.trim())){
					Toast.makeText(ResetPasswordActivity.this, "二次输入的新密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Compared untrimmed, so "abc" and "abc " count as different and are rejected.
				if(!newpwd.equals(newrepwd)){
					Toast.makeText(ResetPasswordActivity.this, "新密码和确认密码不符，请重新输入!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// resetPassword returns at once after starting its thread; the dialog shown next
				// is dismissed by processResult once the result is posted back.
				ResetPasswordActivity.this.resetPassword(phone, oldpwd, newpwd);
				
				displayMsg.displayMessage("提交","正在提交...");
				
			}
		});
		button_modifypwd_back = (Button)findViewById(R.id.button_modifypwd_back);
		button_modifypwd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(backType!=null&&"txx".equalsIgnoreCase(ResetPasswordActivity.this.backType)){
					intent.setClass(ResetPasswordActivity.this, MytxxActivity.class);
				}else{
					intent.setClass(ResetPasswordActivity.this, LoginActivity.class);
				}
				ResetPasswordActivity.this.startActivity(intent);
				ResetPasswordActivity.this.finish();
				
			}
		});
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A first back press (not an auto-repeat) opens LoginActivity whatever backType holds,
			// and the event is still handed to the superclass afterwards.
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void init(){
	}
	
	/**
	 * The HTTP call runs off the UI thread. Each outcome inside the try posts one processResult
	 * call through handler, so the submit dialog gets dismissed on success, failure and exception
	 * alike.
	 */
	public void resetPassword(final String mobile,final String oldpwd,final String newpwd){
		
		new Thread(){
			public void run(){
				//创建服务实例
				InfTxxShow mgt =  (InfTxxShow)HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
				try {
					final CommonRes res  = mgt.userModifyPassword(mobile, oldpwd, newpwd);
					// Only code 1 counts as success; the service message is appended to the toast
					// in both the success and failure cases.
					if (res.getCode() == 1){
						handler.post(new Runnable() {
							public void run() {
								processResult(STAT_IS_SUCC, res.getMsg());
								processResetPwd(newpwd);
							}
						});
					}else{
						handler.post(new Runnable() {
							public void run() {
								processResult(STAT_IS_FAIL, res.getMsg());
							}
						});
					}
				}
				catch (Exception e) {
					// The exception goes to MyException, and the user sees the generic connection
					// toast with an empty message.
					new MyException(e);
					handler.post(new Runnable() {
						public void run() {
							processResult(STAT_IS_EXCEPT, "");
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the UI thread after a successful change and keeps a single stored login. All User
	 * rows are deleted, then one User with id 1, the cached mobile and the new password is saved.
	 * Any failure, including missing user info, is passed to MyException, and the screen still
	 * moves on.
	 */
	public void processResetPwd(String pwd){
		try{
			MyApplication.getInstance().getUserInfo().setUser_pass(pwd);
			List<User> list = db.findAll(User.class);
			for(User tu : list){
				db.delete(tu);
			}
			User user = new User(1,MyApplication.getInstance().getUserInfo().getUser_mobile(),pwd);
			db.save(user);
		}catch(Exception ex){
			new MyException(ex);
		}
	}
	/**
	 * Dismisses the submit dialog first. Only success leaves for LoginActivity; failure and
	 * exception keep the form open so the user can retry.
	 */
	public void processResult(int status,String msg){
		displayMsg.dismiss();
		if(status==ResetPasswordActivity.STAT_IS_FAIL){
			Toast.makeText(ResetPasswordActivity.this, "操作失败！"+msg, Toast.LENGTH_SHORT).show();
		}else if(status==ResetPasswordActivity.STAT_IS_EXCEPT){
			Toast.makeText(ResetPasswordActivity.this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
		}else if(status==ResetPasswordActivity.STAT_IS_SUCC){
			Toast.makeText(ResetPasswordActivity.this, "操作成功！"+msg, Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			intent.setClass(ResetPasswordActivity.this, LoginActivity.class);
			ResetPasswordActivity.this.startActivity(intent);
			ResetPasswordActivity.this.finish();
		}
	}
}
