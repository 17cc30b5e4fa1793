/*
 * Activity that browses the file system and hands a chosen path back to its caller. onCreate reads
 * the mode and start folder from the intent, then show fills the list. Each tap either calls show
 * again for a folder or, in mode 0, finishWith for a file. The files list and the adapter's names
 * are built together, so a row position indexes both.
 */
package com.bappi.browser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltefen.fa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folder in extra START_PATH: ".." goes up, a folder is entered. FILE_SELECTION_MODE 0
 * returns the file picked, 1 the folder shown (select button), in extra RESULT_PATH. Back cancels.
 */
public class FileDialog extends ListActivity {
	/**
	 * Parallel to the adapter rows: position i here is the File shown at row i, with the ".."
	 * parent at row 0 when there is one.
	 */
	private final List<File> files = new ArrayList<File>();
	/**
	 * The folder now listed; the select button returns this one.
	 */
	private File folder;
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		mode = getIntent().getIntExtra("FILE_SELECTION_MODE", 0);
		View select = findViewById(R.id.button_select);
		select.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWith(folder);
			}
		});
		show(new File(getIntent().getStringExtra("START_PATH")));
	}

	private void show(File dir) {
		folder = dir;
		setTitle(dir.getAbsolutePath());
		files.clear();
		List<String> names = new ArrayList<String>();
		// The root has no parent, so it gets no ".." row.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		// listFiles gives null for a folder it cannot read; the list then shows only "..".
		File[] list = dir.listFiles();
		if (list != null) {
			// File sorts by path, so within one folder the entries come in name order, with
			// folders and files mixed.
			Arrays.sort(list);
			for (File file : list) {
				files.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		// In mode 1 a tap on a file does nothing; only folders react.
		if (file.isDirectory()) {
			show(file);
		} else if (mode == 0) {
			finishWith(file);
		}
	}

	private void finishWith(File file) {
		setResult(RESULT_OK, new Intent().putExtra("RESULT_PATH", file.getAbsolutePath()));
		finish();
	}
}
