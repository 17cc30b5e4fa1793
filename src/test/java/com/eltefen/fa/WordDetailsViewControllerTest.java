/*
 * Tests the dictionary tab end to end. Lookups are started by typing suggestions, the search
 * action, the translate button, a dropdown pick, a tapped link or a search broadcast. The test
 * also covers detail groups, phrase links, the study plan toggle, speech in and out, clear, share
 * and live settings. Helpers set text and idle, tap a ClickableSpan by its text, and read the
 * latest toast or spoken text.
 */
package com.eltefen.fa;

import static android.speech.RecognizerIntent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bappi.db.DatabaseAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class WordDetailsViewControllerTest extends AppTestCase {

	private AutoCompleteTextView input() {
		return (AutoCompleteTextView) activity.findViewById(R.id.input_text_view);
	}

	private TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	private String text(int id) {
		return view(id).getText().toString();
	}

	private void type(String text) {
		input().setText(text);
		// Idling runs the work the text change posts, such as suggestions, before the caller
		// asserts.
		idle();
	}

	private void translate(String text) {
		type(text);
		click(R.id.button_translate);
	}

	private void toast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Taps the link showing word. */
	private void link(TextView view, String word) {
		Spanned s = (Spanned) view.getText();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(word)) {
				// Every span whose text equals word is clicked, not only the first; idle then lets
				// the lookup finish.
				span.onClick(view);
			}
		}
		idle();
	}

	/** The speech button is hidden without a recogniser; the app restarts with one installed. */
	private void installRecogniser() {
		assertEquals(View.GONE, activity.findViewById(R.id.button_speech_to_text).getVisibility());
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		// startApp builds a new activity with the recogniser present, so nothing should be read
		// from the old one afterwards.
		startApp();
	}

	@Test
	public void englishSuggestionsThenLookupShowsDetailGroupsWithLinks() {
		type("go");
		// The prefix go gives two suggestions, with Good second.
		assertEquals(2, input().getAdapter().getCount());
		assertEquals("Good", input().getAdapter().getItem(1));
		// A narrower prefix filters the list; the row left shows its own word.
		ArrayAdapter<?> suggestions = (ArrayAdapter<?>) input().getAdapter();
		suggestions.getFilter().filter("goo");
		assertEquals("Good", ((TextView) suggestions.getView(0, null, null)).getText().toString());
		type("good");
		// The search action on the keyboard looks the word up, just as translate does.
		input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals("خوب، نیکو", text(R.id.output_view));
		assertEquals("/ɡʊd/", text(R.id.phonetics_view));
		ExpandableListView elv = (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Groups are parts of speech, adjective first. Child 1 of group 0 holds the second
		// adjective meaning with English links below it.
		assertEquals("adjective", a.getGroup(0));
		assertEquals("noun", a.getGroup(1));
		View row = a.getChildView(0, 1, false, null, elv);
		assertEquals("نیکو", ((TextView) row.findViewById(R.id.top_view)).getText().toString());
		link((TextView) row.findViewById(R.id.bottom_view), "Nice");
		assertEquals("Nice", text(R.id.input_text_view));
		assertEquals("خوشایند، قشنگ", text(R.id.output_view));
	}

	@Test
	public void translateToastsMissAndEmptyField() {
		// An unknown word and an empty field each give their own toast instead of a result.
		translate("zzz");
		toast(R.string.message_no_word_found);
		translate("");
		toast(R.string.message_no_text_to_translate);
	}

	@Test
	public void persianDropDownKeepsTypedLettersAndPickingLooksUpStoredWord() {
		type("\u0643\u062A\u0627\u0628");
		// The typed form differs from the stored one in its first code point and stays as typed in
		// the dropdown. Picking it puts the stored form in the field and shows Book.
		assertEquals("\u0643\u062A\u0627\u0628", input().getAdapter().getItem(0));
		input().getOnItemClickListener().onItemClick(null, null, 0, 0);
		idle();
		assertEquals("\u06A9\u062A\u0627\u0628", text(R.id.input_text_view));
		assertEquals("Book", text(R.id.bottom_view));
	}

	@Test
	public void phraseResultsAreLinksThatLookUpTheirWord() {
		translate("good morning");
		// Each phrase word is shown with its meanings in brackets, joined by " ,". Each meaning is
		// a link that looks up in the reverse direction.
		assertEquals("Good(خوب, نیکو) ,Morning(صبح, بامداد)", text(R.id.top_view));
		link(view(R.id.top_view), "خوب");
		assertEquals("Fine, Good", text(R.id.bottom_view));
		link(view(R.id.bottom_view), "Fine");
		assertEquals("خوب، عالی، جریمه", text(R.id.output_view));
		translate("خوب شب");
		// A Persian phrase lists English words for each piece.
		assertEquals("خوب(Fine, Good) ,شب(Night)", text(R.id.top_view));
	}

	@Test
	public void studyPlanButtonTogglesLabelPlanAndDatabase() {
		DatabaseAccessor db = activity.getDatabaseAccessor();
		String id = db.getDataFromWord("Book")[0];
		translate("Book");
		TextView b = view(R.id.button_add_to_studyplan);
		// The button toggles: its label flips, and the id enters or leaves both the activity's
		// current plan map and the database.
		click(b);
		assertEquals(activity.getString(R.string.remove_from_study_plan), b.getText().toString());
		assertTrue(activity.getCurrentStudyPlan().containsKey(id));
		assertEquals(Arrays.asList("Book"), db.getStudyPlanWords());
		click(b);
		assertEquals(activity.getString(R.string.add_to_study_plan), b.getText().toString());
		assertTrue(activity.getCurrentStudyPlan().isEmpty());
		assertTrue(db.getStudyPlanWords().isEmpty());
	}

	@Test
	public void pronounceSpeaksEnglishAndPersianOnlyWhenAvailable() {
		click(R.id.button_pronunce);
		// With nothing typed, pronounce only shows a toast.
		toast(R.string.message_no_text_to_pronounce);
		type("Good");
		click(R.id.button_pronunce);
		assertEquals("Good", spoken());
		type("خوب");
		click(R.id.button_pronunce);
		// Persian speech is refused until text-to-speech reports fa as available; English works by
		// default.
		toast(R.string.now_only_english_pronunciation_supported);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("fa"));
		click(R.id.button_pronunce);
		assertEquals("خوب", spoken());
		translate("Good");
		// This speaks the meaning text shown for the looked-up word.
		click(R.id.button_speak_other);
		assertEquals("خوب، نیکو", spoken());
	}

	@Test
	public void speechResultIsLookedUpAndEachErrorShowsItsMessage() {
		installRecogniser();
		// Every code gets the same data. Only RESULT_OK looks up the spoken word, and each error
		// shows an alert containing its fragment; the empty fragment for OK is never checked. The
		// final asserts show the errors left the lookup unchanged.
		int[] codes = { Activity.RESULT_OK, RESULT_AUDIO_ERROR, RESULT_CLIENT_ERROR,
				RESULT_NETWORK_ERROR, RESULT_NO_MATCH, RESULT_SERVER_ERROR };
		String[] messages = { "", "audio", "Client", "network", "No result", "Server" };
		Intent data = new Intent().putStringArrayListExtra(EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("water")));
		for (int i = 0; i < codes.length; i++) {
			click(R.id.button_speech_to_text);
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
			shadowOf(activity).receiveResult(started.intent, codes[i], data);
			idle();
			assertTrue(i == 0 || dialogText().contains(messages[i]));
		}
		assertEquals("Water", text(R.id.input_text_view));
		assertEquals("آب", text(R.id.output_view));
	}

	@Test
	public void speechOfflineOffersWirelessSettings() {
		installRecogniser();
		// With no active network, speech asks to go online, and the positive button opens wireless
		// settings.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.button_speech_to_text);
		assertEquals(activity.getString(R.string.go_online_request), dialogText());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void clearEmptiesFieldAndResult() {
		translate("Water");
		click(R.id.button_clear);
		assertEquals("", text(R.id.input_text_view));
		assertEquals("", text(R.id.output_view));
	}

	@Test
	public void shareRowsShareOrCopy() {
		translate("Good");
		click(R.id.button_share);
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The share list has six rows, and row 2 hides its tv_other line. Row 0 shares "word :
		// meaning" through a chooser, and row 4 copies only the meaning.
		assertEquals(6, d.getAdapter().getCount());
		assertEquals(View.GONE, d.getAdapter().getView(2, null, null).findViewById(R.id.tv_other).getVisibility());
		d.clickOnItem(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Good : خوب، نیکو",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.button_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("خوب، نیکو", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		toast(R.string.copied);
	}

	@Test
	public void settingsApplyLive() {
		float english = input().getTextSize(), other = view(R.id.top_view).getTextSize();
		View container = activity.findViewById(R.id.sliding_drawer_container);
		// Factors 2 and 3 lie outside the seek bar's 0.5 to 1.5 range but still scale the starting
		// sizes by 2 and 3. commit writes synchronously, and idle lets the controller's reaction
		// run without a restart.
		activity.getSharedPreferences().edit().putBoolean("KEY_AUTO_SEARCH_ON_OFF", false)
				.putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", false).putFloat("KEY_FONT_FACTOR_ENGLISH", 2f)
				.putFloat("KEY_FONT_FACTOR_BENGALI", 3f).commit();
		idle();
		type("go");
		// With auto search off, typing go gives no suggestions instead of two.
		assertEquals(0, input().getAdapter().getCount());
		// Turning the built-in keyboard off hides the drawer container, and turning it on shows it
		// again.
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(2 * english, input().getTextSize(), 0.1);
		assertEquals(3 * other, view(R.id.top_view).getTextSize(), 0.1);
		activity.getSharedPreferences().edit().putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", true).commit();
		idle();
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void searchBroadcastWritesHistoryCapped() {
		DatabaseAccessor db = activity.getDatabaseAccessor();
		// Fills history to the cap of 100. The broadcast word then enters at the top in its sent
		// lowercase form while the field shows Book, and the oldest entry, w0, is dropped.
		for (int i = 0; i < 100; i++) {
			db.addToHistory("x" + i, "w" + i, i, 100);
		}
		activity.sendBroadcastMessage(WordDetailsViewController.BROADCAST_SEARCH_KEY, "book");
		idle();
		assertEquals("Book", text(R.id.input_text_view));
		java.util.List<String> history = db.getHistoryWords();
		assertEquals(100, history.size());
		assertEquals("book", history.get(0));
		assertFalse(history.contains("w0"));
		assertTrue(activity.isHistoryChanged());
	}
}
