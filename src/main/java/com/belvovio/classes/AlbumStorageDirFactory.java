/*
 * Declares one abstract hook that maps an album name to a storage directory.
 */
package com.belvovio.classes;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
