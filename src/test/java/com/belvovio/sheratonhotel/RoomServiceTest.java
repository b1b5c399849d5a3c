/*
 * Walks an order through room service: the category list, the foods of the second category, two
 * items added to the basket, sending after a confirmation and then finishing room service. yes()
 * checks the latest alert's message before pressing its positive button, so the expected question
 * must match exactly.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RoomServiceTest extends OrderTest {

	private String name(ViewGroup box, int i) {
		return ((TextView) box.getChildAt(i).findViewById(R.id.textView_shopitem_name)).getText().toString();
	}

	private void yes(String question) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void categoriesFoodsBasketOrderAndFinish() {
		reception();
		tap("menu_reception_roomservice");
		tap("menu_reception_food");
		ViewGroup groups = view(R.id.LinearLayout_foodbox1);
		assertEquals(2, groups.getChildCount());
		assertEquals("Breakfast", name(groups, 0));
		assertEquals("Main courses", name(groups, 1));
		groups.getChildAt(1).findViewWithTag("menu_reception_food_next2").performClick();
		idle();

		ViewGroup foods = view(R.id.LinearLayout_foodbox2);
		assertEquals(2, foods.getChildCount());
		assertEquals("Goulash soup", name(foods, 0));
		assertEquals("3200 Ft", ((TextView) foods.getChildAt(1).findViewById(R.id.textView_shopitem_price)).getText().toString());
		foods.getChildAt(0).findViewById(R.id.button_shopitem_add).performClick();
		foods.getChildAt(1).findViewById(R.id.button_shopitem_add).performClick();
		// Both total labels update together: 2400 + 3200 = 5600, printed with one decimal.
		assertEquals("2 items, 5600.0 Ft.", text(R.id.textView_food_total2));
		assertEquals("2 items, 5600.0 Ft.", text(R.id.textView_food_total1));

		tap("menu_reception_food_basket");
		// The basket list has three children for two items and one child once emptied, and send is
		// enabled only while items remain.
		assertEquals(3, childCount(R.id.linearLayout_list));
		assertTrue(enabled(R.id.button_basket_send));
		view(R.id.button_basket_send).performClick();
		yes(s(R.string.your_order_total_amount) + " 5600.0 Ft");
		// Each line holds the name, the count, " x " and the unit price, followed by TOTAL, all
		// after the food header string.
		assertOrder("r", s(R.string.message_food) + "\n Goulash soup 1 x 2400.0\n Chicken paprikash 1 x 3200.0\n TOTAL : 5600.0\n\n");
		assertEquals(1, childCount(R.id.linearLayout_list));
		assertFalse(enabled(R.id.button_basket_send));
		assertEquals("0 items, 0.0 Ft.", text(R.id.textView_food_total1));

		// Three backs are needed before the finish item can be tapped, which then asks for
		// confirmation and sends its own message.
		back();
		back();
		back();
		tap("menu_reception_roomservice_finish");
		yes(s(R.string.dialog_roomservice_finish));
		assertOrder("r", s(R.string.message_roomservice_finish));
	}
}
