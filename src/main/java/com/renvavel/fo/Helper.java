/*
 * Static helpers for a file list. One guesses a MIME type from a file extension. Another pulls the
 * launcher icon out of an APK file by loading it into a separate AssetManager and reading its
 * manifest. The rest log under one tag.
 */
package com.renvavel.fo;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

public class Helper {
	private static final String TAG = "fo";

	/** The MIME type of the name's extension; the wildcard type when it is not known. */
	public static String getTypeByExtension(String name) {
		// Without a dot, lastIndexOf gives -1, so ext is the whole name, but the next line then
		// ignores it; "Photo.JPG" gives ext "jpg".
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = name.contains(".") ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
		return type == null ? "*/*" : type;
	}

	/** The icon of an APK file, installed or not; null when it is no APK or has none. */
	public static Bitmap showUninstallAPKIcon(String apkPath, Resources res) {
		try {
			AssetManager assets = AssetManager.class.newInstance();
			// addAssetPath is reached by reflection; a cookie of 0 means the APK could not be
			// added.
			int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
			if (cookie == 0)
				return null;
			XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
			int icon = 0;
			// Stops at the first application tag that has an icon attribute; the default 0 marks
			// an absent icon.
			for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT && icon == 0; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && parser.getName().equals("application"))
					icon = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", 0);
			}
			parser.close();
			if (icon == 0)
				return null;
			Drawable drawable = new Resources(assets, res.getDisplayMetrics(), res.getConfiguration()).getDrawable(icon);
			// Renders the drawable at its intrinsic size; a drawable without one reports -1,
			// createBitmap throws, and the catch returns null.
			Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
			drawable.draw(new Canvas(bmp));
			return bmp;
		} catch (Exception e) {
			w("no icon: " + e);
			return null;
		}
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
