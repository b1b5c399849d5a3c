/*
 * Exercises the password-guarded events and training screens. enter() types a password, sets the
 * remember toggle and opens the dashboard; for "summit" it also sets hour, the base that when()
 * and assertCalendar() offset by whole hours to build expected texts and calendar extras. The
 * tests cover remembering, a separate password per kind, the description page, the paged schedule,
 * an event's people and file, and the offline box.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

public class MyEventsTest extends HotelTest {
	/**
	 * Epoch seconds one day before program 0 starts. Only enter() with "summit" sets it, so when()
	 * and assertCalendar() give meaningful values only after such a call.
	 */
	private long hour;

	private void enter(String menu, String pw, boolean remember) {
		tap(menu);
		((EditText) view(R.id.editText_myevents_password)).setText(pw);
		((ToggleButton) view(R.id.toggleButton_myevents_password_remember)).setChecked(remember);
		tap("myevents_dashboard");
		if (pw.equals("summit")) {
			// Field 5 of program 0 holds its start in epoch seconds, and subtracting 24 * 3600
			// lets tests name that start as offset 24. For a start S, hour is S − 86400, so
			// when(24, …) prints S.
			hour = Long.parseLong(activity.programs.get(0).get(5)) - 24 * 3600; // the stand-in's whole hour
		}
	}

	/**
	 * Sends a back key-down event straight to the activity, then calls idle() so the screen change
	 * has run before the next assertion.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private String pw() {
		return text(R.id.editText_myevents_password);
	}

	/**
	 * Formats hour plus the given hours in the activity's time format, prefixed by its date format
	 * and a space when date is true. The factor 1000 turns seconds into the milliseconds Date
	 * takes.
	 */
	private String when(long hours, boolean date) {
		Date d = new Date((hour + hours * 3600) * 1000);
		DateFormat t = android.text.format.DateFormat.getTimeFormat(activity);
		return date ? android.text.format.DateFormat.getDateFormat(activity).format(d) + " " + t.format(d) : t.format(d);
	}

	/**
	 * Gives null instead of failing when no alert dialog has been shown yet.
	 */
	private String lastAlert() {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a == null ? null : shadowOf(a).getMessage().toString();
	}

	/**
	 * Expects a calendar edit intent with begin and end in milliseconds; from 24 and to 29 mean
	 * (hour + 86400) * 1000 and (hour + 104400) * 1000.
	 */
	private void assertCalendar(long from, long to, String title) {
		Intent i = startedActivity();
		assertEquals(Intent.ACTION_EDIT, i.getAction());
		assertEquals((hour + from * 3600) * 1000, i.getLongExtra("beginTime", 0));
		assertEquals((hour + to * 3600) * 1000, i.getLongExtra("endTime", 0));
		assertEquals(title, i.getStringExtra("title"));
	}

	@Test
	public void rightPasswordOpensDashboardAndIsRememberedOnlyWithTheToggle() {
		launch();
		// Remember is on, so after two backs the password field comes back filled and OK is
		// enabled.
		enter("menu_events", "summit", true);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("&events=summit")));
		assertEquals(activity.getString(R.string.events), title());
		assertNotNull(find("myevents_schedule"));
		back();
		back();
		tap("menu_events");
		assertEquals("summit", pw());
		assertTrue(view(R.id.button_myevents_password_ok).isEnabled());
		((ToggleButton) view(R.id.toggleButton_myevents_password_remember)).setChecked(false);
		tap("myevents_dashboard");
		assertNotNull(find("myevents_description"));
		back();
		back();
		tap("menu_events");
		assertEquals("", pw());
		assertFalse(view(R.id.button_myevents_password_ok).isEnabled());
	}

	@Test
	public void emptyPasswordDisablesOkAndEachKindHasItsOwnPassword() {
		launch();
		tap("menu_training");
		assertEquals("", pw());
		assertFalse(view(R.id.button_myevents_password_ok).isEnabled());
		((EditText) view(R.id.editText_myevents_password)).setText("summit");
		assertTrue(view(R.id.button_myevents_password_ok).isEnabled());
		tap("myevents_dashboard");
		assertEquals(activity.getString(R.string.password_is_incorrect), lastAlert());
		assertNotNull(find("myevents_dashboard"));
		((EditText) view(R.id.editText_myevents_password)).setText("kickoff");
		tap("myevents_dashboard");
		assertNotNull(find("myevents_schedule"));
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("&training=kickoff")));
	}

	@Test
	public void descriptionShowsProgramZeroAndAddsItToTheCalendar() {
		launch();
		enter("menu_events", "summit", false);
		tap("myevents_description");
		assertEquals("Spring summit", text(R.id.textView_myevent_description_title));
		assertEquals("Conference hall", text(R.id.textView_myevent_description_location));
		assertEquals("Two days of talks and dinners.", text(R.id.textView_myevent_description_detail));
		// Program 0 runs from offset 24 to 29, its start and five hours later, and both ends are
		// printed with their date.
		assertEquals(when(24, true) + " → " + when(29, true), text(R.id.textView_myevent_description_time));
		assertNotNull(((ImageView) view(R.id.imageView_myevent_description)).getDrawable());
		assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("/img/prog_events.png")));
		view(R.id.imageButton_myevent_description_calendar).performClick();
		assertCalendar(24, 29, "Spring summit");
	}

	@Test
	public void descriptionWithoutStartTimeHasNoTimeAndNoCalendarButton() {
		launch();
		enter("menu_training", "kickoff", false);
		// Blanking field 5 of program 0 before opening the description creates the case with no
		// start time.
		activity.programs.get(0).set(5, "");
		tap("myevents_description");
		assertEquals("Football camp", text(R.id.textView_myevent_description_title));
		assertEquals("", text(R.id.textView_myevent_description_time));
		assertEquals(View.INVISIBLE, view(R.id.imageButton_myevent_description_calendar).getVisibility());
	}

	/**
	 * Each schedule page is one flipper child, and only the page now shown is searched for its row
	 * list.
	 */
	private ViewGroup rows(ViewFlipper pages) {
		return pages.getCurrentView().findViewById(R.id.linearLayout_list);
	}

	private String row(ViewGroup rows, int i, int id) {
		return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
	}

	private void open(ViewGroup rows, int i) {
		rows.getChildAt(i).findViewById(R.id.linearLayout_myevents_schedule_item_box).performClick();
		idle();
	}

	@Test
	public void scheduleTurnsPagesAndOpensAnEventWithItsPeopleAndFile() throws Exception {
		launch();
		enter("menu_events", "summit", false);
		tap("myevents_schedule");
		ViewFlipper pages = view(R.id.viewFlipper_myevent);
		assertEquals(2, pages.getChildCount());
		assertEquals("Day 1", text(R.id.textView_myevents_schedule_header));
		ViewGroup day1 = rows(pages);
		assertEquals(2, day1.getChildCount());
		assertEquals("Gala dinner", row(day1, 1, R.id.textView_myevents_schedule_item_name));
		String span = row(day1, 0, R.id.textView_myevents_schedule_item_time);
		// A row prints the start with date and time, but the end only as a time: here the end is
		// offset 26, two hours after the start.
		assertTrue(span, span.startsWith(when(24, true) + " → ") && span.endsWith(when(26, false)));
		assertEquals("Welcome and keynote", row(day1, 0, R.id.textView_myevents_schedule_item_detail));
		view(R.id.textView_myevents_schedule_next).performClick();
		assertEquals("Day 2", text(R.id.textView_myevents_schedule_header));
		assertEquals("Workshops", row(rows(pages), 0, R.id.textView_myevents_schedule_item_name));
		view(R.id.textView_myevents_schedule_prev).performClick();
		assertEquals("Day 1", text(R.id.textView_myevents_schedule_header));

		open(rows(pages), 0);
		assertEquals("Opening", title());
		assertEquals("Conference hall", text(R.id.textView_myevents_event_locatoin));
		assertEquals(when(24, true), text(R.id.textView_myevents_event_datefrom));
		assertEquals("Slides of the keynote are attached.", text(R.id.textView_myevents_event_detail));
		ViewGroup people = view(R.id.linearLayout_myevents_event_responsible);
		assertEquals(2, people.getChildCount());
		assertEquals("Anna Kovacs", ((TextView) people.getChildAt(0).findViewWithTag("myevents_responsible")).getText().toString());
		view(R.id.imageButton_myevent_event_calendar).performClick();
		assertCalendar(24, 26, "Opening");
		View file = view(R.id.imageButton_myevent_event_file);
		assertEquals(View.VISIBLE, file.getVisibility());
		file.performClick();
		Intent open = startedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File saved = new File(open.getData().getPath());
		assertEquals("conf_en.pdf", saved.getName());
		// The saved file must equal, byte for byte, the copy under stubs/server/data, read
		// relative to the working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/conf_en.pdf").toPath()), Files.readAllBytes(saved.toPath()));

		people.getChildAt(1).findViewWithTag("myevents_responsible").performClick();
		idle();
		assertEquals("Eva Toth", text(R.id.textView_myevent_responsible_name));
		assertEquals("Host", text(R.id.textView_myevent_responsible_title));
		assertEquals("Welcomes the guests and answers questions.", text(R.id.textView_myevent_responsible_detail));
		assertNotNull(((ImageView) view(R.id.imageView_myevent_responsible)).getDrawable());
		// Opening a person requests their member data with the name form-encoded, so the space
		// becomes "+".
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("&members=Eva+Toth&")));
	}

	@Test
	public void eventWithoutFileHidesTheDownload() {
		launch();
		enter("menu_events", "summit", false);
		tap("myevents_schedule");
		open(rows(view(R.id.viewFlipper_myevent)), 1);
		assertEquals("Gala dinner", title());
		assertEquals(View.INVISIBLE, view(R.id.imageButton_myevent_event_file).getVisibility());
		// Stopping the server while the event page is open makes the person page show the offline
		// box, still titled with the person's name.
		server.stop();
		tap("myevents_responsible");
		assertEquals("Eva Toth", title());
		assertEquals(View.VISIBLE, view(R.id.LinearLayout_offlinebox).getVisibility());
	}
}
