/*
 * Test helpers that play the host for the app under Robolectric. device() resets storage and the
 * cache singleton, and must come before any activity is built. launchIntent, create and start turn
 * the launcher's intent into a running activity. runUntil pumps the main looper while a condition
 * is polled, and nextStarted builds on it to wait for the next activity the app asks for. texts
 * walks a view tree depth-first and gathers the visible strings, which lets callers see what a
 * screen shows.
 */
package dev.and.txx.show.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.and.cache.inf.DefaultMgrCacheImp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Does the host's part for the app under Robolectric: starts activities and runs the main thread. */
public class AppDriver {

	/**
	 * A fresh device with external storage, as the app expects: the cache manager, a process-wide
	 * singleton that outlives each test's application, forgets the last test's database.
	 */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			// This writes the private field db of the singleton through reflection. If that field
			// is renamed, the failure is an IllegalStateException at run time, not a compile
			// error.
			Field db = DefaultMgrCacheImp.class.getDeclaredField("db");
			db.setAccessible(true);
			db.set(DefaultMgrCacheImp.getInstance(), null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's launcher activity, as the host starts it. */
	public static Activity launch() {
		return start(launchIntent());
	}

	public static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	public static <T extends Activity> T start(Intent intent) {
		// The calls follow the framework's lifecycle order. The cast to T is unchecked, so the
		// wrong T fails only at the caller, with a ClassCastException.
		return AppDriver.<T>create(intent).start().resume().visible().get();
	}

	/** The activity the intent names, created but not yet started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> create(Intent intent) {
		try {
			// The intent must name an explicit component. An intent with no component, or a null
			// intent, throws NullPointerException here.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).create();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main thread until the condition holds, for at most the given milliseconds. */
	public static boolean runUntil(java.util.concurrent.Callable<Boolean> condition, long millis) {
		// The do-while checks the condition at least once, even when millis is 0. Each round first
		// runs the tasks queued on the main looper, then checks, then sleeps 20 ms so that
		// background threads can make progress. With 10000 ms that is at most about 500 rounds. A
		// throwing condition, or an interrupted sleep, becomes an IllegalStateException.
		long end = System.currentTimeMillis() + millis;
		try {
			do {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return false;
	}

	/** The next activity the app asked the host to start, or null when there is none within the time. */
	public static Intent nextStarted(final long millis) {
		final Intent[] next = new Intent[1];
		// A one-element array carries the result out because a lambda may only capture effectively
		// final locals. Robolectric's getNextStartedActivity takes each intent off its queue, so
		// repeated calls return later intents.
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		// An INVISIBLE or GONE view is skipped together with all its children. Visible views are
		// visited in pre-order, so a parent's text comes before its children's.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextView subclasses, so their texts are included too. Empty
		// texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
