/*
 * Exercises DatabaseAccessor on the app's database: English prefix search, Persian search, phrase
 * lookup, capped history, and backup with restore. The tests depend on stored words such as Go,
 * Good, Book and Morning. JUnit builds a new instance, and so a new accessor, for each test
 * method.
 */
package com.bappi.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {
	private final DatabaseAccessor db = new DatabaseAccessor(RuntimeEnvironment.getApplication());

	@Test
	public void englishSearchIsPrefixAnyCaseLimitedAndOrdered() {
		// Each result is an array with the id at index 0 and the word at index 1. For "g", Go
		// comes before Good.
		assertEquals("Go", db.searchEnglishWords("g", 5).get(0)[1]);
		assertEquals("Good", db.searchEnglishWords("g", 5).get(1)[1]);
		assertEquals(1, db.searchEnglishWords("G", 1).size());
		String[] book = db.searchEnglishWords("bOO", 5).get(0);
		assertEquals("Book", book[1]);
		assertEquals("کتاب", db.getDataFromId(book[0])[1]);
		// Only prefixes match: "ook" finds nothing even though Book contains it.
		assertEquals(0, db.searchEnglishWords("ook", 5).size());
		assertTrue(db.isEnglishWord("MORNING"));
		// isEnglishWord matches one whole stored word in any case, so a two-word phrase fails.
		assertFalse(db.isEnglishWord("Good morning"));
	}

	@Test
	public void persianSearchMatchesTypedOrStoredForm() {
		assertEquals(asList("کودک", "کوچک"), db.searchOtherWords("کو", 5));
		// Given both forms, the search finds the stored words that the escaped typed form alone
		// misses.
		assertEquals(asList("کودک", "کوچک"), db.searchOtherWords("\u0643و", "کو", 5));
		assertEquals(asList(), db.searchOtherWords("\u0643و", 5));
		assertEquals(asList("Fine", "Good"), db.searchEnglishFromOtherWords("خوب"));
	}

	@Test
	public void phrasePiecesFoundOrSkipped() {
		db.addWord("don't", "نکن");
		// Empty and unknown pieces are skipped and case is ignored. A doubled quote reads as one,
		// so DON''T finds don't, which comes back capitalised. Each hit is the word followed by
		// its meanings.
		assertEquals(asList(asList("Good", "خوب", "نیکو"), asList("Don't", "نکن")),
				db.getDataFromWords(new String[] { "", "GOOD", "XYZ", "DON''T" }, true));
		// With false, the pieces are Persian and each hit lists the English words. The second
		// piece yields no entry.
		assertEquals(asList(asList("کتاب", "Book")),
				db.getDataFromWords(new String[] { "کتاب", "نه" }, false));
	}

	@Test
	public void historyMovesRepeatedWordUpAndKeepsMax() {
		db.addToHistory("1", "Good", 1, 2);
		db.addToHistory("2", "Morning", 2, 2);
		// Re-adding id 1 moves Good to the top instead of duplicating it. The last argument is the
		// cap, so adding Book with a cap of 2 drops Morning, the entry with the lower third
		// argument.
		db.addToHistory("1", "Good", 3, 2);
		assertEquals(asList("Good", "Morning"), db.getHistoryWords());
		db.addToHistory("3", "Book", 4, 2);
		assertEquals(asList("Book", "Good"), db.getHistoryWords());
	}

	@Test
	public void backupRestoreRoundTripAndBadFile() throws Exception {
		Map<String, Long> plan = db.getStudyPlan();
		db.addToHistory("1", "Good", 1, 9);
		db.addToStudyPlan("3", "Book", 5);
		db.addWord("apple", "سیب");
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.txt");
		db.backupFile(f);
		db.addToHistory("2", "Morning", 2, 9);
		db.removeFromStudyPlan("3");
		db.addWord("pear", "گلابی");
		// Restore undoes every change made after the backup. It refills the existing plan map
		// rather than replacing it, so a held reference sees id 3 with value 5.
		db.restoreFile(null, f);
		assertEquals(asList("Good"), db.getHistoryWords());
		assertEquals(asList("Book"), db.getStudyPlanWords());
		assertSame(plan, db.getStudyPlan());
		assertEquals(Long.valueOf(5), plan.get("3"));
		assertEquals("سیب", db.getDataFromWord("APPLE")[1]);
		assertEquals(asList("Apple"), db.searchEnglishFromOtherWords("سیب"));
		assertFalse(db.isEnglishWord("pear"));
		assertFalse(db.isOtherWord("گلابی"));

		FileWriter w = new FileWriter(f);
		// A file holding only this history line makes restore throw. The asserts after it show the
		// history, plan and added words unchanged.
		w.write("H\t2\tMorning\t2\n");
		w.close();
		try {
			db.restoreFile(null, f);
			fail();
		} catch (Exception e) {
		}
		assertEquals(asList("Good"), db.getHistoryWords());
		assertEquals(1, plan.size());
		assertTrue(db.isEnglishWord("Apple"));
	}
}
