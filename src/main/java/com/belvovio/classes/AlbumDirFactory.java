/*
 * Resolves an album's folder as a subfolder, named after the album, of the shared public Pictures
 * directory.
 */
package com.belvovio.classes;

import android.os.Environment;

import java.io.File;

class AlbumDirFactory extends AlbumStorageDirFactory {
	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
