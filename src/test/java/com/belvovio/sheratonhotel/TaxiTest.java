/*
 * Runs the taxi order. A simulated network location is sent to the server as address=lat,lng, and
 * the answer fills the pick-up field. Date and time are checked against the 15-minute rule, and
 * destination index 5 shows a free-text field that must be filled. The test then checks the sent
 * message and the map intent, also under a locale with a decimal comma, and finally that the
 * offline box appears once the server stops.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class TaxiTest extends OrderTest {

	private void select(int spinner, int i) {
		((Spinner) view(spinner)).setSelection(i);
		idle();
	}

	@Test
	public void pickUpFromTheFixDestinationDateRulesMessageMapAndReopening() {
		reception();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(47.5409);
		fix.setLongitude(18.8331);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling after the simulated fix lets the location listeners run before the taxi screen
		// opens.
		idle();
		tap("menu_reception_taxi");
		assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("address=47.5409,18.8331")));
		assertEquals("Hotel, main entrance", text(R.id.editText_taxi_location));
		assertFalse(enabled(R.id.button_taxi_send));

		pickDate(R.id.button_taxi_date, day(-1));
		assertEquals(s(R.string.date_must_15min), alert());
		assertEquals(s(R.string.please_select_date), text(R.id.button_taxi_date));
		// Ten minutes ahead is under the limit, so the time is refused and its label reset; the
		// later reopening picks twenty minutes ahead, which is accepted.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 10);
		pickDate(R.id.button_taxi_date, soon);
		pickTime(R.id.button_taxi_time, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
		assertEquals(s(R.string.date_must_15min), alert());
		assertEquals(s(R.string.and_time), text(R.id.button_taxi_time));
		pickDate(R.id.button_taxi_date, day(1));
		pickTime(R.id.button_taxi_time, 10, 0);
		assertFalse(enabled(R.id.button_taxi_send));

		select(R.id.spinner_taxi_from, 1);
		// Index 5 shows the extra text field, and send stays off until it has text.
		select(R.id.spinner_taxi_wheretogo, 5);
		EditText other = view(R.id.editText_taxi_wheretogo);
		assertEquals(View.VISIBLE, other.getVisibility());
		assertFalse(enabled(R.id.button_taxi_send));
		other.setText("Budapest, Deak ter");
		assertTrue(enabled(R.id.button_taxi_send));
		// A new date clears the time, so send turns off until a time is picked again.
		pickDate(R.id.button_taxi_date, day(2));
		assertFalse(enabled(R.id.button_taxi_send));
		pickTime(R.id.button_taxi_time, 10, 0);
		assertTrue(enabled(R.id.button_taxi_send));

		view(R.id.button_taxi_send).performClick();
		idle();
		// The destination is printed as the spinner entry "Other" followed by the typed text, and
		// the origin as the spinner's chosen entry.
		assertOrder("o", s(R.string.message_taxi) + "\nAt the following time: " + text(R.id.button_taxi_date)
				+ " " + text(R.id.button_taxi_time) + "\nPosition: Hotel, main entrance\n"
				+ s(R.string.wheretogo) + " : Other Budapest, Deak ter\n" + s(R.string.from) + " : Hotel entrance");

		view(R.id.imageView_taxi_map).performClick();
		Intent map = startedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The coordinates are printed with six decimals each.
		assertEquals("geo:47.540900,18.833100", map.getDataString());

		back();
		tap("menu_reception_taxi");
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MINUTE, 20);
		pickDate(R.id.button_taxi_date, later);
		pickTime(R.id.button_taxi_time, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
		assertNotEquals(s(R.string.and_time), text(R.id.button_taxi_time));

		// The expected URI is the same as before, so the geo coordinates must keep dots under this
		// locale.
		Locale.setDefault(new Locale("hu")); // as after choosing Magyar: a decimal comma
		view(R.id.imageView_taxi_map).performClick();
		assertEquals("geo:47.540900,18.833100", startedActivity().getDataString());

		server.stop();
		back();
		tap("menu_reception_taxi");
		assertEquals(View.VISIBLE, view(R.id.LinearLayout_offlinebox).getVisibility());
	}
}
