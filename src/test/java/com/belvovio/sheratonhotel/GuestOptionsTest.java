/*
 * Covers the guest options beyond ordering: the settings screen and its save on back, switching
 * language from the title's context menu, taking a photo into the album, the Facebook sign-in and
 * share flow, and back closing an info panel before leaving a screen. Media is registered under
 * the media store authority so that the camera's output URI and the exposed file path can be
 * observed. back and reception are local shortcuts for the back key and for a launch with a
 * registered guest on the reception menu.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvovio.server.HotelServer;
import com.facebook.RequestAsyncTask;
import com.facebook.widget.ProfilePictureView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GuestOptionsTest extends HotelTest {

	/** The device's media store: startActivity turns the camera's file: URI into a content: URI through it (targetSdk < 30). */
	public static class Media extends ContentProvider {
		/**
		 * The content URI every call hands back; the camera intent's output extra must equal it.
		 */
		static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");
		/**
		 * The string argument of the last call, which the camera test reads as the photo's path.
		 */
		static String scanned;

		public boolean onCreate() { return true; }
		/**
		 * Records the argument; every call gets the same PHOTO URI back, whatever file it names.
		 */
		public Bundle call(String m, String a, Bundle e) {
			scanned = a;
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, PHOTO);
			return b;
		}
		/**
		 * The remaining operations do nothing: queries give no cursor and changes affect no rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Delivers a back key-down to the activity's onKeyDown and idles so that any resulting screen
	 * change and animation finish.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Launches, registers a guest for this device and opens the reception menu, the starting point
	 * of the camera and Facebook tests.
	 */
	private void reception() {
		launch();
		server.register(BelvovioActivity.device_id, "Name", "12");
		tap("menu_reception");
	}

	@Test
	public void settingsShowSavedChoicesAndBackSavesThem() {
		// A saved language of "en" must show as spinner position 1. The server's notification1 "0"
		// must show as an unchecked first box, while the second box stays checked.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(BelvovioActivity.PREFSFILE, 0);
		prefs.edit().putString("language", "en").commit();
		launch();
		HotelServer.Guest g = server.guest(BelvovioActivity.device_id);
		g.notification1 = "0";
		// Opens the settings through the options menu item item3, as a menu tap would.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.item3, 0);
		idle();
		assertEquals(activity.getString(R.string.settings), title());
		Spinner s = view(R.id.spinner_settings_language);
		CheckBox e1 = view(R.id.CheckBox_settings_email1), e2 = view(R.id.CheckBox_settings_email2);
		assertEquals(1, s.getSelectedItemPosition());
		assertTrue(e1.isEnabled() && !e1.isChecked() && e2.isEnabled() && e2.isChecked());

		// Position 2 stands for Hungarian: after back the preference holds "hu", lng holds "hun",
		// and the configuration's locale becomes hu.
		s.setSelection(2);
		e1.setChecked(true);
		e2.setChecked(false);
		idle();
		back();
		assertEquals("hu", prefs.getString("language", ""));
		assertEquals("hun", BelvovioActivity.lng);
		assertEquals("hu", activity.getResources().getConfiguration().locale.getLanguage());
		// Saving rebuilds the home screen: the flipper has one page with the main menu, and the
		// title is the app name.
		assertEquals(1, BelvovioActivity.flipper.getChildCount());
		assertNotNull(find("menu_reception"));
		assertEquals(activity.getString(R.string.app_name), title());
		// The changed boxes reach the server as notification1 "1" and notification2 "0".
		assertEquals("1", g.notification1);
		assertEquals("0", g.notification2);
	}

	private void language(int item) {
		// A long click on the title opens the language menu as an alert dialog. Entry 1 must be
		// Magyar, and the chosen entry is clicked through the dialog's shadow.
		view(R.id.textTitle).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Magyar", ((MenuItem) menu.getListView().getAdapter().getItem(1)).getTitle().toString());
		shadowOf(menu).clickOnItem(item);
		idle();
	}

	@Test
	public void titleContextMenuSwitchesTextsAndServerCallsToMagyarAndBack() {
		launch();
		// After choosing Magyar a toast confirms it, lng becomes "hun", the menu texts are
		// Hungarian, and page URLs carry lng=hun.
		language(1);
		assertEquals("Magyar", ShadowToast.getTextOfLatestToast());
		assertEquals("hun", BelvovioActivity.lng);
		assertEquals("Információ", ((TextView) find("menu_information")).getText().toString());
		tap("menu_information");
		assertEquals("Információ", title());
		assertEquals(View.VISIBLE, view(R.id.imageView_info).getVisibility());
		tap("menu_info_information");
		assertTrue(loadedUrl(R.id.viewInformation).endsWith("information=home&h=4&lng=hun"));
		assertEquals("hu", activity.getResources().getConfiguration().locale.getLanguage());

		// Choosing entry 0 switches back: lng is "eng", and the menu entry, found anywhere in the
		// window, reads Information again.
		language(0);
		assertEquals("eng", BelvovioActivity.lng);
		TextView entry = activity.getWindow().getDecorView().findViewWithTag("menu_information");
		assertEquals("Information", entry.getText().toString());
	}

	@Test
	public void cameraShootsIntoAlbumAndAddsPhotoToGallery() {
		// Media is registered before launch so that the camera's startActivityForResult turns the
		// file URI into PHOTO.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		reception();
		tap("menu_reception_camera");
		assertTrue(loadedUrl(R.id.webView_camera).contains("information=photo&"));
		tap("menu_camera");
		// The tap must start an image capture with request code 1, with its output extra already
		// rewritten to PHOTO.
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		assertEquals(1, sent.requestCode);
		assertEquals(Media.PHOTO, sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The recorded path names a file that already exists before the camera runs, inside the
		// app-named album under the public Pictures directory.
		File photo = new File(Media.scanned);
		assertTrue(photo.exists());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name)), photo.getParentFile());

		// Returning RESULT_OK must end with a media-scan broadcast for that same file, as the last
		// broadcast sent.
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
		List<Intent> sentBroadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sentBroadcasts.get(sentBroadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(photo), scan.getData());
	}

	@Test
	public void facebookSignInSharesAndSignOutDisablesShare() {
		reception();
		tap("menu_reception_facebook");
		Button share = view(R.id.button_facebook_share);
		View login = view(R.id.loginButton1);
		ProfilePictureView pic = view(R.id.profilePictureView1);
		assertFalse(share.isEnabled());
		// The first click signs in: the welcome shows the profile's name, the picture view gets
		// its id, and share turns on.
		login.performClick();
		assertEquals("Hotel Guest", text(R.id.textView_facebook_welcome));
		assertEquals("100000000000001", pic.getProfileId());
		assertTrue(share.isEnabled());

		((EditText) view(R.id.editText_facebook_message)).setText("Lovely stay");
		share.performClick();
		// The last posted request must carry the typed message, and under the five listed keys the
		// texts of the matching string resources; a toast then confirms the post.
		Bundle p = RequestAsyncTask.posted.get(RequestAsyncTask.posted.size() - 1).getParameters();
		assertEquals("Lovely stay", p.getString("message"));
		String[] keys = { "name", "caption", "description", "link", "picture" };
		int[] ids = { R.string.facebook_name, R.string.facebook_caption, R.string.facebook_description, R.string.facebook_link, R.string.facebook_picture };
		for (int i = 0; i < keys.length; i++) assertEquals(activity.getString(ids[i]), p.getString(keys[i]));
		assertEquals(activity.getString(R.string.facebook_posted), ShadowToast.getTextOfLatestToast());

		// A second click on the same button signs out, which clears the name and picture and
		// disables share.
		login.performClick();
		assertEquals("", text(R.id.textView_facebook_welcome));
		assertNull(pic.getProfileId());
		assertFalse(share.isEnabled());
	}

	@Test
	public void backClosesInfoPanelThenGoesBackAScreen() {
		launch();
		tap("menu_information");
		// The info button opens a second web view panel showing the screen's information page.
		view(R.id.imageView_info).performClick();
		View panel = view(R.id.linearLayout_webview2);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(loadedUrl(R.id.webview2).contains("information=information_information&"));
		// The first back only closes the panel and keeps the information screen with its two
		// flipper pages; the second back returns to home.
		back();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(activity.getString(R.string.information), title());
		assertEquals(2, BelvovioActivity.flipper.getChildCount());
		back();
		assertEquals(1, BelvovioActivity.flipper.getChildCount());
		assertEquals(activity.getString(R.string.app_name), title());
		assertNotNull(find("menu_reception"));
	}
}
