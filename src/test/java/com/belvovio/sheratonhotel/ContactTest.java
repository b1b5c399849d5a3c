/*
 * Checks that the information and contact entries start view intents with the expected video, map,
 * call, mail and phone URIs. It also checks that an intent with no handling app gives an error
 * toast instead of starting anything, and that the address screen links to the map.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends HotelTest {

	/**
	 * Collects the views on the visible flipper page whose text contains the string resource,
	 * ignoring case; exactly one must match, so a missing or repeated label fails here.
	 */
	private View shown(int text) {
		ArrayList<View> found = new ArrayList<>();
		BelvovioActivity.flipper.getCurrentView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private void click(int text) {
		shown(text).performClick();
		idle();
	}

	/**
	 * Takes the next activity started from the activity, which removes it from the queue, and
	 * expects a VIEW intent for exactly this URI.
	 */
	private void started(String uri) {
		Intent in = startedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(uri, in.getDataString());
	}

	@Test
	public void mapAndVideoStartTheirIntents() {
		launch();
		tap("menu_information");
		click(R.string.video);
		started("vnd.youtube://5N0cfGzNew8");
		tap("menu_info_location");
		tap("menu_info_location_map");
		// The map screen is titled with the map label, and clicking the map text inside it starts
		// the geo intent.
		assertEquals(activity.getString(R.string.map), title());
		click(R.string.map);
		started("geo:47.5409,18.8331194");
	}

	@Test
	public void contactEntriesStartSkypeMailCallAndShowTheAddress() {
		launch();
		tap("menu_contact");
		tap("menu_contact_skype");
		started("skype:example.reception?call");
		tap("menu_contact_email");
		started("mailto:reception@hotel.example");
		tap("menu_contact_call");
		started("tel:+3612345678");
		// With activity checking on, starting an intent that no installed activity handles throws
		// ActivityNotFoundException. The app must then start nothing and show its error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("menu_contact_skype");
		assertNull(startedActivity());
		assertEquals(activity.getString(R.string.skype_error), ShadowToast.getTextOfLatestToast());
		// Turned off again so the following entries can start without a matching activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		tap("menu_contact_address");
		assertEquals(activity.getString(R.string.address), title());
		shown(R.string.hotel_address);
		click(R.string.map);
		started("geo:47.5409,18.8331194");
	}
}
