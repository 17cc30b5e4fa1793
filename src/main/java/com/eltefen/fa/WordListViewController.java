/*
 * Lists either the history words or the study plan words from the activity's database accessor.
 * Tapping a row broadcasts that word under the search key and switches to tab 0. The history list
 * reloads on resume only when the activity's history-changed flag is set. The study plan list
 * reloads only when a broadcast with the study-plan update-time key arrives.
 */
package com.eltefen.fa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bappi.utils.LogUtils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

import java.util.List;

/**
 * The history tab (looked-up words) or the study plan tab, newest first; a tapped word is looked up
 * in the dictionary tab.
 */
public class WordListViewController extends AbstractViewController {
	private final DictionaryActivity dictionaryActivity;
	private final boolean isHistory;
	private final ListView listView;

	public WordListViewController(AbstractTabRootManager tabRootManager, boolean isHistory) {
		super(tabRootManager, R.layout.word_list);
		this.isHistory = isHistory;
		// The tab root manager must be the DictionaryActivity itself; any other manager throws
		// ClassCastException here.
		dictionaryActivity = (DictionaryActivity) tabRootManager;
		listView = (ListView) getView().findViewById(R.id.word_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getTabRootManager().sendBroadcastMessage(WordDetailsViewController.BROADCAST_SEARCH_KEY,
						(String) parent.getItemAtPosition(position));
				// The broadcast goes out before the switch, so the dictionary tab already holds
				// the word when it shows.
				getTabRootManager().setCurrentTab(0);
			}
		});
		load();
	}

	private void load() {
		try {
			if (isHistory) {
				// The flag is cleared before the read, so a change recorded after this point sets
				// it again and the next onResume reloads.
				dictionaryActivity.setHistoryChanged(false);
			}
			List<String> words = isHistory ? dictionaryActivity.getDatabaseAccessor().getHistoryWords()
					: dictionaryActivity.getDatabaseAccessor().getStudyPlanWords();
			listView.setAdapter(new ArrayAdapter<String>(dictionaryActivity, android.R.layout.simple_list_item_1,
					words));
		} catch (Exception e) {
			// A failing query is only logged, and the list keeps whatever adapter it had before.
			LogUtils.log(dictionaryActivity, e);
		}
	}

	@Override
	public void onResume() {
		if (isHistory && dictionaryActivity.isHistoryChanged()) {
			load();
		}
	}

	@Override
	public void broadcastMessageReceived(String key, String message) {
		if (!isHistory && "KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME".equals(key)) {
			load();
		}
	}
}
