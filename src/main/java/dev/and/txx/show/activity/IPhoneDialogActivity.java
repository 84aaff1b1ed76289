/*
 * Dialog built with the given theme whose layout is set in the constructor, so its views can be
 * found right after construction.
 */
package dev.and.txx.show.activity;

import android.app.Dialog;
import android.content.Context;

import dev.and.txx.show.R;

/**
 * 仿 iPhone 样式的确认对话框（标题、询问内容、确定和取消按钮）
 */
public class IPhoneDialogActivity extends Dialog {

	public IPhoneDialogActivity(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.txx_iphonedialog);
	}
}
