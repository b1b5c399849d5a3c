/*
 * Checks the first start: the home screen, a device id saved in preferences as "android-" plus a
 * UUID, and the email notification question with both answers sent to the server. It also checks
 * that a registration made later is picked up after time passes, and that a start with the server
 * stopped shows the offline box.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.belvovio.server.HotelServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.UUID;

public class StartTest extends HotelTest {

	@Test
	public void firstStartShowsHomeSavesDeviceIdAndSendsTheEmailAnswer() {
		shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication())).addAccount(new Account("guest@mail.example", "com.google"));
		launch(true);

		assertEquals(activity.getString(R.string.app_name), title());
		assertNotNull(find("menu_reception"));
		String id = activity.getSharedPreferences(BelvovioActivity.PREFSFILE, 0).getString("pseudo_device_id", "");
		assertTrue(id, id.startsWith("android-"));
		// Throws, and so fails the test, if the rest of the id is not a valid UUID.
		UUID.fromString(id.substring("android-".length()));
		assertEquals(id, BelvovioActivity.device_id);

		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.email_notification2), shadowOf(question).getMessage().toString());
		// Setting the server value to "0" first proves that the "1" seen after the click comes
		// from the answer.
		server.guest(id).notification2 = "0";
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1", server.guest(id).notification2);
		assertEquals("guest@mail.example", server.guest(id).email);
		assertEquals(View.GONE, view(R.id.LinearLayout_offlinebox).getVisibility());

		String guestId = server.register(id, "Anna", "12").guestId;
		// The guest id appears only after the main looper is advanced by 30 seconds, so it is
		// picked up by scheduled work and not at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(guestId, BelvovioActivity.vendeg_id);
	}

	@Test
	public void aNoToTheEmailQuestionSendsZero() {
		launch(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		HotelServer.Guest guest = server.guest(BelvovioActivity.device_id);
		assertEquals("0", guest.notification2);
		// A no answer sets only notification2 to "0"; notification1 still reads "1".
		assertEquals("1", guest.notification1);
	}

	@Test
	public void aStartWithTheServerStoppedShowsTheOfflineBox() {
		server.stop();
		launch();
		assertEquals(activity.getString(R.string.app_name), title());
		assertEquals(View.VISIBLE, view(R.id.LinearLayout_offlinebox).getVisibility());
		// With no server the guest id stays the empty string.
		assertEquals("", BelvovioActivity.vendeg_id);
	}
}
