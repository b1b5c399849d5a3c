/*
 * Static helpers used across the app: an HTTP GET that yields the response body, fetching a remote
 * image as a Drawable, downloading a file to external storage and handing it to a viewer,
 * switching the app's locale, a one-button alert and four horizontal slide animations. loadImage
 * and DownloadAndOpen both go through OpenHttpConnection, so a non-200 status ends them in their
 * catch blocks. There loadImage returns null and DownloadAndOpen shows the offline alert.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;

import com.belvovio.sheratonhotel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Functions {

	public static InputStream OpenHttpConnection(String urlString) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setRequestMethod("GET");
		conn.connect();
		// Any status other than 200, such as 204 or 404, becomes an IOException carrying the code
		// and the URL, e.g. "HTTP 404 (<url>)".
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " (" + urlString + ")");
		}
		return conn.getInputStream();
	}

	public static void SetLocal(String language, Context context) {
		// The language code goes straight into Locale, e.g. "hu". The configuration is a copy of
		// the current one, so its other settings stay and only the locale changes.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public static void alert(String title, String message, Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Returns null when the request or the decoding throws; otherwise it returns whatever
	 * createFromStream yields, so callers must handle a null Drawable.
	 */
	public static Drawable loadImage(String url) {
		try {
			InputStream in = OpenHttpConnection(url);
			Drawable d = Drawable.createFromStream(in, "src");
			in.close();
			return d;
		} catch (Exception e) {
			Log.e("functions", "loadImage: " + e.toString());
			return null;
		}
	}

	public static void DownloadAndOpen(Activity activity, String url) {
		try {
			// The file name is the URL's last path segment, e.g. a URL ending in menu.pdf saves as
			// menu.pdf in the root of external storage, overwriting any file of that name.
			String name = Uri.parse(url).getLastPathSegment();
			File file = new File(Environment.getExternalStorageDirectory(), name);
			InputStream in = OpenHttpConnection(url);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the copy; a read of 0 bytes
			// would end it as well.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The MIME type comes from the URL's extension, e.g. pdf gives application/pdf, so the
			// system can pick an app that views that type.
			intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("functions", "DownloadAndOpen: " + e.toString());
			// Every failure, whether the network, the file or no app for the type, shows the same
			// offline alert.
			alert(activity.getString(R.string.offline), activity.getString(R.string.internet_requires), activity);
		}
	}

	public static Animation inFromRightAnimation() {
		return slide(+1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, +1.0f);
	}

	/**
	 * Moves a view sideways by fractions of its parent's width: 1.0 is one width to the right and
	 * -1.0 one to the left, with no vertical motion. inFromRightAnimation, for example, runs from
	 * +1.0 to 0 and so enters from the right edge. The motion speeds up over its 300 ms.
	 */
	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
