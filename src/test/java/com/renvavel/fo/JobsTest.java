/*
 * Robolectric tests of the file browser and its background jobs, run against the emulated external
 * storage folder. Helpers write a 400x300 PNG whose left half is red and right half blue, write
 * raw byte files, and read each list row back as its name and whether its icon holds an image. The
 * tests cover listing, opening a subfolder and going up, a ThumbTask cancelled mid-run,
 * ImageRender cropping, the thumbnail cache, AppTask icons published by file hash, and the up
 * button's pressed colour.
 */
package com.renvavel.fo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvavel.fo.image.ImageRender;
import com.renvavel.fo.listener.OnBtnTransparentTouchListener;
import com.renvavel.fo.task.AppTask;
import com.renvavel.fo.task.ThumbTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	static final File APK = new File("src/test/resources/icon.apk");
	private final Context context = RuntimeEnvironment.getApplication();
	private final File dir = Environment.getExternalStorageDirectory();
	private final Map<Integer, Bitmap> map = new HashMap<>();
	private final SimpleAdapter adapter = new SimpleAdapter(context, new ArrayList<Map<String, Object>>(), 0, new String[0], new int[0]);

	static File picture(File dir, String name) throws Exception {
		int[] pixels = new int[400 * 300];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % 400 < 200 ? Color.RED : Color.BLUE;
		Bitmap bmp = Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static File file(File dir, String name, byte[] data) throws Exception {
		return Files.write(new File(dir, name).toPath(), data).toFile();
	}

	static Map<String, Boolean> rows(ListView list) {
		Map<String, Boolean> rows = new LinkedHashMap<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(android.R.id.text1)).getText().toString(),
					((ImageView) row.findViewById(android.R.id.icon)).getDrawable().getIntrinsicWidth() > 0);
		}
		return rows;
	}

	@Test
	public void appListsFoldersWithThumbnailsAndIcons() throws Exception {
		picture(dir, "a.png");
		Files.copy(APK.toPath(), new File(dir, "b.apk").toPath());
		file(dir, "c.txt", "text".getBytes());
		File sub = new File(dir, "d");
		sub.mkdir();
		file(sub, "e.txt", "text".getBytes());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CountDownLatch done = new CountDownLatch(1);
		// execute() queues tasks on SERIAL_EXECUTOR, so once this runnable runs, both listing
		// tasks have finished; idling the main looper then lets their main-thread results run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.list);
		Map<String, Boolean> first = rows(list);
		// listFiles order is unspecified, so the rows are sorted before comparing.
		assertEquals("{a.png=true, b.apk=true, c.txt=false, d=false}", new TreeMap<>(first).toString());
		list.performItemClick(null, new ArrayList<>(first.keySet()).indexOf("d"), 0);
		assertEquals("{e.txt=false}", rows(list).toString());
		activity.findViewById(R.id.up).performClick();
		// Every row of the first listing must come back with the same icon state after going up.
		assertTrue(rows(list).entrySet().containsAll(first.entrySet()));
	}

	@Test
	public void cancelledThumbTaskRendersNoMoreFiles() throws Exception {
		final ThumbTask task = new ThumbTask(map, adapter, context);
		File cancels = new File(dir, "x") {
			@Override
			public boolean isDirectory() {
				// Cancels the task while it walks its files, before the picture after this entry
				// is reached.
				task.cancel(false);
				return true;
			}
		};
		File f = picture(dir, "a.png");
		// Runnable::run runs the background work on this thread, so it is finished when the call
		// returns.
		task.executeOnExecutor(Runnable::run, cancels, f);
		assertFalse(new File(Core.PATH_FO_THUMB, f.hashCode() + ".tmp").exists());
	}

	@Test
	public void renderCutsThePictureToTheGivenSize() throws Exception {
		File out = new File(dir, "out.png");
		assertTrue(new ImageRender(out.getPath(), picture(dir, "a.png").getPath(), 40, 40).render());
		Bitmap bmp = BitmapFactory.decodeFile(out.getPath());
		assertEquals(40, bmp.getWidth());
		assertEquals(40, bmp.getHeight());
		// Red at the left edge and blue at the right show that both halves of the picture survive
		// the cut.
		assertEquals(Color.RED, bmp.getPixel(0, 20));
		assertEquals(Color.BLUE, bmp.getPixel(39, 20));
		assertFalse(new ImageRender(out.getPath(), file(dir, "b.png", "text".getBytes()).getPath(), 40, 40).render());
	}

	@Test
	public void thumbnailIsRenderedOnceThenTakenFromTheCache() throws Exception {
		File f = file(dir, "a.png", "text".getBytes());
		ThumbTask task = new ThumbTask(map, adapter, context);
		// A file with text content decodes to no image, so no thumbnail is made.
		assertNull(task.getThumb(f));
		picture(dir, "a.png");
		assertEquals(40, task.getThumb(f).getWidth());
		f.delete();
		// The source file is gone, so this thumbnail can only come from the cache.
		assertEquals(40, task.getThumb(f).getWidth());
	}

	@Test
	public void appTaskPublishesApkIconsByFileHash() throws Exception {
		File fake = file(dir, "b.apk", "no apk".getBytes());
		// get() waits for the background work; idling the main looper lets results posted to the
		// main thread run before the map is checked.
		new AppTask(map, adapter, context.getResources()).execute(APK, fake).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The test APK's icon is 8 pixels wide; the fake APK, holding plain text, gets no entry.
		assertEquals(8, map.get(APK.hashCode()).getWidth());
		assertFalse(map.containsKey(fake.hashCode()));
	}

	@Test
	public void buttonIsOrangeWhilePressed() {
		View v = new View(context);
		OnBtnTransparentTouchListener listener = new OnBtnTransparentTouchListener(context);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL };
		int[] colors = { R.color.orange, R.color.transparent, R.color.orange, R.color.transparent };
		for (int i = 0; i < actions.length; i++) {
			listener.onTouch(v, MotionEvent.obtain(0, 0, actions[i], 0, 0, 0));
			assertEquals(context.getColor(colors[i]), ((ColorDrawable) v.getBackground()).getColor());
		}
	}
}
