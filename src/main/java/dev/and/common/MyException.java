/*
 * Checked exception that reports itself through DebugControl.error as soon as it is constructed,
 * so each instance is logged even if never thrown.
 */
package dev.and.common;

import android.os.Build;

import dev.and.data.client.DebugControl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Android 自定义 异常类<br>
 *
 */
public class MyException extends Exception {

	public MyException(String detailMessage) {
		super(detailMessage);
		DebugControl.error("MyException：" + detailMessage);
	}

	public MyException(Throwable throwable) {
		super(throwable);

		// The wrapped cause's stack trace is captured as text and prefixed with SDK level and
		// device model.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);

		StringBuilder builder = new StringBuilder();
		builder.append("Version code is " + Build.VERSION.SDK_INT + "\n");
		builder.append("Model is " + Build.MODEL + "\n");
		builder.append(sw.toString());
		DebugControl.error("MyException：\n" + builder);
	}

}
