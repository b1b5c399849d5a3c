/*
 * Drives the massage order screen from the reception menu. It checks the information page, the
 * type spinner, and that send needs a type other than the first plus both date and time. Each sent
 * order must reach the server as a message of type "o". It then orders again on a recreated
 * activity, and finally stops the server to get the offline box with a one-entry spinner.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

public class MassageTest extends OrderTest {

	@Test
	public void orderNeedsTypeDateAndTimeAndSendsThem() {
		reception();
		tap("menu_reception_massage");
		assertTrue(loadedUrl(R.id.viewInformationMassage).contains("index.php?information=massage&"));
		tap("menu_reception_massage_order");
		Spinner types = view(R.id.spinner_massage_type);
		assertEquals(4, types.getCount());
		assertEquals("Aroma massage", types.getItemAtPosition(3));
		assertFalse(enabled(R.id.button_massage_send));

		// Position 0 is not a usable type: selecting it again after date and time are set turns
		// send off, as the steps below assert.
		types.setSelection(2);
		idle();
		pickDate(R.id.button_massage_date, day(1));
		assertFalse(enabled(R.id.button_massage_send));
		pickTime(R.id.button_massage_time, 15, 30);
		assertTrue(enabled(R.id.button_massage_send));
		types.setSelection(0);
		idle();
		assertFalse(enabled(R.id.button_massage_send));
		types.setSelection(2);
		idle();

		view(R.id.button_massage_send).performClick();
		idle();
		// The expected text reuses the buttons' own labels, so date and time formatting follow the
		// device locale.
		assertOrder("o", "In-room massage: Sports massage. At the following time: "
				+ text(R.id.button_massage_date) + " " + text(R.id.button_massage_time));

		recreate();
		tap("menu_reception_massage");
		tap("menu_reception_massage_order");
		types = view(R.id.spinner_massage_type);
		types.setSelection(1);
		idle();
		pickDate(R.id.button_massage_date, day(2));
		pickTime(R.id.button_massage_time, 10, 0);
		view(R.id.button_massage_send).performClick();
		idle();
		assertOrder("o", "In-room massage: Relaxing massage. At the following time: "
				+ text(R.id.button_massage_date) + " " + text(R.id.button_massage_time));

		// With the server stopped, reopening the order page shows the offline box and only one
		// spinner entry.
		server.stop();
		back();
		tap("menu_reception_massage_order");
		assertEquals(View.VISIBLE, view(R.id.LinearLayout_offlinebox).getVisibility());
		assertEquals(1, ((Spinner) view(R.id.spinner_massage_type)).getCount());
	}
}
