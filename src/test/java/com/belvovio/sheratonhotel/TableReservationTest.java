/*
 * Drives table reservation: choosing a place in the gallery, whose arrows and detail text follow
 * the selection, and going on to the form. There it checks the date and time rules through alerts,
 * the people count that send needs, and the sent message. show() selects an index and checks the
 * name, the detail and both arrows.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import org.junit.Test;

public class TableReservationTest extends OrderTest {

	private void show(Gallery g, int i, String name, String detail, int left, int right) {
		g.setSelection(i);
		idle();
		assertEquals(name, text(R.id.textView_tablereserv_name));
		assertEquals(detail, text(R.id.textView_tablereserv_detail));
		assertEquals(left, view(R.id.imageView_tablereserv_leftarrow).getVisibility());
		assertEquals(right, view(R.id.imageView_tablereserv_rightarrow).getVisibility());
	}

	@Test
	public void galleryOfPlacesThenDateTimeAndPeopleRulesThenSend() {
		reception();
		tap("menu_reception_tablereservation");
		Gallery g = view(R.id.gallery_tablereserv);
		assertEquals(3, g.getCount());
		show(g, 0, "Bistorant", "Restaurant, 60 seats.", View.INVISIBLE, View.VISIBLE);
		show(g, 2, "Terrace", "Open air tables in summer.", View.VISIBLE, View.INVISIBLE);
		show(g, 1, "Lobby bar", "Drinks and snacks, 20 seats.", View.VISIBLE, View.VISIBLE);
		View detail = view(R.id.textView_tablereserv_detail);
		assertEquals(View.VISIBLE, detail.getVisibility());
		// Clicking the detail hides it, and an item click on the selected view shows it again.
		detail.performClick();
		assertEquals(View.INVISIBLE, detail.getVisibility());
		g.performItemClick(g.getSelectedView(), 1, 1);
		assertEquals(View.VISIBLE, detail.getVisibility());
		tap("menu_reception_tablereservation_next");
		assertEquals("Lobby bar", text(R.id.textView_tablereserv_selected));

		// A date of yesterday is refused with the date_must_2h alert, and the button label resets.
		pickDate(R.id.button_tablereserv_date, day(-1));
		assertEquals(s(R.string.date_must_2h), alert());
		assertEquals(s(R.string.please_select_date), text(R.id.button_tablereserv_date));
		pickDate(R.id.button_tablereserv_date, day(1));
		// 22:01 and then 5:59 fall just outside the accepted hours, so each resets the time label
		// to and_time; 19:30 is kept.
		pickTime(R.id.button_tablereserv_time, 22, 1);
		assertEquals(s(R.string.the_service_06_22), alert());
		assertEquals(s(R.string.and_time), text(R.id.button_tablereserv_time));
		pickTime(R.id.button_tablereserv_time, 5, 59);
		assertEquals(s(R.string.and_time), text(R.id.button_tablereserv_time));
		pickTime(R.id.button_tablereserv_time, 19, 30);
		assertFalse(enabled(R.id.button_tablereserv_send));
		EditText people = view(R.id.editText_tablereserv_people);
		// "0" people keeps send off, and "4" turns it on.
		people.setText("0");
		assertFalse(enabled(R.id.button_tablereserv_send));
		people.setText("4");
		assertTrue(enabled(R.id.button_tablereserv_send));
		// Picking a new date clears the chosen time and disables send until a time is picked
		// again.
		pickDate(R.id.button_tablereserv_date, day(2));
		assertEquals(s(R.string.and_time), text(R.id.button_tablereserv_time));
		assertFalse(enabled(R.id.button_tablereserv_send));
		pickTime(R.id.button_tablereserv_time, 19, 30);
		assertTrue(enabled(R.id.button_tablereserv_send));
		((EditText) view(R.id.editText_tablereserv_baby)).setText("1");

		view(R.id.button_tablereserv_send).performClick();
		idle();
		// The message joins the place, the date and time labels, the people count and the baby
		// count.
		assertOrder("o", s(R.string.message_tablereserv) + " Lobby bar. " + s(R.string.message_the_following_time)
				+ text(R.id.button_tablereserv_date) + " " + text(R.id.button_tablereserv_time) + ", "
				+ s(R.string.how_many_people) + " 4, " + s(R.string.how_many_baby) + " 1");
		// Send is off again after sending.
		assertFalse(enabled(R.id.button_tablereserv_send));
	}
}
