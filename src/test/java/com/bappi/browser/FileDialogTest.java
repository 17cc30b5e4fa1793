/*
 * Drives FileDialog under Robolectric. A start path and a selection mode go in as intent extras, a
 * row is picked by its shown text, and the chosen path is read from the result intent. The test
 * covers mode 1 selecting a folder, mode 0 selecting a file, and back cancelling.
 */
package com.bappi.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.eltefen.fa.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

	private FileDialog start(File dir, int mode) {
		return Robolectric.buildActivity(FileDialog.class,
				new Intent().putExtra("START_PATH", dir.getPath()).putExtra("FILE_SELECTION_MODE", mode)).setup().get();
	}

	private void pick(FileDialog dialog, String name) {
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows match by exact text: folders carry a trailing slash and the parent row is "..".
			// A name not listed is skipped without failing.
			if (name.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	private String result(FileDialog dialog) {
		// RESULT_OK is checked before the path is read, so a cancelled dialog fails here first.
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent().getStringExtra("RESULT_PATH");
	}

	@Test
	public void selectsFolderOrFileAndBackCancels() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File sub = new File(dir, "sub");
		sub.mkdir();
		new File(sub, "a.txt").createNewFile();

		FileDialog dialog = start(sub, 1);
		pick(dialog, "..");
		// In mode 1 the select button returns the folder currently shown, here the parent reached
		// from sub.
		dialog.findViewById(R.id.button_select).performClick();
		assertEquals(dir.getAbsolutePath(), result(dialog));

		dialog = start(dir, 0);
		pick(dialog, "sub/");
		pick(dialog, "a.txt");
		assertEquals(new File(sub, "a.txt").getAbsolutePath(), result(dialog));

		dialog = start(dir, 0);
		dialog.onBackPressed();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
	}
}
