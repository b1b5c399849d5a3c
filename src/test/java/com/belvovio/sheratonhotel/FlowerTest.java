/*
 * Walks a flower order through its screens. Two flowers are added from the gallery, one is erased
 * in the basket, and a delivery time inside the 11:00 to 18:00 window is picked. Sending posts an
 * order text listing the basket and the comment, then resets the screen. reception, back,
 * pickDate, pickTime, alert and assertOrder come from OrderTest.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;

public class FlowerTest extends OrderTest {

	/**
	 * Selects gallery item i, checks the name and price shown for it, then adds it to the basket.
	 */
	private void add(Gallery g, int i, String name, String price) {
		g.setSelection(i);
		idle();
		assertEquals(name, text(R.id.textView_flower_name));
		assertEquals(price, text(R.id.textView_flower_price));
		view(R.id.button_flower_add).performClick();
	}

	private String row(ViewGroup list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void galleryBasketAndTimeWindowThenSendEmptiesTheBasket() {
		reception();
		tap("menu_reception_flower");
		assertEquals("Fresh flowers delivered to your room between 11:00 and 18:00.", text(R.id.textView_flower_content));
		assertEquals(s(R.string.please_choose_a_flower), text(R.id.button_flower_choose));
		tap("menu_reception_flower_next");
		Gallery g = view(R.id.gallery_flower);
		assertEquals(3, g.getCount());
		add(g, 2, "Orchid", "6000 Ft");
		add(g, 1, "Tulips", "3000 Ft");
		// 6000 + 3000 gives a running total of 9000.0 over 2 items.
		assertEquals("2 items, 9000.0 Ft.", text(R.id.textView_flower_total1));

		tap("menu_reception_flower_basket");
		ViewGroup list = view(R.id.linearLayout_list);
		// The basket has one row per item plus a TOTAL row at the end, so two items give three
		// children.
		assertEquals(3, list.getChildCount());
		assertEquals("Orchid", row(list, 0, R.id.textView_basket_item_product));
		assertEquals("3000.0", row(list, 1, R.id.textView_basket_item_price));
		assertEquals("TOTAL:", row(list, 2, R.id.textView_basket_item_product));
		assertEquals("9000.0", row(list, 2, R.id.textView_basket_item_price));
		// Erasing row 1, the tulips, leaves the orchid and a TOTAL of 6000.0, and the summary on
		// the flower screen updates at once.
		list.getChildAt(1).findViewById(R.id.imageView_basket_item_erase).performClick();
		assertEquals(2, list.getChildCount());
		assertEquals("6000.0", row(list, 1, R.id.textView_basket_item_price));
		assertEquals("1 items, 6000.0 Ft.", text(R.id.textView_flower_total1));
		// Two backs return to the order screen, whose choose button now shows the basket summary.
		back();
		back();

		assertEquals("1 items, 6000.0 Ft.", text(R.id.button_flower_choose));
		assertFalse(enabled(R.id.button_flower_send));
		// A date alone keeps send off. 18:01 lies outside the window and raises the service-hours
		// alert, 10:59 resets the time button to its placeholder, and only 11:00 enables sending.
		pickDate(R.id.button_tablereserv_date, day(1));
		assertFalse(enabled(R.id.button_flower_send));
		pickTime(R.id.button_tablereserv_time, 18, 1);
		assertEquals(s(R.string.the_service_11_18), alert());
		pickTime(R.id.button_tablereserv_time, 10, 59);
		assertEquals(s(R.string.and_time), text(R.id.button_tablereserv_time));
		assertFalse(enabled(R.id.button_flower_send));
		pickTime(R.id.button_tablereserv_time, 11, 0);
		assertTrue(enabled(R.id.button_flower_send));
		((EditText) view(R.id.editText_flower_comment)).setText("Ring twice");

		view(R.id.button_flower_send).performClick();
		idle();
		// The order text lists each item as name, count x price, then the total, the comment, and
		// the picked date and time read back from their buttons.
		assertOrder("o", s(R.string.message_flower) + "\n Orchid 1 x 6000.0\n TOTAL : 6000.0\n\n" + s(R.string.comment)
				+ ": Ring twice\n" + s(R.string.message_the_following_time) + text(R.id.button_tablereserv_date) + " "
				+ text(R.id.button_tablereserv_time));
		// After sending, the basket is empty: the choose button shows its prompt again and send is
		// off.
		assertEquals(s(R.string.please_choose_a_flower), text(R.id.button_flower_choose));
		assertFalse(enabled(R.id.button_flower_send));
	}
}
