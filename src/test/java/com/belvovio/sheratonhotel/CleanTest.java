/*
 * Checks the clean-my-room screen. Sending stays disabled until either Now is chosen or both a
 * date and a time are picked. Each send reaches the server as a type "c" message from this guest.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.GregorianCalendar;

public class CleanTest extends HotelTest {

	@Test
	public void cleanMyRoomNowOrAtAPickedDateAndTime() {
		launch();
		String gid = server.register(BelvovioActivity.device_id, "Anna Kovacs", "12").guestId;
		tap("menu_reception");
		tap("menu_reception_clean");
		assertEquals("Tell us when your room should be cleaned.", text(R.id.textView_cmr_content));
		Button send = view(R.id.button_dnd_send), date = view(R.id.button_cmr_date), time = view(R.id.button_cmr_time);
		ToggleButton now = view(R.id.toggleButton_cmr_now), other = view(R.id.ToggleButton_cmr_other);
		assertFalse(send.isEnabled());
		now.performClick();
		assertTrue(send.isEnabled());
		send.performClick();
		String intro = "Please clean my room: ";
		// The text is the intro followed by " NOW", which leaves two spaces after the colon.
		assertEquals(intro + " NOW", lastMessage().text);
		assertEquals("c", lastMessage().type);
		assertEquals(gid, lastMessage().gid);

		// Choosing the other option unchecks Now, shows the date and time row, and disables
		// sending again until both are set.
		other.performClick();
		assertFalse(now.isChecked());
		assertEquals(View.VISIBLE, view(R.id.RelativeLayout_dnd_time).getVisibility());
		assertFalse(send.isEnabled());
		date.performClick();
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so 4 is May; a date alone still leaves sending off.
		dd.updateDate(2030, 4, 17);
		dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(send.isEnabled());
		time.performClick();
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(9, 30);
		td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(send.isEnabled());
		GregorianCalendar at = new GregorianCalendar(2030, 4, 17, 9, 30);
		// The expected text joins the default-locale date and the short time for the picked day at
		// 9:30 with one space, so the screen must format them the same way.
		String when = DateFormat.getDateInstance().format(at.getTime()) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(at.getTime());
		send.performClick();
		assertEquals(intro + when, lastMessage().text);
		assertEquals("c", lastMessage().type);
		// Exactly two messages were sent, one for each send.
		assertEquals(2, server.messages().size());
	}
}
