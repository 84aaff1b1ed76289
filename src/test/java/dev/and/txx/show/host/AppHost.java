/*
 * Walks the app's start-up chain like a device would. It starts the server, resets the device, and
 * then follows activities one by one. Each activity is created from the intent the previous one
 * started, and its texts are printed at three points: after onCreate, once visible, and after it
 * starts its successor. The loop ends at IndexActivity, or when a screen starts nothing within 60
 * s, and then the server is stopped.
 */
package dev.and.txx.show.host;

import android.app.Activity;
import android.content.Intent;

import dev.and.txx.show.activity.IndexActivity;
import dev.trade.server.TxxServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the server, opens the app's launcher activity under
 * Robolectric as the host would, and prints what each screen shows until the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		// The server and the device reset both come before the first activity is created.
		TxxServer.start();
		AppDriver.device();
		Intent next = AppDriver.launchIntent();
		while (true) {
			ActivityController<Activity> created = AppDriver.create(next);
			// This print happens after onCreate only, before start and resume, so it shows the
			// layout as first built.
			System.out.println("== " + created.get().getClass().getSimpleName() + " opens: " + AppDriver.texts(created.get()));
			Activity screen = created.start().resume().visible().get();
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen));
			if (screen instanceof IndexActivity) {
				break;
			}
			// This waits up to 60000 ms, running the main looper, for the current screen to start
			// another activity.
			next = AppDriver.nextStarted(60000);
			// The screen is read again because it may have changed while the looper ran during the
			// wait.
			System.out.println("== " + screen.getClass().getSimpleName() + " now shows: " + AppDriver.texts(screen));
			if (next == null) {
				break;
			}
		}
		TxxServer.stop();
	}
}
