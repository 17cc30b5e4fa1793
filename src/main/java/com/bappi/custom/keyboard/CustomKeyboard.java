/*
 * Drives an on-screen KeyboardView loaded with the Persian layout and sends its keys to one
 * EditText. registerEditText makes that field's taps and focus show this view and hide the system
 * keyboard; onKey then edits the field's text at the cursor. Only the last registered field
 * receives keys, because editText holds a single reference.
 */
package com.bappi.custom.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.eltefen.fa.R;

/**
 * The built-in Persian keyboard: types into the registered field in place of the system keyboard.
 */
public class CustomKeyboard implements KeyboardView.OnKeyboardActionListener,
		View.OnClickListener, View.OnFocusChangeListener {
	private final Activity activity;
	private final KeyboardView keyboardView;
	/**
	 * Set only by registerEditText, and onKey writes to it, so a field must be registered before
	 * keys arrive.
	 */
	private EditText editText;

	public CustomKeyboard(Activity activity, LatinKeyboardView keyboardView) {
		this.activity = activity;
		this.keyboardView = keyboardView;
		keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_fa));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);
	}

	/**
	 * Tapping or focusing the field shows this keyboard; the system one stays away.
	 */
	public void registerEditText(EditText editText) {
		this.editText = editText;
		// Keeps the system keyboard from opening when the field gains focus, so the two keyboards
		// don't overlap.
		editText.setShowSoftInputOnFocus(false);
		editText.setOnClickListener(this);
		editText.setOnFocusChangeListener(this);
	}

	public void unregisterEditText(EditText editText) {
		editText.setShowSoftInputOnFocus(true);
		editText.setOnClickListener(null);
		editText.setOnFocusChangeListener(null);
	}

	public void showCustomKeyboard(View v) {
		// Shows this view, then asks the system to hide its own keyboard for v's window in case it
		// was already open.
		keyboardView.setVisibility(View.VISIBLE);
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		showCustomKeyboard(v);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus hides the keyboard, so moving to another field closes it.
		if (hasFocus) {
			showCustomKeyboard(v);
		} else {
			hideCustomKeyboard();
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable text = editText.getText();
		// Keys act at the selection start; a selected range is not replaced, and text goes in
		// before it.
		int start = editText.getSelectionStart();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// At position 0 there is nothing before the cursor, so delete does nothing; with "abc"
			// and the cursor at 3, "c" is removed.
			if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			hideCustomKeyboard();
		} else {
			// Any other code is taken as the character itself; a key with code 65 inserts "A".
			text.insert(start, Character.toString((char) primaryCode));
		}
	}

	/**
	 * Only onKey is handled; the other callbacks are required by the listener interface and are
	 * left empty.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
