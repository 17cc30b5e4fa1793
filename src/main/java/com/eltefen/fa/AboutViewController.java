/*
 * Shows one text built from the about string, filled in with the app name and the installed
 * version name.
 */
package com.eltefen.fa;

import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * The app's name, version and what it does.
 */
public class AboutViewController extends AbstractViewController {

	public AboutViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.layout_about);
		try {
			String version = tabRootManager.getPackageManager()
					.getPackageInfo(tabRootManager.getPackageName(), 0).versionName;
			((TextView) getView().findViewById(R.id.text_about))
					.setText(tabRootManager.getString(R.string.about_text, getString(R.string.app_name), version));
		} catch (Exception e) {
			// If the package info can't be read, the text stays as the layout sets it.
			e.printStackTrace();
		}
	}
}
