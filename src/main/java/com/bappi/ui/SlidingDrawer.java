/*
 * A ViewAnimator used as a two-state toggle: its own click listener flips between child 0 and
 * child 1 and calls the matching listener. Both listeners are optional, and code that sets the
 * displayed child directly does not reach them.
 */
package com.bappi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * Two-sided language switch: child 0 English input, child 1 the other language. A tap flips it
 * and tells the listener of the new side; setDisplayedChild from code tells no one.
 */
public class SlidingDrawer extends ViewAnimator {
	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 - current maps 0 to 1 and 1 to 0, so with two children each tap shows the
				// other side.
				setDisplayedChild(1 - getDisplayedChild());
				// A switch with a shared script has no listeners.
				if (getDisplayedChild() == 1) {
					if (openListener != null) {
						openListener.onDrawerOpened();
					}
				} else if (closeListener != null) {
					closeListener.onDrawerClosed();
				}
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}
}
