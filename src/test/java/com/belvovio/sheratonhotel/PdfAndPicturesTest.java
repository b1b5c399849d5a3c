/*
 * Checks the information screens. Tapping a pdf header button must save the file and open it with
 * a view intent whose bytes equal the copy under stubs/server/data. The pictures gallery must show
 * its arrows and request each image, and the coupon list must show one entry per coupon. header()
 * asserts the shared button's visibility and label before it is clicked, so a missing or
 * relabelled button fails at that step.
 */
package com.belvovio.sheratonhotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class PdfAndPicturesTest extends HotelTest {

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private Button header(int text) {
		Button b = view(R.id.button_header);
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(activity.getString(text), b.getText().toString());
		return b;
	}

	/**
	 * Clicks the pdf header, then expects a view intent with the pdf MIME type on a file of that
	 * name whose content equals stubs/server/data/<name>.
	 */
	private void pdf(String name) throws Exception {
		header(R.string.pdf).performClick();
		idle();
		Intent in = startedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("application/pdf", in.getType());
		File f = new File(in.getData().getPath());
		assertEquals(name, f.getName());
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/data", name)), Files.readAllBytes(f.toPath()));
	}

	@Test
	public void headerButtonsSaveAndOpenThePdfs() throws Exception {
		launch();
		tap("menu_information");
		tap("menu_info_bistorant");
		header(R.string.carte).performClick();
		idle();
		assertEquals(activity.getString(R.string.carte), title());
		// The carte page loads the pdf through the server's index.php with a relative container
		// path.
		assertEquals(server.url() + "index.php?pdf=./container/4/Bistorant_Etlap.pdf", loadedUrl(R.id.viewInformation));
		pdf("Bistorant_Etlap.pdf");
		// After leaving the pdf view the carte header is back; one more back leaves the bistorant
		// page, and the header becomes GONE.
		back();
		header(R.string.carte);
		back();
		assertEquals(View.GONE, view(R.id.button_header).getVisibility());
		tap("menu_info_services");
		tap("menu_info_services_minibar");
		pdf("Roomservice_Menu.pdf");
		back();
		back();
		tap("menu_info_meeting");
		pdf("conf_en.pdf");
	}

	@Test
	public void galleryShowsOnePicturePerRowWithItsName() {
		launch();
		tap("menu_information");
		tap("menu_info_pictures");
		assertEquals(activity.getString(R.string.pictures), title());
		Gallery g = view(R.id.gallery_tablereserv);
		assertEquals(3, g.getCount());
		String[][] rows = { { "Lobby", "The lobby with the reception desk.", "lobby" },
				{ "Pool", "The indoor pool of the wellness area.", "pool" },
				{ "Garden", "The garden with the playground.", "garden" } };
		for (int i = 0; i < 3; i++) {
			g.setSelection(i);
			idle();
			assertEquals(rows[i][0], text(R.id.textView_tablereserv_name));
			assertEquals(rows[i][1], text(R.id.textView_tablereserv_detail));
			// The left arrow hides only on the first picture and the right arrow only on the last:
			// with 3 pictures, i=0 hides left, i=2 hides right and i=1 shows both.
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, view(R.id.imageView_tablereserv_leftarrow).getVisibility());
			assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, view(R.id.imageView_tablereserv_rightarrow).getVisibility());
			// Each selection must have requested its own image, named pic_ plus the third column
			// of the row.
			assertTrue(server.requests().contains("/img/pic_" + rows[i][2] + ".png"));
		}
	}

	@Test
	public void couponsListOneItemPerCoupon() {
		launch();
		tap("menu_information");
		tap("menu_info_coupon");
		assertEquals(activity.getString(R.string.coupons), title());
		LinearLayout list = view(R.id.linearLayout_list);
		String[][] rows = { { "Wellness -20%", "20% off every wellness service on weekdays." },
				{ "Free coffee", "A free coffee in the lobby bar with this coupon." },
				{ "Late check-out", "Check out at 14:00 instead of 12:00." } };
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			View item = list.getChildAt(i);
			assertEquals(rows[i][0], ((TextView) item.findViewById(R.id.textView_coupon_title)).getText().toString());
			assertEquals(rows[i][1], ((TextView) item.findViewById(R.id.textView_coupon_text)).getText().toString());
		}
	}
}
