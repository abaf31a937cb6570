/*
 * Shows a browsable list of the files in one folder, starting at external storage. Each row is a
 * map holding the File and its name, and a SimpleAdapter binds the name as text and looks the icon
 * up in a bitmap map keyed by File hashCode. Tapping a folder row or the up button goes through
 * show, which replaces the rows and starts a ThumbTask and an AppTask sharing that map and
 * adapter.
 */
package com.renvavel.fo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvavel.fo.listener.OnBtnTransparentTouchListener;
import com.renvavel.fo.task.AppTask;
import com.renvavel.fo.task.ThumbTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Bitmaps keyed by File.hashCode, written by the background tasks and read by the view binder.
	 */
	private Map<Integer, Bitmap> map = new HashMap<>();
	private List<Map<String, Object>> items = new ArrayList<>();
	private SimpleAdapter adapter;
	private File dir;
	private ThumbTask thumbTask;
	private AppTask appTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		adapter = new SimpleAdapter(this, items, android.R.layout.activity_list_item, new String[] { "file", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false lets SimpleAdapter bind the name TextView itself; a File with no
				// bitmap yet sets a null bitmap, leaving the icon empty.
				if (!(view instanceof ImageView))
					return false;
				((ImageView) view).setImageBitmap(map.get(data.hashCode()));
				return true;
			}
		});
		ListView list = findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		View up = findViewById(R.id.up);
		up.setOnTouchListener(new OnBtnTransparentTouchListener(this));
		up.setOnClickListener(this);
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable path or a non-folder; the current listing and
		// tasks are then kept.
		if (files == null)
			return;
		// Both tasks are always created together, so a non-null thumbTask means appTask is set;
		// cancel(false) flags them without interrupting their threads.
		if (thumbTask != null) {
			thumbTask.cancel(false);
			appTask.cancel(false);
		}
		this.dir = dir;
		items.clear();
		for (File f : files) {
			Map<String, Object> item = new HashMap<>();
			item.put("file", f);
			item.put("name", f.getName());
			items.add(item);
		}
		adapter.notifyDataSetChanged();
		thumbTask = new ThumbTask(map, adapter, this);
		thumbTask.execute(files);
		appTask = new AppTask(map, adapter, getResources());
		appTask.execute(files);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = (File) items.get(position).get("file");
		if (f.isDirectory())
			show(f);
	}

	@Override
	public void onClick(View v) {
		// At the root, getParentFile is null and the click does nothing.
		if (dir.getParentFile() != null)
			show(dir.getParentFile());
	}
}
