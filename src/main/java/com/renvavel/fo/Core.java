/*
 * Holds the external-storage folder path where thumbnail images are cached.
 */
package com.renvavel.fo;

import android.os.Environment;

public class Core {
	/** Folder of the thumbnail cache on external storage. */
	public static final String PATH_FO_THUMB = Environment.getExternalStorageDirectory().getPath() + "/fo/thumb";
}
