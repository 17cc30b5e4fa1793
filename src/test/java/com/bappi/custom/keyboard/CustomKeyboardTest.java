/*
 * Checks the built-in keyboard on the main activity. Key codes are fed straight to the keyboard's
 * action listener and land in the input field. One test types Persian, then checks that back hides
 * the keyboard without finishing and that tapping the field shows it again. The other test checks
 * the delete and hide codes.
 */
package com.bappi.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.eltefen.fa.AppTestCase;
import com.eltefen.fa.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CustomKeyboardTest extends AppTestCase {
	private EditText field;
	private KeyboardView keyboard;

	/** Opens the switch: the field is cleared and the Persian keyboard shown. */
	private void open() {
		field = (EditText) activity.findViewById(R.id.input_text_view);
		keyboard = (KeyboardView) activity.findViewById(R.id.keyboardview);
		field.setText("Good");
		click(R.id.sliding_drawer);
		assertEquals("", field.getText().toString());
		assertEquals(View.VISIBLE, keyboard.getVisibility());
	}

	private void key(int code) {
		// The listener getter is protected.
		ReflectionHelpers.<KeyboardView.OnKeyboardActionListener>callInstanceMethod(keyboard,
				"getOnKeyboardActionListener").onKey(code, null);
		// Idling runs the UI work the key posts before the caller asserts.
		idle();
	}

	@Test
	public void switchTypesPersianAndBackHidesKeyboard() {
		open();
		for (char c : "کتاب".toCharArray()) {
			key(c);
		}
		assertEquals("کتاب", field.getText().toString());
		activity.onBackPressed();
		assertEquals(View.GONE, keyboard.getVisibility());
		assertFalse(activity.isFinishing());
		click(field);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		click(R.id.sliding_drawer);
		// A second drawer click clears the field again, after which a tap on the field leaves the
		// keyboard gone.
		assertEquals("", field.getText().toString());
		click(field);
		assertEquals(View.GONE, keyboard.getVisibility());
	}

	@Test
	public void deleteRemovesCharBeforeCursorAndHideKeyHides() {
		open();
		// Code -5 deletes the character before the cursor. On an empty field nothing changes; with
		// the cursor after the first of two letters, that first letter goes.
		key(-5);
		assertEquals("", field.getText().toString());
		field.setText("آب");
		field.setSelection(1);
		key(-5);
		assertEquals("ب", field.getText().toString());
		// Code -3 hides the keyboard.
		key(-3);
		assertEquals(View.GONE, keyboard.getVisibility());
	}
}
