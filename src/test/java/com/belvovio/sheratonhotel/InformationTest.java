/*
 * Checks that each entry of the information, services, location, reservation and reception menus
 * loads the right page. A page is either a query on the server's index.php, carrying the page
 * name, h=4 and the current language, a PDF path under container, or a fixed outside address.
 * Hungarian shows its own room and location entries, and the info button toggles a second panel
 * that back also closes.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class InformationTest extends HotelTest {

	/**
	 * Sends the back key to onKeyDown, then idles so the previous screen returns.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Taps the entry, expects its label to become the screen title and the given web view to load
	 * url, then goes back so the next entry is on screen again.
	 */
	private void open(String tag, int web, String url) {
		assertEquals(((TextView) tap(tag)).getText().toString(), title());
		assertEquals(url, loadedUrl(web));
		back();
	}

	/**
	 * http addresses are used as they are; anything else is appended to the server's index.php,
	 * e.g. "pdf=./container/4/conf_en.pdf" becomes the server URL followed by
	 * index.php?pdf=./container/4/conf_en.pdf.
	 */
	private void open(String tag, String page) {
		open(tag, R.id.viewInformation, page.startsWith("http") ? page : server.url() + "index.php?" + page);
	}

	/**
	 * Reads lng at call time, so a page built after lng changes carries the new language.
	 */
	private String info(String name) {
		return "information=" + name + "&h=4&lng=" + BelvovioActivity.lng;
	}

	@Test
	public void everyInformationEntryLoadsItsPage() {
		launch();
		server.register(BelvovioActivity.device_id, "Anna Kovacs", "12");
		tap("menu_information");
		open("menu_info_information", info("home"));
		// The services submenu has its own screen; each pair maps an entry tag suffix to the page
		// name that entry loads.
		tap("menu_info_services");
		for (String[] p : new String[][] { { "wellness", "wellness" }, { "fitnessroom", "fitness_room" },
				{ "massage", "massage_feature" }, { "lobbybar", "lobby_feature" }, { "playground", "playground" } })
			open("menu_info_services_" + p[0], info(p[1]));
		open("menu_info_services_minibar", "pdf=./container/4/Roomservice_Menu.pdf");
		// The minibar entry in that submenu loads a PDF rather than an info page; back then leaves
		// the submenu.
		back();
		open("menu_info_wellness", info("wellness"));
		// The bistorant entry loads into its own web view, not viewInformation.
		open("menu_info_bistorant", R.id.viewInformation_bistorant, server.url() + "index.php?" + info("bistorant"));
		open("menu_info_rooms", info("rooms"));
		open("menu_info_eventcalendar", info("eventcalendar"));
		open("menu_info_meeting", "pdf=./container/4/conf_en.pdf");
		open("menu_info_terms", info("term"));
		open("menu_info_globall_football_park", "http://mobile.partner-site.example/");
		// In English the location menu has no approach entry; driving directions and transport are
		// there instead.
		tap("menu_info_location");
		assertNull(find("menu_info_location_approach"));
		open("menu_info_location_driving", info("driving_directions"));
		open("menu_info_location_transport", info("transportation"));
		// Two backs leave the location menu and the information menu for home, where the
		// reservation and reception entries are.
		back();
		back();
		open("menu_reservation", "http://booking.example/4.0/hotels/hotel/index.php");
		tap("menu_reception");
		open("menu_reception_tourinbudapest", "http://www.tours.example/opera/");
		tap("menu_reception_roomservice");
		open("menu_reception_minibar", "http://www.partner-site.example/optimalized/minibar.php?eng&android");
	}

	@Test
	public void hungarianOpensRoomAndLocationSubmenus() {
		launch();
		// Only lng is switched, not the device locale, and it is set before the information menu
		// is built.
		BelvovioActivity.lng = "hun";
		tap("menu_information");
		open("menu_info_information", info("home"));
		// In Hungarian the rooms entry opens a submenu of room types instead of loading a page.
		tap("menu_info_rooms");
		assertEquals(activity.getString(R.string.rooms), title());
		open("menu_info_rooms_comfortroom", info("room_comfort"));
		open("menu_info_rooms_comfortsuit", info("room_comfort_lak"));
		open("menu_info_rooms_penthousesuit", info("room_penthouse"));
		back();
		tap("menu_info_location");
		// The Hungarian location menu has an approach entry and a town page instead of driving
		// directions.
		assertNull(find("menu_info_location_driving"));
		open("menu_info_location_approach", info("megkozelites"));
		open("menu_info_location_kecskemet", info("kecskemet"));
		back();
		// The meeting PDF follows the language: conf_hu here, conf_en in English.
		open("menu_info_meeting", "pdf=./container/4/conf_hu.pdf");
	}

	@Test
	public void infoButtonOpensAndClosesTheScreensInfoPanel() {
		launch();
		View button = view(R.id.imageView_info), panel = view(R.id.linearLayout_webview2);
		// The info button is hidden on the home screen and appears on the information screen.
		assertEquals(View.INVISIBLE, button.getVisibility());
		tap("menu_information");
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A click opens the panel on the screen's information page; a second click hides it.
		assertEquals(server.url() + "index.php?information=information_information&h=4&lng=eng", loadedUrl(R.id.webview2));
		button.performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		// Once reopened, the panel is closed by back without leaving the information screen.
		button.performClick();
		back();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(activity.getString(R.string.information), title());
		tap("menu_info_bistorant");
		// The bistorant screen hides the info button again.
		assertEquals(View.INVISIBLE, button.getVisibility());
	}
}
