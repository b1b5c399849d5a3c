/*
 * Base for the reception order tests. reception() launches, registers guest "Anna" in room 12 on
 * the server under the activity's device id, silences the ringer and opens the reception menu;
 * recreate() repeats only the menu steps on a new activity. The other helpers pick dates and times
 * through the latest dialog, press back, and read alerts and button states. assertOrder() checks
 * the newest server message against the registered guest, so reception() must run first.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Button;

import com.belvovio.server.HotelServer;

import java.util.Calendar;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A registered guest on the reception menu (ringer silent: Robolectric has no notification sound for the chat poll). */
abstract class OrderTest extends HotelTest {
	protected HotelServer.Guest guest;

	protected void reception() {
		launch();
		guest = server.register(BelvovioActivity.device_id, "Anna", "12");
		toReception();
	}

	/** The activity made anew (as after a configuration change), on its reception menu. */
	protected void recreate() {
		// The controller holds the new instance, so activity is read again; otherwise later
		// helpers would act on the destroyed one.
		controller.recreate();
		activity = controller.get();
		toReception();
	}

	private void toReception() {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		tap("menu_reception");
	}

	/**
	 * Today's date moved by whole days at the current time of day; day(-1) is yesterday and day(1)
	 * is tomorrow.
	 */
	protected Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	protected void pickDate(int button, Calendar c) {
		view(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, which is the base updateDate takes, so they pass through
		// unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void pickTime(int button, int hour, int minute) {
		view(button).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected boolean enabled(int button) {
		return ((Button) view(button)).isEnabled();
	}

	protected String s(int id) {
		return activity.getString(id);
	}

	/**
	 * Compares the sender id, type and full text of the last message; the sender must be the guest
	 * that reception() registered.
	 */
	protected void assertOrder(String type, String text) {
		HotelServer.Message m = lastMessage();
		assertEquals(guest.guestId, m.gid);
		assertEquals(type, m.type);
		assertEquals(text, m.text);
	}
}
