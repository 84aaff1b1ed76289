/*
 * Collects user feedback text plus a phone number or email and uploads it as a TXXUserOpinion. The
 * commit button checks input in order: feedback text first, then whether the contact is empty,
 * then whether it is a valid mobile number or email. If all pass, it shows a progress dialog and
 * calls commit. commit runs the upload on a new thread and posts one of the three status codes
 * back through handler to processResult, which dismisses the dialog and reports the outcome.
 * Touching the root layout hides the soft keyboard.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import dev.and.txx.show.common.CheckMobileAndEmail;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.TXXUserOpinion;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends Activity {
	/**
	 * These three codes are the only values processResult acts on.
	 */
	public static final int STAT_IS_FAIL = 0;// 失败
	public static final int STAT_IS_SUCC = 1;// 成功
	public static final int STAT_IS_EXCEPT = 2;// 异常

	private LinearLayout LinearLayout01 = null; // 用于触屏的Layout
	// 提交过程中显示的进度对话框
	DisplayMessageHandler<FeedbackActivity> displayMsg = new DisplayMessageHandler<FeedbackActivity>(
			this);

	private EditText edtComments = null; // 意见建议编辑框
	private EditText phoneMail = null; // 电话编辑框
	private Button btnCommit = null; // 提交按钮

	/**
	 * Created on the UI thread, so the Runnables posted from the upload thread run where views can
	 * be touched.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txx_feedback);

		edtComments = (EditText) findViewById(R.id.editText_comments);
		edtComments.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				EditText eClick = (EditText) view;
				String sValid = eClick.getText().toString().trim();

				// The 500-character limit is only warned about, after trimming, on each key event;
				// returning false lets typing go on past it.
				if (sValid.length() > 500) {
					Toast.makeText(FeedbackActivity.this, "超500个字符!",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		phoneMail = (EditText) findViewById(R.id.editText_feedback_phone);

		btnCommit = (Button) findViewById(R.id.button_commit_feedback);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Editable m = (Editable) edtComments.getText();
				if (m.length() < 1) {
					Toast.makeText(FeedbackActivity.this, "意见建议内容为空,请输入!",
							Toast.LENGTH_SHORT).show();
				} else {
					Editable p = (Editable) phoneMail.getText();
					if (p.length() < 1) {
						Toast.makeText(FeedbackActivity.this,
								"手机号码或邮箱为空,请输入!", Toast.LENGTH_SHORT).show();
					} else if (!CheckMobileAndEmail.isMobileNO(p.toString())
							&& !CheckMobileAndEmail.checkEmail(p.toString())) {
						Toast.makeText(FeedbackActivity.this,
								"手机号码或邮箱格式不正确,请重新输入!", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The dialog shown here is closed in processResult on every outcome.
						displayMsg.displayMessage("提交",
								"正在提交，请稍等");
						commit(p.toString(),m.toString());
					}
				}
			}
		});
		LinearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
		LinearLayout01.setOnTouchListener(new LinearLayout01ListenerImpl());
	}

	/**
	 * The network call runs off the UI thread. The mobile parameter holds whatever contact passed
	 * the check, phone or email.
	 */
	public void commit(final String mobile,final String comments) {
		new Thread() {
			public void run() {
				try {
					InfTxxShow mgt = (InfTxxShow) HttpClassFactory
							.getInstance()
							.getServiceClass(InfTxxShow.class);
					TXXUserOpinion op = new TXXUserOpinion();
					op.setUserConnect(mobile);
					op.setUserOpinion(comments);
					final CommonRes res = mgt.uploadUserOpinion(op);
					// Only code 1 counts as success; any other code passes the server message to
					// the failure toast.
					if (res.getCode() == 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								processResult(FeedbackActivity.STAT_IS_SUCC, null);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								processResult(FeedbackActivity.STAT_IS_FAIL, res.getMsg());
							}
						});
					}
				} catch (Exception exc) {
					new MyException(exc);
					handler.post(new Runnable() {
						@Override
						public void run() {
							processResult(FeedbackActivity.STAT_IS_EXCEPT, null);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * The dialog is dismissed before the result branch, so it closes even for an unknown code.
	 */
	public void processResult(int iResult, String msg) {
		displayMsg.dismiss();
		if (iResult == STAT_IS_FAIL) {
			Toast.makeText(this, "操作失败!" + msg, Toast.LENGTH_SHORT).show();
		} else if (iResult == STAT_IS_EXCEPT) {
			Toast.makeText(this, "连接远程服务器异常!请检查网络设置。", Toast.LENGTH_SHORT)
					.show();
		} else if (iResult == STAT_IS_SUCC) {
			// Inputs are cleared only on success, so on failure or error the user can retry
			// without retyping.
			edtComments.setText(null);
			phoneMail.setText(null);
			Toast.makeText(this, "提交成功，感谢您的宝贵意见!", Toast.LENGTH_SHORT).show();
		}
	}

	class LinearLayout01ListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("触屏", " 触屏....");
			final InputMethodManager inputmanger = (InputMethodManager) FeedbackActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);

			View focused = FeedbackActivity.this.getCurrentFocus();
			if (focused != null) {
				inputmanger.hideSoftInputFromWindow(focused.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to a new IndexActivity instead of the previous screen.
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
