/*
 * Follows do not disturb through one stay. Turning it on needs a chosen duration before sending.
 * The send carries the duration in seconds to the server and starts an on-screen countdown.
 * Reopening the screen shows the server's remaining time, from which it can be turned off.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.belvovio.classes.Donotdisturb;
import com.belvovio.server.HotelServer;

import org.junit.Test;

public class DndTest extends HotelTest {

	@Test
	public void doNotDisturbSendsTheDurationCountsDownAndTurnsOff() {
		launch();
		HotelServer.Guest g = server.register(BelvovioActivity.device_id, "Eva Toth", "5");
		tap("menu_reception");
		tap("menu_reception_donotdisturb");
		assertEquals("Nobody will knock on your door while do not disturb is on.", text(R.id.textView_dnd_content));
		Button send = view(R.id.button_dnd_send);
		View panel = view(R.id.linearLayout_dnd_time), countdown = view(R.id.textView_dnd_countdown);
		assertFalse(send.isEnabled());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		view(R.id.toggleButton_dnd).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertFalse(send.isEnabled());
		((Spinner) view(R.id.spinner_dnd_time)).setSelection(1);
		// Item 1 of the duration spinner is the 30-minute choice, as the message below shows. idle
		// lets the selection listener run, which hides the prompt and enables send.
		idle();
		assertEquals(View.INVISIBLE, view(R.id.textView_dnd_time).getVisibility());
		assertTrue(send.isEnabled());
		send.performClick();
		assertEquals(activity.getString(R.string.message_do_not_disturb_ON) + " 30 min!", lastMessage().text);
		assertEquals("o", lastMessage().type);
		// The duration goes as seconds, 30 × 60 = 1800. The server's end time must be at least
		// 1790 s ahead, which allows ten seconds of slack for the run.
		assertEquals("1800", lastMessage().dnd);
		assertEquals(g.guestId, lastMessage().gid);
		assertTrue(g.dndEnd > System.currentTimeMillis() + 1790_000);
		assertEquals("30 min", text(R.id.textView_dnd_countdown));
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(send.isEnabled());

		// Moving the stored start 25 minutes back makes the countdown show 30 − 25 = 5 min once
		// the screen next refreshes. waitFor keeps idling until that text appears or five seconds
		// pass.
		Donotdisturb.dnd_timestamp -= 25 * 60_000;
		assertEquals("5 min", waitFor(() -> text(R.id.textView_dnd_countdown).equals("5 min") ? "5 min" : null));

		activity.back();
		activity.back();
		idle();
		// The server now reports 100 s left. The reopened screen shows this as 2 min, rounded up
		// from about 1.7, with the toggle on and send off.
		g.dndEnd = System.currentTimeMillis() + 100_000;
		tap("menu_reception");
		tap("menu_reception_donotdisturb");
		ToggleButton toggle = view(R.id.toggleButton_dnd);
		send = view(R.id.button_dnd_send);
		assertTrue(toggle.isChecked());
		assertEquals("2 min", text(R.id.textView_dnd_countdown));
		assertFalse(send.isEnabled());
		toggle.performClick();
		assertTrue(send.isEnabled());
		send.performClick();
		assertEquals(activity.getString(R.string.message_do_not_disturb_OFF), lastMessage().text);
		// Turning off sends -1 as the duration, and the server then clears the guest's end time to
		// 0.
		assertEquals("-1", lastMessage().dnd);
		assertEquals(0, g.dndEnd);
		assertEquals(View.INVISIBLE, view(R.id.textView_dnd_countdown).getVisibility());
		assertFalse(send.isEnabled());
	}
}
