/*
 * Drives the activity through its views to check the list tabs: words are translated on tab 0,
 * then a list is shown and its rows are counted, read and tapped. A tapped row must bring back tab
 * 0 with the meaning first saved for that word.
 */
package com.eltefen.fa;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class WordListViewControllerTest extends AppTestCase {

	private String lookUp(String word) {
		((TextView) activity.findViewById(R.id.input_text_view)).setText(word);
		click(R.id.button_translate);
		return meaning();
	}

	private String meaning() {
		return ((TextView) activity.findViewById(R.id.output_view)).getText().toString();
	}

	private ListView showTab(int tab) {
		activity.setCurrentTab(tab);
		idle();
		return activity.findViewById(R.id.word_list);
	}

	/** Taps a row: the word is looked up in tab 0. */
	private void tap(ListView list, int position) {
		list.performItemClick(null, position, 0);
		idle();
		assertEquals(0, activity.getCurrentTab());
	}

	/** Shown again after lookups, history lists them newest first; a tap looks one up. */
	@Test
	public void historyNewestFirstAndTapLooksUp() {
		// The list is taken before any lookup and reused after tab switches, so it must update in
		// place.
		ListView list = showTab(1);
		showTab(0);
		String book = lookUp("Book");
		lookUp("Water");
		showTab(1);
		assertEquals(2, list.getCount());
		assertEquals("Water", list.getItemAtPosition(0));
		assertEquals("Book", list.getItemAtPosition(1));
		tap(list, 1);
		assertEquals(book, meaning());
	}

	/** The plan list follows add and remove; a tap looks the word up. */
	@Test
	public void studyPlanFollowsChangesAndTapLooksUp() {
		ListView list = showTab(2);
		showTab(0);
		String good = lookUp("Good");
		// The button toggles: add, remove, then add again; the counts change even though tab 2 is
		// not showing.
		click(R.id.button_add_to_studyplan);
		assertEquals(1, list.getCount());
		assertEquals("Good", list.getItemAtPosition(0));
		click(R.id.button_add_to_studyplan);
		assertEquals(0, list.getCount());
		click(R.id.button_add_to_studyplan);
		// This changes the output, so only the tap can bring back Good's meaning.
		lookUp("Water");
		showTab(2);
		tap(list, 0);
		assertEquals(good, meaning());
	}
}
