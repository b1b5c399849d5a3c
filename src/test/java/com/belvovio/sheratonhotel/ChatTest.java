/*
 * Drives the reception chat end to end against the local HotelServer. A staff reply shows in the
 * list, and a typed message is sent with the guest's ids. Replies that arrive while the guest is
 * elsewhere raise a counted badge, and opening the chat clears it.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

public class ChatTest extends HotelTest {

	/**
	 * Reads the text of the given view inside the i-th row of the chat list. Replies are read from
	 * textView_chat_msg_a and the guest's own messages from textView_chat_msg_b.
	 */
	private String row(int i, int id) {
		return ((TextView) ((ViewGroup) view(R.id.linearLayout_chat_list)).getChildAt(i).findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper by three seconds of virtual time; the assertions after each call
	 * expect new server messages to have reached the screen within that span.
	 */
	private void poll() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void chatSendsListsRepliesAndShowsTheBadgeElsewhere() {
		launch();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The guest is registered under the device id the activity uses, so messages sent from
		// this device belong to this guest id.
		String gid = server.register(BelvovioActivity.device_id, "Peter Nagy", "7").guestId;
		tap("menu_reception");
		server.reply(gid, "Welcome to the hotel!");
		tap("menu_reception_chat");
		assertEquals(1, childCount(R.id.linearLayout_chat_list));
		assertEquals("Welcome to the hotel!", row(0, R.id.textView_chat_msg_a));

		EditText input = view(R.id.editText_chat_sendtext);
		// Accented letters and an ampersand check that the text reaches the server unchanged.
		input.setText("Két törölközőt kérek & köszönöm");
		view(R.id.button_chat_send).performClick();
		assertEquals("Két törölközőt kérek & köszönöm", lastMessage().text);
		assertEquals(gid, lastMessage().gid);
		assertEquals(BelvovioActivity.device_id, lastMessage().uuid);
		assertEquals("", input.getText().toString());
		poll();
		// After the poll the list holds the welcome reply and the sent message, so the sent text
		// is row 1.
		assertEquals(2, childCount(R.id.linearLayout_chat_list));
		assertEquals("Két törölközőt kérek & köszönöm", row(1, R.id.textView_chat_msg_b));

		// Leaves the chat so that the next replies arrive while it is closed.
		activity.back();
		idle();
		server.reply(gid, "Towels are on the way.");
		server.reply(gid, "Anything else?");
		poll();
		assertEquals(View.VISIBLE, view(R.id.textView_message_badge).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.imageView_newmsg).getVisibility());
		// Two unread replies show a badge of 2, and one more after the next poll raises it to 3.
		assertEquals("2", text(R.id.textView_message_badge));
		server.reply(gid, "Have a nice day.");
		poll();
		assertEquals("3", text(R.id.textView_message_badge));

		tap("menu_reception_chat");
		// Opening the chat hides the badge and lists all five messages: the welcome, the sent text
		// and the three later replies, the last of them at row 4.
		assertEquals(View.INVISIBLE, view(R.id.textView_message_badge).getVisibility());
		assertEquals(5, childCount(R.id.linearLayout_chat_list));
		assertEquals("Have a nice day.", row(4, R.id.textView_chat_msg_a));
	}
}
