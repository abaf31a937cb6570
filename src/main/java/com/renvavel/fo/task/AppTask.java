/*
 * Loads icons of APK files in the background and hands each one to the UI thread. Each icon is
 * stored in a shared map under the file's hashCode, and then the list adapter is told to refresh
 * so rows can pick up the new icon. Cancelling sets a stop flag that the loop checks before each
 * file.
 */
package com.renvavel.fo.task;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.SimpleAdapter;

import com.renvavel.fo.Helper;

import java.io.File;
import java.util.Map;

public class AppTask extends AsyncTask<File, Object, Object> {

	private Map<Integer, Bitmap> map;
	private SimpleAdapter listViewAdapter;
	private Resources resources;
	/**
	 * Set by onCancelled; checked with isCancelled so the loop stops at the next file.
	 */
	private boolean stop;

	public AppTask(Map<Integer, Bitmap> map, SimpleAdapter listViewAdapter, Resources resources) {
		this.map = map;
		this.listViewAdapter = listViewAdapter;
		this.resources = resources;
		this.stop = false;
	}

	@Override
	protected void onCancelled() {
		stop = true;
	}

	@Override
	protected Object doInBackground(File... params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (stop || isCancelled())
					return null;
				if (params[i].isDirectory()) {
					continue;
				}
				String type = Helper.getTypeByExtension(params[i].getName());
				// Only files whose type, going by extension, is an Android package get an icon.
				if (type.equals("application/vnd.android.package-archive")) {
					Bitmap bmp = Helper.showUninstallAPKIcon(params[i].getPath(), resources);
					if (bmp != null) {
						// Sends a pair (file hashCode, bitmap) that onProgressUpdate unpacks by
						// position.
						publishProgress(params[i].hashCode(), bmp);
					}
				}
			}
			return map;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Runs on the UI thread, so the map and adapter are only changed there.
		int hashcode = (Integer) values[0];
		Bitmap bmp = (Bitmap) values[1];
		map.put(hashcode, bmp);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Object result) {
	}
}
