/*
 * A screen with two fields that adds a user word: the English is trimmed and init-capped, and the
 * Persian is trimmed and run through formatInput, before both go to addWord.
 */
package com.eltefen.fa;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bappi.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * Adds an English word with its Persian meaning; both fields must be filled.
 */
public class AddWordsViewController extends AbstractViewController {

	public AddWordsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.layout_add_words);
		// The cast requires this screen to live in a DictionaryActivity.
		final DictionaryActivity dictionaryActivity = (DictionaryActivity) tabRootManager;
		final EditText english = (EditText) getView().findViewById(R.id.edit_english);
		final EditText persian = (EditText) getView().findViewById(R.id.edit_persian);
		getView().findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String englishWord = Utils.initCap(english.getText().toString().trim());
					String persianWord = dictionaryActivity.formatInput(persian.getText().toString().trim());
					// The toast shows the "enter both" message unless the insert succeeds; only
					// then is it the "added" message and are the fields cleared.
					int message = R.string.message_enter_both;
					if (englishWord.length() > 0 && persianWord.length() > 0) {
						dictionaryActivity.getDatabaseAccessor().addWord(englishWord, persianWord);
						english.setText("");
						persian.setText("");
						message = R.string.word_added;
					}
					Toast.makeText(dictionaryActivity, message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
