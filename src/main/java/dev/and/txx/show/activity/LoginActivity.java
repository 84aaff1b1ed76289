/*
 * Drives a combined login and registration screen: two tab buttons switch between the two layers,
 * form input is checked on the main thread, and each network call to the InfTxxShow service runs
 * on a new worker thread. Each worker reports back by posting a STAT_IS_* status to the shared
 * handler, which calls processReg, processUnLogin or displayLoginResult on the main thread. Those
 * methods dismiss the progress dialog shown before the call and update the views. The last
 * credentials saved in the local FinalDb are restored into the login fields on start. The login
 * button's text doubles as the logged-in state, so every path that changes the session must also
 * relabel it.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import dev.and.common.MyException;
import dev.and.data.client.HttpClassFactory;
import dev.and.data.client.JsonClientBase;
import dev.and.txx.show.R;
import dev.and.txx.show.common.CheckMobileAndEmail;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.IdcardValidator;
import dev.and.txx.show.common.MyApplication;
import dev.and.txx.show.common.User;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonUserRes;
import dev.trade.service.bean.UserInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class LoginActivity extends Activity {
	/**
	 * Status codes passed from the worker threads to the three result methods; a value outside
	 * these three makes a result method only dismiss the progress dialog.
	 */
	public final static int STAT_IS_FAIL=0;
	public final static int STAT_IS_SUCC=1;
	public final static int STAT_IS_EXCEPT=2;

	private MyApplication app;
	// 顶部两个变换按钮
	private Button btnTabLogin = null;
	private Button btnTabRegister = null;
	// 层layout
	private LinearLayout laylogin = null;
	private LinearLayout layreg = null;

	// 定义注册登录界面的空间
	// 登录层
	private Button button_login = null;
	private TextView edittext_user_id = null;
	private TextView edittext_psw = null;
	private ToggleButton toggleButton_login = null;

	// 注册层
	private TextView edittext_phone = null;
	private TextView edittext_password = null;
	private TextView edittext_repassword = null;
	private TextView edittext_e_mail = null;
	private TextView edittext_id = null;
	private TextView edittext_user_name = null;

	// 提交注册按钮
	private Button button_submit = null;

	// 标题
	private TextView txx_textview_title = null;

	// 是否已经驾龄超过三个月
	private ToggleButton toggleButton_three_months = null;
	
	//取回密码
	private TextView txx_tv_getpwd=null;
	
	
	//获取焦点的layout
	private LinearLayout foucus_linear=null;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here from
	 * worker threads run on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler();
	
	/**
	 * Shown just before each network call and dismissed first thing in every result method,
	 * whatever the outcome.
	 */
	private DisplayMessageHandler<LoginActivity> displayMsg = new DisplayMessageHandler<LoginActivity>(
			this);
	
	/**
	 * Holds the remembered login; displayLoginResult deletes all User rows before saving one, so
	 * normally at most one row exists.
	 */
	FinalDb db=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication)getApplication();
		setContentView(R.layout.txx_login_register);
		// Opened before the saved-credential lookup below, which depends on it.
		db = FinalDb.create(this,"DB_WGYW");  
		btnTabLogin = (Button) findViewById(R.id.button_tab1);
		btnTabRegister = (Button) findViewById(R.id.button_tab2);
		laylogin = (LinearLayout) findViewById(R.id.login);
		layreg = (LinearLayout) findViewById(R.id.reg);
		

		button_login = (Button) findViewById(R.id.button_login);
		edittext_user_id = (TextView) findViewById(R.id.edittext_user_id);
		edittext_psw = (TextView) findViewById(R.id.edittext_psw);
		toggleButton_login = (ToggleButton) findViewById(R.id.toggleButton_login);
		toggleButton_three_months = (ToggleButton) findViewById(R.id.toggleButton_three_months);
		txx_textview_title=(TextView) findViewById(R.id.txx_textview_title);
		
		
		foucus_linear=(LinearLayout)findViewById(R.id.main_foucus_linear);
		// Returning false leaves the touch unconsumed, so child views still receive it after the
		// keyboard is hidden.
		foucus_linear.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("触屏", " 触屏....");
				//隐藏软键盘,  
	            InputMethodManager manager = ((InputMethodManager) LoginActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE));  
	            View focused = LoginActivity.this.getCurrentFocus();
	            if (focused != null) {
	            	manager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	            }
				return false;
			}
		});
		
		// If findAll throws, list stays null and the login fields stay empty; otherwise the last
		// row wins and the remember toggle is switched on so a new login saves again.
		List<User> list=null;
		try {
			 list = db.findAll(User.class);
		} catch (Exception e) {
			e.printStackTrace();
			new MyException(e);
		}  
		if(list!=null && list.size()>0){
			User fuser=list.get(list.size()-1);
			
			if(fuser!=null){
				edittext_user_id.setText(fuser.getName());
				edittext_psw.setText(fuser.getPass());
				toggleButton_login.setChecked(true);
			}			
		}
		
		
		// 初始化登录注册层的控件
		// 注册层
		edittext_phone = (TextView) findViewById(R.id.edittext_phone);
		edittext_password = (TextView) findViewById(R.id.edittext_password);
		edittext_repassword = (TextView) findViewById(R.id.edittext_repassword);
		edittext_e_mail = (TextView) findViewById(R.id.edittext_e_mail);
		edittext_id = (TextView) findViewById(R.id.edittext_id);
		edittext_user_name = (TextView) findViewById(R.id.edittext_user_name);

		// 注册最终提交的按钮
		button_submit = (Button) findViewById(R.id.button_submit);

		// 两个按钮的变换监听
		btnTabLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnTabLogin.setBackgroundResource(R.drawable.txx_button_select_1); // 设置登录按钮的选中底图
				btnTabRegister.setBackgroundResource(R.drawable.txx_button_unselect_3);// 设置注册按钮的非选中底图
				
				laylogin.setVisibility(View.VISIBLE);
				layreg.setVisibility(View.GONE);
			}
		});
		btnTabRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnTabLogin.setBackgroundResource(R.drawable.txx_button_unselect_1);
				btnTabRegister.setBackgroundResource(R.drawable.txx_button_select_3);
				
				laylogin.setVisibility(View.GONE);
				layreg.setVisibility(View.VISIBLE);
			}
		});

		// 注册提交按钮事件
		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 检查手机号码01
				if (edittext_phone.getText().toString().length() < 1) {
					Toast.makeText(LoginActivity.this , "手机号码为空,请输入!", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// 检查手机号码02
				if (!CheckMobileAndEmail.isMobileNO(edittext_phone.getText()
						.toString())) {
					Toast.makeText(LoginActivity.this, "您的手机号码错误,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查密码长度
				if (edittext_password.getText().toString().trim().length() < 1) {
					Toast.makeText(LoginActivity.this, "您的密码不能为空,请输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查两次输入的密码是否一致
				if (!edittext_password.getText().toString()
						.equals(edittext_repassword.getText().toString())) {
					Toast.makeText(LoginActivity.this, "您的确认密码和密码不符,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查邮箱
				if (edittext_e_mail.getText().toString().length() > 0
						&& !CheckMobileAndEmail.checkEmail(edittext_e_mail
								.getText().toString())) {
					Toast.makeText(LoginActivity.this, "您的邮箱错误,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查身份证

				if(edittext_id.getText().toString().length()<15){
					Toast.makeText(LoginActivity.this, "您的身份证号码少于15位,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (!IdcardValidator.getInstance().isValidatedAllIdcard(
						edittext_id.getText().toString())) {
					Toast.makeText(LoginActivity.this, "您的身份证号码错误,请重新输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查姓名长度
				if (edittext_user_name.getText().toString().length() < 1) {
					Toast.makeText(LoginActivity.this, "您的姓名为空,请输入!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检查驾龄
				if (!toggleButton_three_months.isChecked()) {
					Toast.makeText(LoginActivity.this, "您的驾照未满3个月,不能租车!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				
				
				
				// The dialog opened here is closed by processReg when the worker posts its status.
				displayMsg.displayMessage("提交", "正在提交注册信息");
				register(edittext_phone.getText().toString(),edittext_password.getText().toString(),edittext_e_mail.getText().toString(),edittext_id.getText().toString(),edittext_user_name.getText().toString());

				
			}
		});

		// 登录按钮事件
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未登录
				if ("登录".equalsIgnoreCase(button_login.getText().toString())) {
					// 检查用户名01
					if (edittext_user_id.getText().toString().length() < 1) {
						Toast.makeText(LoginActivity.this, "邮箱或者手机号码内容为空,请输入!",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// 检查密码
					if (edittext_psw.getText().toString().trim().length() < 1) {
						Toast.makeText(LoginActivity.this, "密码为空,请重新输入!", Toast.LENGTH_SHORT).show();
						return;
					}

					// 检查用户名02
					if (!CheckMobileAndEmail.isMobileNO(edittext_user_id.getText().toString()) && !CheckMobileAndEmail.checkEmail(edittext_user_id.getText().toString())) {
						Toast.makeText(LoginActivity.this, "手机号码或邮箱格式不正确,请重新输入!", Toast.LENGTH_SHORT).show();
						return;
					}

					displayMsg.displayMessage("登录", "登陆中，请稍侯");
					login(edittext_user_id.getText().toString(), edittext_psw.getText().toString());
					
				} else {// 已登录
					// 退出登录
					unLogin();
				}
			}
		});

		
		//找回密码/修改密码
		txx_tv_getpwd=(TextView) findViewById(R.id.txx_tv_getpwd);
		txx_tv_getpwd.setClickable(true);
		txx_tv_getpwd.setFocusable(true);
		// The link text is chosen from the global session, and the click handler later reads this
		// same text back to pick its target screen.
		if(MyApplication.getInstance().getUserInfo()!=null && MyApplication.getInstance().getUserInfo().getSys_id()!=null){
			txx_tv_getpwd.setText(Html.fromHtml("<u style='color:blue;'>修改密码</u>"));
		}else{
			txx_tv_getpwd.setText(Html.fromHtml("<u style='color:blue;'>找回密码</u>"));
		}
		
		txx_tv_getpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果是修改密码,指向重置的activity
				Intent intent=new Intent();
				// Changing the password goes to ResetPasswordActivity with type "login"; otherwise
				// recovery opens. Either way this screen is closed.
				if(txx_tv_getpwd.getText().toString().indexOf("修改密码")>-1){
					intent.setClass(LoginActivity.this, ResetPasswordActivity.class);
					intent.putExtra("type", "login");
				}else{
					intent.setClass(LoginActivity.this, GetPasswordActivity.class);
				}				
				startActivity(intent);
				finish();
			}
		});
		
		
		
		
		
		
		
		// 默认为登录
		init();
	}

	
	
	
	/**
	 * Builds a UserInfo from the form values and calls userRegister on a new thread. Success
	 * requires code 1 and a non-null sys_id in the returned user. Any exception, including one
	 * raised while reading the response, is posted as STAT_IS_EXCEPT.
	 */
	public void register(final String phone,final String pwd,final String email,final String id,final String name ){
		new Thread() {
			@Override
			public void run() {
				InfTxxShow mgt=(InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
				UserInfo user=new UserInfo();
				user.setUser_mobile(phone);
				user.setUser_pass(pwd);
				user.setUser_name(name);
				user.setUser_box(email);
				user.setUser_card(id);
				try {
					final CommonUserRes res=mgt.userRegister(user);
					final UserInfo uinfo=res.getUserInfo();
					// If the response carries no user info, reading sys_id throws, and the catch
					// block reports it as a connection problem.
					if(res.getCode()==1 && uinfo.getSys_id()!=null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								// processReg runs first so the progress dialog is gone and the
								// form is cleared before the follow-up dialog appears.
								processReg(STAT_IS_SUCC,null);
								
								AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
								builder.setMessage("注册成功,是否马上登录?");
								builder.setTitle("提示");
								builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										displayMsg.displayMessage("登录", "正在登录");
										// Logs in with the mobile and password from the server's
										// reply, not from the now-cleared form fields.
										login(uinfo.getUser_mobile(), uinfo.getUser_pass());
									}
								});
								builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
								
								
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								processReg(STAT_IS_FAIL,res.getMsg());
							}
						});
					}
				} catch (Exception e) {
					new MyException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							processReg(STAT_IS_EXCEPT,null);
						}
					});
				}
			}
		}.start();
	}
	
	
	/**
	 * Sends the current session user to userLogOut on a new thread; true maps to STAT_IS_SUCC,
	 * false to STAT_IS_FAIL, and an exception to STAT_IS_EXCEPT.
	 */
	public void unLogin(){
		new Thread() {
			@Override
			public void run() {
				InfTxxShow mgt=(InfTxxShow) HttpClassFactory.getInstance().getServiceClass(InfTxxShow.class);
				try {
					boolean result=mgt.userLogOut(MyApplication.getInstance().getUserInfo());
					if(result){
						handler.post(new Runnable() {
							@Override
							public void run() {
								processUnLogin(STAT_IS_SUCC);
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								processUnLogin(STAT_IS_FAIL);
							}
						});
					}	
				}catch (Exception e) {
					new MyException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							processUnLogin(STAT_IS_EXCEPT);
						}
					});
				}
				
				
				
				
				
			}
		}.start();	
	}
	
	/**
	 * Calls userLogin on a new thread through the application's service object. On success it
	 * posts the UI update, stores the user globally, caches login_name, sets RESULT_OK and
	 * finishes from the worker thread. The posted runnable still runs afterwards on the main
	 * thread and saves the credentials.
	 */
	public void login(final String userid,final String pwd){
		new Thread() {
			@Override
			public void run() {
				InfTxxShow mgt=app.getTxxShowServer();
				try {
					Log.i("login", String.valueOf(JsonClientBase.zipflag));
					final CommonUserRes res=mgt.userLogin(userid, pwd);
					final UserInfo uinfo=res.getUserInfo();
					if(res.getCode()==1 && uinfo.getSys_id()!=null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Refilling the fields makes displayLoginResult save exactly the
								// id and password that just succeeded, which matters when login
								// was started from the registration dialog.
								edittext_user_id.setText(userid);
								edittext_psw.setText(pwd);
								displayLoginResult(STAT_IS_SUCC,null);
							}
						});
						MyApplication.getInstance().setUserInfo(uinfo);
						app.setSessionCacheByKey("login_name", userid);
						setResult(RESULT_OK);
						finish();
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								displayLoginResult(STAT_IS_FAIL,res.getMsg());
							}
						});
					}
				} catch (Exception e) {
					new MyException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							displayLoginResult(STAT_IS_EXCEPT,null);
						}
					});
				}
			}
		}.start();
	}
	
	
	/**
	 * Dismisses progress, then reports the outcome. On failure the server message is appended by
	 * string concatenation, so a null msg shows as "null". On success all six registration fields
	 * are cleared.
	 */
	public void processReg(int status,String msg){
		displayMsg.dismiss();
		if(status == STAT_IS_FAIL){
			Toast.makeText(LoginActivity.this, "操作失败!"+msg, Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_EXCEPT){
			Toast.makeText(LoginActivity.this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_SUCC){
			edittext_phone.setText(null);
			edittext_password.setText(null);
			edittext_repassword.setText(null);
			edittext_e_mail.setText(null);
			edittext_id.setText(null);
			edittext_user_name.setText(null);
			Toast.makeText(LoginActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Only success changes state. It deletes every saved User row so nothing is restored next
	 * time, relabels the button to the logged-out label, clears the global user and closes the
	 * screen.
	 */
	public void processUnLogin(int status){
		displayMsg.dismiss();
		if(status == STAT_IS_FAIL){
			Toast.makeText(LoginActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_EXCEPT){
			Toast.makeText(LoginActivity.this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_SUCC){
			//删除db保存的登录信息
			try {
				// If findAll or delete throws, the remaining rows stay and the logout still
				// completes below.
				List<User> list=db.findAll(User.class);
				for(User tu:list){
					db.delete(tu);
				}
			} catch (Exception e) {
				new MyException(e);
			}
			Toast.makeText(LoginActivity.this, "退出登录!", Toast.LENGTH_SHORT).show();
			button_login.setText("登录");
			txx_textview_title.setText("");
			MyApplication.getInstance().setUserInfo(null);
			finish();
		}
		
	}
	
	
	/**
	 * On failure the server message alone is toasted. On success the current field values are
	 * remembered only while the toggle is checked. With it unchecked, rows saved earlier are left
	 * untouched, so onCreate may still restore them.
	 */
	public void displayLoginResult(int status,String msg){
		displayMsg.dismiss();
		if(status == STAT_IS_FAIL){
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_EXCEPT){
			Toast.makeText(LoginActivity.this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT).show();
		}else if(status == STAT_IS_SUCC){
			String username=edittext_user_id.getText().toString();
			String pwd=edittext_psw.getText().toString();
			boolean save=toggleButton_login.isChecked();
			
			if(save){
				try {
					// Deletes all rows before saving a single User with id 1, so the table never
					// gains a second row from this path.
					List<User> list=db.findAll(User.class);
					for(User tu:list){
						db.delete(tu);
					}
					User user=new User(1,username, pwd);
					db.save(user);
				} catch (Exception e) {
					new MyException(e);
				}  
			}
			
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			// Relabels the button so the next click takes the logout branch.
			button_login.setText("退出登录");
			txx_textview_title.setText("已登录");
		}
	}
	
	
	
	
	/**
	 * Called last in onCreate. It selects the login tab's artwork and sets the button label and
	 * title from the global session, so a user who is already logged in sees the logout label.
	 */
	public void init(){
		btnTabLogin.setBackgroundResource(R.drawable.txx_button_select_1);
		btnTabRegister.setBackgroundResource(R.drawable.txx_button_unselect_3);
		// A session counts as logged in only when it has user info with a non-null sys_id, the
		// same test used for the password link text.
		if(MyApplication.getInstance().getUserInfo()!=null && MyApplication.getInstance().getUserInfo().getSys_id()!=null){
			button_login.setText("退出登录");
			txx_textview_title.setText("已登录");
		}else{
			button_login.setText("登录");
			txx_textview_title.setText("");
		}
	}
	
}
