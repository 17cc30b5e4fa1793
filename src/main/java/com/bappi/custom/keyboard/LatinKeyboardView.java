/*
 * A plain KeyboardView subclass with the two-argument constructor that layout inflation needs, so
 * the view can be declared in XML.
 */
package com.bappi.custom.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The view of the built-in keyboard, declared in the main layout.
 */
public class LatinKeyboardView extends KeyboardView {
	public LatinKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
