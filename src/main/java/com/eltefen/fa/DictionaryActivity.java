/*
 * The main activity wires four tab buttons to the stacks of AbstractTabRootManager and builds each
 * tab's root screen on its first visit. It also owns what the screens share: a DatabaseAccessor
 * opened on first use, one TextToSpeech engine, font sizes from preferences, input mapping, and
 * dialogs for sharing, copying, rating and help. The settings menu item reaches screens only as
 * the KEY_SHOW_SETTINGS broadcast, so a screen must handle that key to show settings. Two flags
 * let screens on different tabs tell each other that the history changed or the other tab was set
 * up.
 */
package com.eltefen.fa;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bappi.db.DatabaseAccessor;
import com.bappi.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.eltefen.adapters.ShareCopyAdapter;
import com.inapp.util.BillingService;

import java.util.Locale;
import java.util.Map;

/**
 * Main activity: four tabs (dictionary, history, study plan, others) and the services their
 * screens share.
 */
public class DictionaryActivity extends AbstractTabRootManager {
	/**
	 * The order fixes the tab indices: button i selects tab i, matching the cases in
	 * createRootViewController.
	 */
	private static final int[] TAB_BUTTONS = { R.id.tab_dictionary, R.id.tab_history, R.id.tab_study_plan,
			R.id.tab_others };
	private static final float BASE_FONT_SIZE_SP = 18;
	private static final Locale OTHER_LOCALE = new Locale("fa");

	private DatabaseAccessor databaseAccessor;
	private TextToSpeech textToSpeech;
	private boolean isOtherTabInitialized, isHistoryChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		textToSpeech = new TextToSpeech(this, null);
		// The stacks must exist before setCurrentTab, so initTabs comes after setContentView and
		// before tab 0 is shown.
		initTabs((ViewGroup) findViewById(R.id.tab_content), TAB_BUTTONS.length);
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			// Copied to a final local so each listener keeps its own index.
			final int tab = i;
			findViewById(TAB_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(tab);
				}
			});
		}
		setCurrentTab(0);
	}

	@Override
	protected AbstractViewController createRootViewController(int tab) {
		switch (tab) {
		case 0:
			return new WordDetailsViewController(this);
		case 1:
			return new WordListViewController(this, true);
		case 2:
			return new WordListViewController(this, false);
		// Any index past 2 gives the others screen.
		default:
			return new OthersViewController(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item takes this path; the broadcast reaches all controllers on all stacks.
		sendBroadcastMessage("KEY_SHOW_SETTINGS", null);
		return true;
	}

	@Override
	protected void onDestroy() {
		textToSpeech.shutdown();
		super.onDestroy();
	}

	public DatabaseAccessor getDatabaseAccessor() {
		// Opened on first use, which on a first start also builds and fills the database.
		if (databaseAccessor == null) {
			databaseAccessor = new DatabaseAccessor(this);
		}
		return databaseAccessor;
	}

	/**
	 * Word id to the time it was added; the same map stays current as the plan changes.
	 */
	public Map<String, Long> getCurrentStudyPlan() {
		return getDatabaseAccessor().getStudyPlan();
	}

	public Typeface getTypeFace() {
		return Typeface.DEFAULT;
	}

	public int getGravity() {
		return Gravity.RIGHT;
	}

	public int getLinkTextColor() {
		return getResources().getColor(R.color.link_color);
	}

	public float getEnglishFontSize() {
		return getFontSize("KEY_FONT_FACTOR_ENGLISH");
	}

	public float getOtherFontSize() {
		return getFontSize("KEY_FONT_FACTOR_BENGALI");
	}

	private float getFontSize(String key) {
		// With a scaledDensity of 2, 18sp is 36px, and a stored factor of 1.5 gives 54px; a
		// missing key gives a factor of 1.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BASE_FONT_SIZE_SP,
				getResources().getDisplayMetrics()) * getSharedPreferences().getFloat(key, 1f);
	}

	public int getMaxDrowdownHeight() {
		// A third of the screen height in pixels; 1920 gives 640.
		return getResources().getDisplayMetrics().heightPixels / 3;
	}

	/**
	 * Persian is shown as it is stored.
	 */
	public String getFormattedString(String text) {
		return text;
	}

	/**
	 * Maps the Arabic yeh and kaf that Arabic keyboards type to the Persian letters stored.
	 */
	public String formatInput(String text) {
		return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
	}

	public String getLanguageCode() {
		return "fa";
	}

	public boolean isCharsetSimilarToEnglish() {
		return false;
	}

	public boolean isBuiltInKeyboardAvailble() {
		return true;
	}

	public String getForwordMappingValue(int key) {
		// key indexes the parts_of_speech array, so it must be inside its bounds.
		return getResources().getStringArray(R.array.parts_of_speech)[key];
	}

	public int getMaximimNumberOfHistoryEntries() {
		return 100;
	}

	public boolean isHistoryChanged() {
		return isHistoryChanged;
	}

	public void setHistoryChanged(boolean isHistoryChanged) {
		this.isHistoryChanged = isHistoryChanged;
	}

	public boolean isOtherTabInitialized() {
		return isOtherTabInitialized;
	}

	public void setOtherTabInitialized(boolean isOtherTabInitialized) {
		this.isOtherTabInitialized = isOtherTabInitialized;
	}

	public boolean isShowingSettings() {
		for (AbstractViewController viewController : getTopViewControllers()) {
			if (viewController instanceof SettingsViewController) {
				return true;
			}
		}
		return false;
	}

	public boolean isOtherLanguageTTSAvailable() {
		// isLanguageAvailable returns LANG_AVAILABLE or a higher code when the language can be
		// used, and a negative code when it is missing or not supported.
		return textToSpeech.isLanguageAvailable(OTHER_LOCALE) >= TextToSpeech.LANG_AVAILABLE;
	}

	public void speak(String text, boolean isEnglish) {
		// The language is set before every call, since English and Persian share one engine.
		textToSpeech.setLanguage(isEnglish ? Locale.US : OTHER_LOCALE);
		// QUEUE_FLUSH drops whatever is still being spoken.
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}

	/**
	 * Rows 0-2 share and 3-5 copy: both texts with the separator, the Persian only, the English
	 * only.
	 */
	public void showShareOrCopyOption(final String englishText, final String otherText) {
		new AlertDialog.Builder(this).setAdapter(new ShareCopyAdapter(this, englishText, otherText),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] texts = { englishText + " " + getString(R.string.separator) + " " + otherText,
								otherText, englishText };
						// which % 3 picks the text for both halves, so which 4 gives otherText,
						// copied.
						String text = texts[which % 3];
						// 0 to 2 open the share chooser; 3 to 5 copy to the clipboard.
						if (which < 3) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, text);
							startActivity(Intent.createChooser(intent, getString(R.string.share)));
						} else {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
							Toast.makeText(DictionaryActivity.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	private Uri getMarketUri() {
		// The market scheme opens the store app's page for this package.
		return Uri.parse("market://details?id=" + getPackageName());
	}

	public void showRatingOptions() {
		new AlertDialog.Builder(this).setMessage(getString(R.string.rate_us_request))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Intent.ACTION_VIEW, getMarketUri()));
					}
				}).setNegativeButton(getString(R.string.no), null).show();
	}

	public void showSharingOption() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getPackageName()));
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	public boolean isFAQAvailable() {
		// An empty faq string gives false.
		return getString(R.string.faq).length() > 0;
	}

	public void showFaq() {
		Utils.showAlertMessage(this, null, getString(R.string.faq));
	}

	public void requestPurchase(String productId) {
		// Hands the product id to BillingService along with this activity.
		BillingService.requestPurchase(this, productId);
	}
}
