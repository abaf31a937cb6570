/*
 * Builds image thumbnails in the background and publishes each one as a (file hashCode, bitmap)
 * pair. On the UI thread the pair goes into a shared map and the list adapter is refreshed.
 * getThumb keeps a disk cache in the thumbnail folder, one file per source named by its hashCode.
 * A cached thumbnail is decoded directly; otherwise a 40x40 one is rendered first.
 */
package com.renvavel.fo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.SimpleAdapter;

import com.renvavel.fo.Core;
import com.renvavel.fo.Helper;
import com.renvavel.fo.image.ImageRender;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ThumbTask extends AsyncTask<File, Object, Object> {

	private Map<Integer, Bitmap> map;
	private SimpleAdapter listViewAdapter;
	private boolean stop;

	public ThumbTask(Map<Integer, Bitmap> map, SimpleAdapter listViewAdapter, Context context) {
		this.map = map;
		this.listViewAdapter = listViewAdapter;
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
				// Any MIME type starting with "image/" is treated as an image.
				if (type.startsWith("image/")) {
					Bitmap bmp = getThumb(params[i]);
					if (bmp != null) {
						publishProgress(params[i].hashCode(), bmp);
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		int hashcode = (Integer) values[0];
		Bitmap bmp = (Bitmap) values[1];
		map.put(hashcode, bmp);
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	public Bitmap getThumb(File f) {
		Bitmap bitmap = null;

		String name = String.valueOf(f.hashCode());
		// The cache key is File.hashCode, which comes from the path, so the same path always maps
		// to the same thumbnail file.
		File thumb = new File(Core.PATH_FO_THUMB + "/" + name + ".tmp");
		if (!thumb.exists()) {
			try {
				File dir = new File(Core.PATH_FO_THUMB);
				if (!dir.exists()) {
					Helper.d("mkdirs:" + dir.getPath());
					// If the folder can't be created, no thumbnail is returned and nothing is
					// cached.
					if (!dir.mkdirs()) {
						Helper.d("mkdirs failed");
						return null;
					} else {
						Helper.d("mkdirs ok");
					}
				} else {
					Helper.d("exist");
				}
				Helper.d(thumb.getPath());
				// Creates an empty placeholder that ImageRender then writes the thumbnail into.
				thumb.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			int subsize = 40;
			ImageRender imageRender = new ImageRender(thumb.getPath(), f.getPath(), subsize, subsize);
			if (!imageRender.render()) {
				Helper.w("render false");
				// Removes the placeholder so a failed render isn't later read back as a cached
				// thumbnail.
				thumb.delete();
			} else {
				bitmap = new BitmapDrawable(thumb.getPath()).getBitmap();
			}
		} else {
			bitmap = new BitmapDrawable(thumb.getPath()).getBitmap();
		}
		return bitmap;
	}

}
