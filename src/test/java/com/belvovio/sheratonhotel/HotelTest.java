/*
 * Base class for the app's Robolectric tests. Each test gets a fresh HotelServer, whose URL is put
 * into the activity's static server_url before the activity launches, then drives screens by view
 * tags and ids. Screen changes run on the main looper, so tap and the subclasses idle it after
 * acting, and waitFor polls for values that appear only later. startServer runs before each test,
 * so launch always finds the URL already set.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvovio.server.HotelServer;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the hotel's server stand-in and the activity as a guest's device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class HotelTest {
	/**
	 * Set fresh before each test; subclasses register guests on it and read the messages the
	 * device sent.
	 */
	protected HotelServer server;
	protected BelvovioActivity activity;
	protected ActivityController<BelvovioActivity> controller;

	@Before
	public void startServer() throws Exception {
		// The activity's static server_url must hold this instance's URL before any launch; the
		// loaded-page checks in the subclasses expect addresses that start with it.
		server = HotelServer.start(0);
		BelvovioActivity.server_url = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches the app; unless firstStart, the e-mail question was answered before. */
	protected BelvovioActivity launch(boolean firstStart) {
		Application app = RuntimeEnvironment.getApplication();
		// Gives the package info a single signature before the activity is built, so code that
		// reads the app's signatures at startup finds one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("01") };
		if (!firstStart) {
			app.getSharedPreferences(BelvovioActivity.PREFSFILE, 0).edit().putString("email_notification2", "1").commit();
		}
		// setup runs create, start, resume and the rest of the startup lifecycle; idle then drains
		// what those steps posted.
		controller = Robolectric.buildActivity(BelvovioActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected BelvovioActivity launch() {
		return launch(false);
	}

	/**
	 * Runs the main-looper work due within the next 300 ms of virtual time, the duration Functions
	 * gives its slide animations, so a screen switch started by the last action has finished.
	 */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Taps the first view with this tag on the current screen (or anywhere), as its onClick does. */
	protected View tap(String tag) {
		View v = find(tag);
		assertNotNull("no view tagged " + tag, v);
		v.performClick();
		idle();
		return v;
	}

	/**
	 * Searches the current flipper page first, so a tag repeated on an off-screen page is not
	 * matched there, and only then falls back to the whole window.
	 */
	protected View find(String tag) {
		View v = BelvovioActivity.flipper.getCurrentView().findViewWithTag(tag);
		return v != null ? v : activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/**
	 * Generic so callers get the widget type they assign to without a cast; a wrong type fails
	 * with ClassCastException at that assignment.
	 */
	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	protected String title() {
		return ((TextView) view(R.id.textTitle)).getText().toString();
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The URL the WebView loaded (loadInfo posts it), waited for. */
	protected String loadedUrl(int id) {
		return waitFor(() -> shadowOf((WebView) view(id)).getLastLoadedUrl());
	}

	/**
	 * Reads the supplier until it returns non-null, sleeping 20 ms of real time and idling the
	 * looper 300 ms between reads, for at most 5 seconds. On timeout it returns null, and the
	 * caller's assertion then fails.
	 */
	protected <T> T waitFor(Supplier<T> value) {
		long end = System.currentTimeMillis() + 5000;
		T v = value.get();
		while (v == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
			v = value.get();
		}
		return v;
	}

	/**
	 * Each call removes and returns the next intent started from the activity, or null when none
	 * is pending.
	 */
	protected Intent startedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected int childCount(int id) {
		return ((ViewGroup) view(id)).getChildCount();
	}

	/** The last message the guest's device sent to the stand-in. */
	protected HotelServer.Message lastMessage() {
		// Throws IndexOutOfBoundsException when nothing has been sent yet.
		return server.messages().get(server.messages().size() - 1);
	}
}
