/*
 * Covers access to the reception menu. A guest the server sees inside the hotel gets the
 * registration form, whose button needs both name and room, and ticking email sends the device's
 * account address. A guest marked away gets only an alert until the server registers them.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvovio.server.HotelServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReceptionTest extends HotelTest {

	@Test
	public void unregisteredGuestInsideRegistersWithTheFormAndGetsTheReceptionMenu() {
		// Adds a Google-type account so the email checkbox has an address to send.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("anna@mail.example", "com.google"));
		launch();
		tap("menu_reception");
		assertNull(find("menu_reception_chat"));
		EditText name = view(R.id.editTextRegName), room = view(R.id.editTextRegRoom);
		Button register = view(R.id.buttonRegistration);
		assertFalse(register.isEnabled());
		name.setText("Anna Kovacs");
		assertFalse(register.isEnabled());
		room.setText("12");
		assertTrue(register.isEnabled());
		// Emptying the name turns registration off again, so the check runs on every edit.
		name.setText("");
		assertFalse(register.isEnabled());
		name.setText("Anna Kovacs");
		((CheckBox) view(R.id.checkBoxRegEmail)).setChecked(true);
		tap("registration");

		HotelServer.Guest g = server.guest(BelvovioActivity.device_id);
		assertEquals("Anna Kovacs", g.name);
		assertEquals("12", g.room);
		assertEquals("anna@mail.example", g.email);
		assertEquals(g.guestId, BelvovioActivity.vendeg_id);
		assertNotNull(find("menu_reception_chat"));
		// A successful registration leaves the flipper with two children, against one in the away
		// case.
		assertEquals(2, BelvovioActivity.flipper.getChildCount());
	}

	@Test
	public void guestOutsideGetsOnlyTheAlertUntilRegistered() {
		launch();
		server.guest(BelvovioActivity.device_id).away = true;
		tap("menu_reception");
		assertEquals(activity.getString(R.string.registation_is_on_the_hotel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The alert leaves the flipper at one child and the title unchanged, so no screen was
		// opened.
		assertEquals(1, BelvovioActivity.flipper.getChildCount());
		assertEquals(activity.getString(R.string.app_name), title());

		// A registration made on the server side, without the form, is enough for the next
		// reception tap to open the menu and take over the new guest id.
		String gid = server.register(BelvovioActivity.device_id, "Peter Nagy", "7").guestId;
		tap("menu_reception");
		assertNotNull(find("menu_reception_chat"));
		assertEquals(activity.getString(R.string.reception), title());
		assertEquals(gid, BelvovioActivity.vendeg_id);
	}
}
