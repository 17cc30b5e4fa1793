/*
 * Tests the others tab, which setup opens after the app starts. The covered features are backup
 * and restore through FileDialog, the remove-ads purchase, FAQ, rate, share, email and more apps,
 * about, adding words, and settings. File-picking buttons are answered by feeding RESULT_OK with a
 * RESULT_PATH back to the activity. Outcomes are read from the latest dialog, toast or started
 * intent.
 */
package com.eltefen.fa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.bappi.browser.FileDialog;
import com.bappi.db.DatabaseAccessor;
import com.inapp.util.BillingService;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OthersViewControllerTest extends AppTestCase {
	private DatabaseAccessor db;

	@Before
	public void showOthers() {
		// This is the activity's own accessor, so data added here is what the tab's buttons see.
		db = activity.getDatabaseAccessor();
		click(R.id.tab_others);
	}

	private Intent next() {
		// Each call pops one started intent, so checks must follow the order of the clicks.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the button and answers the FileDialog it starts (in the given mode) with path. */
	private void browse(int button, int mode, File path) {
		click(button);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FileDialog.class.getName(), started.intent.getComponent().getClassName());
		// Backup asks for mode 1, a folder, and restore for mode 0, a file.
		assertEquals(mode, started.intent.getIntExtra("FILE_SELECTION_MODE", -1));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("RESULT_PATH", path.getPath()));
		idle();
	}

	@Test
	public void backupWritesHistoryOrSaysItFailed() throws Exception {
		db.addToHistory(db.getDataFromWord("Book")[0], "Book", 1, 100);
		// Backing up into a folder writes backup.txt there.
		browse(R.id.button_backup, 1, activity.getCacheDir());
		assertTrue(new String(Files.readAllBytes(new File(activity.getCacheDir(), "backup.txt").toPath()))
				.contains("Book"));
		// A folder that was never created makes the backup fail with an alert rather than an
		// exception.
		browse(R.id.button_backup, 1, new File(activity.getCacheDir(), "removed"));
		assertEquals(activity.getString(R.string.backup_failed), dialogText());
	}

	@Test
	public void restoreBringsDataBackOrRefusesBadFile() throws Exception {
		String id = db.getDataFromWord("Book")[0];
		db.addToStudyPlan(id, "Book", 1);
		File file = new File(activity.getCacheDir(), "b.txt");
		db.backupFile(file);
		db.removeFromStudyPlan(id);
		// Restoring through the button puts the plan entry back in both the activity's current
		// plan map and the database. It also sets the history flag, so the history tab reloads on
		// resume.
		browse(R.id.button_restore, 0, file);
		assertEquals("Restored", dialogText());
		assertTrue(activity.getCurrentStudyPlan().containsKey(id));
		assertTrue(db.getStudyPlanWords().contains("Book"));
		assertTrue(activity.isHistoryChanged());

		try (FileWriter writer = new FileWriter(file)) {
			// A file without backup content is refused with a dialog.
			writer.write("junk");
		}
		browse(R.id.button_restore, 0, file);
		assertEquals("Not a valid file", dialogText());
	}

	@Test
	public void removeAdsHiddenAndPaidOnlyWhenStoreSaysSo() {
		assertEquals(View.GONE, activity.findViewById(R.id.button_remove_ad).getVisibility());
		// Paid is false at this point, so the purchase fails and nothing is recorded.
		activity.requestPurchase("removeads");
		idle();
		assertEquals("The purchase did not complete", dialogText());
		assertFalse(BillingService.isPurchased(activity.getSharedPreferences(), "removeads"));
		MarketBillingService.setPaid(true);
		activity.requestPurchase("removeads");
		// Paid is reset at once so the static flag cannot reach later tests; the record is already
		// written by then.
		MarketBillingService.setPaid(false);
		assertTrue(BillingService.isPurchased(activity.getSharedPreferences(), "removeads"));
	}

	@Test
	public void faqOpens() {
		click(R.id.button_faq);
		assertEquals(activity.getString(R.string.faq), dialogText());
	}

	@Test
	public void rateShareEmailMoreApps() {
		click(R.id.button_rate_us);
		// Rate asks first, and only the positive button opens the store page.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.eltefen.fa", next().getDataString());
		click(R.id.button_share);
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		click(R.id.button_email_me);
		// The chooser wraps the send intent, so the address is read from the inner intent.
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support2@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(R.id.button_more_apps);
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	@Test
	public void aboutShownAndBackPops() {
		click(R.id.button_about);
		String text = ((TextView) activity.findViewById(R.id.text_about)).getText().toString();
		assertTrue(text.startsWith("English Persian Dictionary\nVersion 1.0"));
		// Back from about returns to the others tab's buttons.
		activity.onBackPressed();
		assertNotNull(activity.findViewById(R.id.button_about));
	}

	@Test
	public void addWordsRefusesEmptyAndAddsFilled() {
		click(R.id.button_add_words);
		((EditText) activity.findViewById(R.id.edit_english)).setText("kite");
		// With the Persian field empty, the add is refused with a toast and nothing is stored.
		click(R.id.button_add);
		assertEquals(activity.getString(R.string.message_enter_both), ShadowToast.getTextOfLatestToast());
		assertFalse(db.isEnglishWord("Kite"));
		((EditText) activity.findViewById(R.id.edit_english)).setText("kite");
		((EditText) activity.findViewById(R.id.edit_persian)).setText("بادبادک");
		click(R.id.button_add);
		assertEquals("Word added", ShadowToast.getTextOfLatestToast());
		// A word entered as kite is found as Kite, from English and from Persian.
		assertTrue(db.getDataFromWord("Kite")[1].contains("بادبادک"));
		assertTrue(db.searchEnglishFromOtherWords("بادبادک").contains("Kite"));
	}

	@Test
	public void settingsButtonOpensSettingsThatSaveAtOnce() {
		click(R.id.button_settings);
		assertTrue(activity.isShowingSettings());
		// One click turns auto search off from its default of true. Setting the Persian bar to 10
		// saves 1.5 at once.
		click(R.id.check_auto_search);
		((SeekBar) activity.findViewById(R.id.seek_font_persian)).setProgress(10);
		assertFalse(activity.getSharedPreferences().getBoolean("KEY_AUTO_SEARCH_ON_OFF", true));
		assertEquals(1.5f, activity.getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI", 1f), 0.01f);
	}
}
