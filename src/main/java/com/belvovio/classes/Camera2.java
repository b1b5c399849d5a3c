/*
 * Starts the device camera so it writes a full-size photo into a new, uniquely named JPEG in the
 * app's album, and later has the media scanner index that file. The constructor does the launch
 * and stores the activity and the photo path in static fields. handleBigCameraPhoto must run after
 * the camera returns; it reads that path and then clears it.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.belvovio.sheratonhotel.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Camera2 {

	static Activity activity;
	static String mCurrentPhotoPath;

	public Camera2(Activity a) {
		activity = a;
		try {
			File album = new AlbumDirFactory().getAlbumStorageDir(a.getString(R.string.app_name));
			album.mkdirs();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// createTempFile adds a random part after the timestamp prefix, so two shots taken in
			// the same second still get different names.
			File photo = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", album);
			mCurrentPhotoPath = photo.getAbsolutePath();
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			a.startActivityForResult(takePictureIntent, 1);
		} catch (IOException e) {
			Log.e("camera", e.toString());
			// A null path tells handleBigCameraPhoto there is nothing to scan.
			mCurrentPhotoPath = null;
		}
	}

	public static void handleBigCameraPhoto() {
		if (mCurrentPhotoPath != null) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
			activity.sendBroadcast(mediaScanIntent);
			// Cleared so that a repeated call does not scan the same file again.
			mCurrentPhotoPath = null;
		}
	}
}
