/*
 * Wraps one SQLite database that holds the dictionary and the user's data. On first open the
 * helper creates the tables and loads the asset file, splitting each meaning into Persian words
 * stored in other with the entry id as eid; lookups then go both ways through the join of words
 * and other. The rows, row and list helpers run every query and turn cursors into string arrays.
 * The study plan is mirrored in an in-memory map that add, remove and restore keep in step with
 * the plan table.
 */
package com.bappi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bappi.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite data: English entries (words) with their Persian words (other, one row per Persian word),
 * built at first start from assets/words.txt; user tables history, plan and the added words
 * (words.added = 1).
 */
public class DatabaseAccessor {
	private static final String HEADER = "#EN-FA DICTIONARY BACKUP";
	/**
	 * Persian-to-English lookup: every distinct entry whose meaning lists the given Persian word,
	 * ordered by English word.
	 */
	private static final String ENGLISH_OF_OTHER = "SELECT DISTINCT w.word FROM other o JOIN words w"
			+ " ON w._id = o.eid WHERE o.word = ? ORDER BY w.word";
	private final SQLiteDatabase db;
	/**
	 * Cache of the plan table, id to time; filled at construction and after restore, and updated
	 * next to every plan write.
	 */
	private final Map<String, Long> studyPlan = new HashMap<String, Long>();

	public DatabaseAccessor(final Context context) {
		// Version 1 with an empty onUpgrade: the schema and data are built only when the database
		// file is created.
		db = new SQLiteOpenHelper(context, "dictionary.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				d.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, meaning TEXT,"
						+ " phonetics TEXT, details TEXT, added INTEGER)");
				// other has no key; it holds one row per Persian word of an entry, with eid
				// pointing at words._id.
				d.execSQL("CREATE TABLE other (word TEXT, eid INTEGER)");
				// Both id columns are primary keys, so INSERT OR REPLACE with an existing id
				// replaces that row instead of adding one.
				d.execSQL("CREATE TABLE history (id TEXT PRIMARY KEY, word TEXT, time INTEGER)");
				d.execSQL("CREATE TABLE plan (id TEXT PRIMARY KEY, word TEXT, time INTEGER)");
				try {
					// One line per entry: word, meaning ("خوب، نیکو"), phonetics, detail JSON; tab separated.
					BufferedReader r = reader(context.getAssets().open("words.txt"));
					for (String line; (line = r.readLine()) != null;) {
						// The -1 limit keeps trailing empty fields, so a line with empty phonetics
						// and details still splits into four fields.
						String[] f = line.split("\t", -1);
						// Uses d, not db: db is assigned only after getWritableDatabase returns,
						// and that call is what runs onCreate.
						insert(d, null, f[0], f[1], f[2], f[3], 0);
					}
					r.close();
				} catch (Exception e) {
					// Rethrowing makes the open fail instead of carrying on with a partial word
					// list.
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		loadStudyPlan();
	}

	private static BufferedReader reader(InputStream in) throws Exception {
		return new BufferedReader(new InputStreamReader(in, "UTF-8"));
	}

	/**
	 * Stores an entry (id null: a new one) and links each Persian word of its meaning to it.
	 */
	private static void insert(SQLiteDatabase d, String id, String word, String meaning,
			String phonetics, String details, int added) {
		ContentValues v = new ContentValues();
		// A null id lets SQLite assign the next rowid; restore passes the saved id so history and
		// plan ids still match.
		v.put("_id", id);
		// Words are stored init-capped, so "hELLO" becomes "Hello"; lookups use COLLATE NOCASE, so
		// any case still matches.
		v.put("word", Utils.initCap(word));
		v.put("meaning", meaning);
		// Empty phonetics or details are stored as NULL, which getDataFromWord hands back as null.
		v.put("phonetics", phonetics.length() == 0 ? null : phonetics);
		v.put("details", details.length() == 0 ? null : details);
		v.put("added", added);
		long eid = d.insertOrThrow("words", null, v);
		// Splits on the Arabic comma, so "خوب، نیکو" yields two other rows, each trimmed; a
		// meaning without that comma gives a single row.
		for (String o : meaning.split("،")) {
			v = new ContentValues();
			v.put("word", o.trim());
			v.put("eid", eid);
			d.insertOrThrow("other", null, v);
		}
	}

	/**
	 * Runs the query and copies every column of every row as text, closing the cursor once all
	 * rows are read.
	 */
	private List<String[]> rows(String sql, String... args) {
		List<String[]> l = new ArrayList<String[]>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			String[] r = new String[c.getColumnCount()];
			for (int i = 0; i < r.length; i++) {
				r[i] = c.getString(i);
			}
			l.add(r);
		}
		c.close();
		return l;
	}

	private String[] row(String sql, String... args) {
		List<String[]> l = rows(sql, args);
		// null when the query returns no row; the is...Word methods test exactly that.
		return l.isEmpty() ? null : l.get(0);
	}

	private List<String> list(String sql, String... args) {
		List<String> l = new ArrayList<String>();
		for (String[] r : rows(sql, args)) {
			l.add(r[0]);
		}
		return l;
	}

	public boolean isEnglishWord(String word) {
		return row("SELECT _id FROM words WHERE word = ? COLLATE NOCASE", word) != null;
	}

	public boolean isOtherWord(String word) {
		// Plain = with no collation, so this match is case-sensitive, unlike isEnglishWord.
		return row("SELECT eid FROM other WHERE word = ?", word) != null;
	}

	/**
	 * {id, word} of the entries starting with text (any case), ordered by word.
	 */
	public List<String[]> searchEnglishWords(String text, int limit) {
		// A prefix match: the text gets a trailing %, and the limit is bound as text like the
		// other arguments.
		return rows("SELECT _id, word FROM words WHERE word LIKE ? ORDER BY word LIMIT ?", text + "%",
				String.valueOf(limit));
	}

	public List<String> searchOtherWords(String text, int limit) {
		return list("SELECT DISTINCT word FROM other WHERE word LIKE ? ORDER BY word LIMIT ?",
				text + "%", String.valueOf(limit));
	}

	/**
	 * Persian words starting with the typed text or with its stored form.
	 */
	public List<String> searchOtherWords(String text, String qryText, int limit) {
		// Matches either prefix, so the text as typed and its stored form both find results;
		// DISTINCT drops a word matched by both.
		return list("SELECT DISTINCT word FROM other WHERE word LIKE ? OR word LIKE ? ORDER BY word"
				+ " LIMIT ?", text + "%", qryText + "%", String.valueOf(limit));
	}

	/**
	 * {id, meaning, phonetics or null, detail JSON or null}, or null when not an entry.
	 */
	public String[] getDataFromWord(String word) {
		return row("SELECT _id, meaning, phonetics, details FROM words WHERE word = ? COLLATE NOCASE",
				word);
	}

	public String[] getDataFromId(String id) {
		return row("SELECT _id, meaning, phonetics, details FROM words WHERE _id = ?", id);
	}

	/**
	 * For each piece that is an entry: the word, then its Persian words (isEnglish) or its English
	 * words. Pieces come with single quotes doubled.
	 */
	public List<List<String>> getDataFromWords(String[] words, boolean isEnglish) {
		List<List<String>> result = new ArrayList<List<String>>();
		for (String w : words) {
			// Undoes the doubling, so "o''clock" becomes "o'clock" before the lookup.
			w = w.replace("''", "'");
			List<String> l = new ArrayList<String>();
			if (isEnglish) {
				String[] r = row("SELECT _id, word FROM words WHERE word = ? COLLATE NOCASE", w);
				if (r != null) {
					l.add(r[1]);
					// r[0] is the entry id; its Persian words follow the stored English word in
					// the list.
					l.addAll(list("SELECT word FROM other WHERE eid = ?", r[0]));
				}
			} else {
				l.add(w);
				l.addAll(list(ENGLISH_OF_OTHER, w));
			}
			// A list holding only the word means no translation was found, so it is left out; in
			// the Persian branch the word is always added first, so size 1 means no English.
			if (l.size() > 1) {
				result.add(l);
			}
		}
		return result;
	}

	public List<String> searchEnglishFromOtherWords(String word) {
		return list(ENGLISH_OF_OTHER, word);
	}

	/**
	 * A word already in the history moves to the top; only the newest max entries stay.
	 */
	public void addToHistory(String id, String word, long time, int max) {
		// An existing id is replaced with the new time, which moves it to the top of
		// getHistoryWords.
		db.execSQL("INSERT OR REPLACE INTO history VALUES (?, ?, ?)", new Object[] { id, word, time });
		// Keeps the max newest rows by time; with max 100 and 101 rows, the oldest one is deleted.
		db.execSQL("DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY time DESC"
				+ " LIMIT ?)", new Object[] { max });
	}

	public void addToStudyPlan(String id, String word, long time) {
		db.execSQL("INSERT OR REPLACE INTO plan VALUES (?, ?, ?)", new Object[] { id, word, time });
		studyPlan.put(id, time);
	}

	public void removeFromStudyPlan(String id) {
		db.delete("plan", "id = ?", new String[] { id });
		studyPlan.remove(id);
	}

	/**
	 * Word id to the time it was added; always the same map.
	 */
	public Map<String, Long> getStudyPlan() {
		return studyPlan;
	}

	private void loadStudyPlan() {
		// Cleared first so ids that a restore removed don't linger in the map.
		studyPlan.clear();
		for (String[] r : rows("SELECT id, time FROM plan")) {
			// rows reads time as text, so it is parsed back to a Long here.
			studyPlan.put(r[0], Long.valueOf(r[1]));
		}
	}

	public List<String> getHistoryWords() {
		return list("SELECT word FROM history ORDER BY time DESC");
	}

	public List<String> getStudyPlanWords() {
		return list("SELECT word FROM plan ORDER BY time DESC");
	}

	public void addWord(String english, String other) {
		// Added words have no phonetics or details and are marked added = 1, which is how backup
		// and restore find them.
		insert(db, null, english, other, "", "", 1);
	}

	/**
	 * Header line, then one tab-separated line per row: H (history) or P (plan) id, word, time;
	 * W (added word) id, english, persian.
	 */
	public void backupFile(File file) throws Exception {
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		w.write(HEADER + "\n");
		// The three selects share four columns, so each row is a tag plus three values; for W the
		// third value is the meaning.
		for (String[] r : rows("SELECT 'H', id, word, time FROM history UNION ALL SELECT 'P', id, word,"
				+ " time FROM plan UNION ALL SELECT 'W', _id, word, meaning FROM words WHERE added = 1")) {
			w.write(TextUtils.join("\t", r) + "\n");
		}
		w.close();
	}

	/**
	 * Replaces history, study plan and added words with the backup's; on any error nothing changes.
	 */
	public void restoreFile(Context context, File file) throws Exception {
		BufferedReader r = reader(new FileInputStream(file));
		// All deletes and inserts run in one transaction; an exception skips
		// setTransactionSuccessful, so endTransaction rolls everything back.
		db.beginTransaction();
		try {
			// A file whose first line is not the header is rejected before anything is deleted.
			if (!HEADER.equals(r.readLine())) {
				throw new Exception("not a backup file");
			}
			db.delete("history", null, null);
			db.delete("plan", null, null);
			// The other rows of added words go first, because the subquery needs those words rows
			// to still exist.
			db.delete("other", "eid IN (SELECT _id FROM words WHERE added = 1)", null);
			db.delete("words", "added = 1", null);
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.split("\t", -1);
				if ("W".equals(f[0])) {
					// Restores with the saved id, so history and plan rows that point at it stay
					// valid.
					insert(db, f[1], f[2], f[3], "", "", 1);
				} else {
					// Any tag that is not W or H goes to plan.
					db.execSQL("INSERT INTO " + ("H".equals(f[0]) ? "history" : "plan")
							+ " VALUES (?, ?, ?)", new Object[] { f[1], f[2], Long.parseLong(f[3]) });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			r.close();
		}
		// Runs only after the commit, so the map shows the restored plan; on an exception it is
		// skipped, matching the rolled-back table.
		loadStudyPlan();
	}
}
