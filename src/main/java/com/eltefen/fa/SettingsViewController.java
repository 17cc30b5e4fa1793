/*
 * Binds the settings layout's two check boxes and two seek bars to shared preference keys. Each
 * control is set from the stored value when the controller is built, and its listener writes every
 * later change back with apply(), so no separate save step is needed.
 */
package com.eltefen.fa;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * The dictionary tab's settings, each saved at once so that tab follows.
 */
public class SettingsViewController extends AbstractViewController {

	public SettingsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.layout_settings);
		bindCheckBox(R.id.check_auto_search, "KEY_AUTO_SEARCH_ON_OFF");
		bindCheckBox(R.id.check_built_in_keyboard, "KEY_BUILT_IN_KEYBOARD_ON_OFF");
		bindSeekBar(R.id.seek_font_english, "KEY_FONT_FACTOR_ENGLISH");
		// The Persian font bar stores under the key named for Bengali, and any reader of the
		// Persian factor has to use that same key.
		bindSeekBar(R.id.seek_font_persian, "KEY_FONT_FACTOR_BENGALI");
	}

	private void bindCheckBox(int id, final String key) {
		CheckBox checkBox = (CheckBox) getView().findViewById(id);
		// A key never saved reads as true, so both options start on.
		checkBox.setChecked(getSharedPreferences().getBoolean(key, true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences().edit().putBoolean(key, isChecked).apply();
			}
		});
	}

	/**
	 * Progress 0-10 is a font size factor of 0.5-1.5; the default 1 is the middle.
	 */
	private void bindSeekBar(int id, final String key) {
		SeekBar seekBar = (SeekBar) getView().findViewById(id);
		// Worked example: a stored 1.0 gives (1.0 - 0.5) * 10 = 5, the middle of 0..10. Rounding
		// absorbs float error, so a stored 1.2f gives 7.0000005, which rounds to 7.
		seekBar.setProgress(Math.round((getSharedPreferences().getFloat(key, 1f) - 0.5f) * 10));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This is the inverse of the mapping used at start: progress 10 writes 1.5 and
				// progress 0 writes 0.5. fromUser is not checked, so a setProgress from code is
				// saved as well.
				getSharedPreferences().edit().putFloat(key, 0.5f + progress / 10f).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
