/*
 * Native graphics mode lets the decor view draw into a real bitmap. printTexts then walks the
 * visible view tree depth first.
 */
package com.eltefen.fa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches DictionaryActivity as Android does, writes a PNG of its window to target/ and
 * prints the texts shown. Run by name: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		// Idling first runs posted startup and layout work, so the window has its size and content
		// before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, which is what an unlaid-out window would
		// give.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is not visible returns at once, and none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty TextView prints its hint, since the hint is what shows. A view with neither
			// text nor hint prints nothing.
			CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
			if (text != null) {
				System.out.println("Shown: " + text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
