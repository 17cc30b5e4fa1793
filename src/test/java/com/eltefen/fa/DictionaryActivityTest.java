/*
 * Checks tab handling in DictionaryActivity. The activity starts on tab 0, the four tab buttons
 * cycle through the tabs, and a search broadcast reaches the dictionary tab while another tab
 * shows. Menu item 0 opens settings in tab 0 until tab 3 has been shown, and in tab 3 after that.
 */
package com.eltefen.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class DictionaryActivityTest extends AppTestCase {

	@Test
	public void startsOnTheDictionaryTabAndSwitchesThroughAllTabs() {
		assertEquals(0, activity.getCurrentTab());
		TextView input = (TextView) activity.findViewById(R.id.input_text_view);
		assertEquals("Enter word here 'EN'/'FA'", input.getHint().toString());
		int[] tabs = { R.id.tab_history, R.id.tab_study_plan, R.id.tab_others, R.id.tab_dictionary };
		for (int i = 0; i < tabs.length; i++) {
			click(tabs[i]);
			// The clicks go history, study plan, others, dictionary, so after click i the tab is
			// (i + 1) % 4: 1, 2, 3, then 0.
			assertEquals((i + 1) % 4, activity.getCurrentTab());
		}
		// The same instance proves the dictionary view is kept rather than rebuilt.
		assertTrue(activity.findViewById(R.id.input_text_view) == input);
	}

	@Test
	public void broadcastReachesTheDictionaryTabWhileAnotherTabShows() {
		activity.setCurrentTab(3);
		activity.sendBroadcastMessage(WordDetailsViewController.BROADCAST_SEARCH_KEY, "book");
		idle();
		activity.setCurrentTab(0);
		assertEquals("Book", ((TextView) activity.findViewById(R.id.input_text_view)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.output_view)).getText().toString().contains("\u06A9\u062A\u0627\u0628"));
	}

	@Test
	public void settingsFromTheMenuOpensInTabZeroBeforeTheOthersTabExistsThenBackPops() {
		// The others tab has not been shown yet, so settings open on the dictionary tab.
		activity.setCurrentTab(2);
		shadowOf(activity).clickMenuItem(0);
		idle();
		assertEquals(0, activity.getCurrentTab());
		assertTrue(activity.isShowingSettings());
		// The first back closes settings and shows the dictionary view again; only the second back
		// finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isShowingSettings());
		assertTrue(activity.findViewById(R.id.input_text_view) != null);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsFromTheMenuOpensInTheOthersTabOnceItExists() {
		activity.setCurrentTab(3);
		activity.setCurrentTab(0);
		shadowOf(activity).clickMenuItem(0);
		idle();
		assertEquals(3, activity.getCurrentTab());
		assertTrue(activity.isShowingSettings());
		// A second menu click while settings show still needs only one back to close them.
		shadowOf(activity).clickMenuItem(0);
		activity.onBackPressed();
		assertFalse(activity.isShowingSettings());
		assertTrue(activity.findViewById(R.id.button_backup) != null);
	}
}
