/*
 * Drives the word lookup screen: one input field with a suggestion dropdown, a result area, and
 * study-plan, pronounce, share, clear and speech-input buttons. Typing feeds handleTextChange,
 * which fills the dropdown from the database. Submitting, picking a suggestion, tapping a result
 * link, a search broadcast and a speech result all end in process, which looks the text up on a
 * background task and renders the outcome on the UI thread. The isEnglishMode field is set just
 * before each process call, from the drawer position or from whether the text holds a Latin
 * letter, and it picks the English-to-other or other-to-English path. The hideAutoCompletePopUp
 * flag is raised before programmatic setText calls so the text watcher skips one suggestion query;
 * handleTextChange lowers it again.
 */
package com.eltefen.fa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.bappi.custom.keyboard.CustomKeyboard;
import com.bappi.custom.keyboard.LatinKeyboardView;
import com.bappi.items.ListItem;
import com.bappi.ui.SlidingDrawer;
import com.bappi.utils.LogUtils;
import com.bappi.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.eltefen.adapters.AutoCompleteAdapter;
import com.eltefen.adapters.WordDetailsExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WordDetailsViewController extends AbstractViewController {
	/**
	 * Keys compared in broadcastMessageReceived; a search message carries the word to look up as
	 * its message text.
	 */
	public static final String BROADCAST_SEARCH_KEY = "BROADCAST_SEARCH_KEY";
	public static final String BROADCAST_SEARCH_KEY_IMMEDIATE = "BROADCAST_SEARCH_KEY_IMMEDIATE";
	public static final String SYNC_KEYBOARD = "SYNC_KEYBOARD";

	/**
	 * Request code that ties the recognizer result in onActivityResult back to
	 * startSpeechToTextActivity.
	 */
	private static final int START_SPEECH_TO_TEXT = 10001;
	/**
	 * Used with find(), so a single A–Z letter anywhere makes the text count as English; text with
	 * no such letter is treated as the other language.
	 */
	private final Pattern pEng = Pattern.compile("[A-Za-z]");
	/**
	 * inputText and outputText hold the last successful English lookup for the share and speak
	 * buttons; the two labels are loaded in init and swapped on the study-plan button.
	 */
	private String inputText, outputText, phoneticsText, addToStudyPlan,
			removeFromStudyPlan;
	private AutoCompleteTextView inputField = null;
	private TextView outputField = null, phoneticsField = null;
	private View meaningContainerEng, shareButton, speakOtherButton,
			meaningContainerOther, speetToTextButton;

	private Button pronunceButton, addToStudyPlanButton;

	/**
	 * Renders listItems; every change to listItems is followed by notifyDataSetChanged on this
	 * adapter.
	 */
	private WordDetailsExpandableListAdapter mAdapter;
	// boolean flag to indicate weather auto complete pop ups are off
	private boolean isAutoSearchEnable, hideAutoCompletePopUp,
			isBuiltInKeyboardEnabled, isCharsetSimilarToEnglish;
	private int otherLanguageGravity = Gravity.LEFT;
	/**
	 * Filled only from UI-thread code (handleTextChange and the tasks' onPreExecute and
	 * onProgressUpdate), never from doInBackground.
	 */
	private final List<ListItem> listItems = new ArrayList<ListItem>();
	/**
	 * Pixel sizes, applied with COMPLEX_UNIT_PX and re-read in handleFontSizeChanged.
	 */
	private float englishTextSize = 0, otherTextSize = 0;
	private Typeface typeface;
	/**
	 * Read by process to pick its lookup path, so callers set it before calling process.
	 */
	private boolean isEnglishMode = true;
	private TextView topTextView, bottomTextView;
	private ViewAnimator mainViewAnimator;
	/**
	 * Displayed child 0 stands for English input and child 1 for the other language; the mode code
	 * reads and sets it by index.
	 */
	private SlidingDrawer switchViewAnimator;
	/**
	 * English suggestion word to its id, rebuilt on every text change. Synchronized, since the
	 * English lookup task reads it off the UI thread.
	 */
	private Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());
	// key value format: dropdown text, original word
	private Map<String, String> wordMapping = new HashMap<String, String>();
	/**
	 * English suggestion texts for the dropdown, cleared and rebuilt on each text change and when
	 * auto search is toggled.
	 */
	private List<String> words = new ArrayList<String>();
	/**
	 * From the built-in keyboard preference, default true; gates the custom keyboard in
	 * syncKeyboard and the drawer in handleLanguageButtonVisibility.
	 */
	private boolean isBuiltinKeyboardButtonVisible;
	private String packageNameSuffix;

	/**
	 * Caches activity settings, then builds the views in init. Any exception is logged, and the
	 * controller stays only partly set up.
	 */
	public WordDetailsViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.word_details);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			v = getView();
			mAdapter = new WordDetailsExpandableListAdapter(dictionaryActivity,
					listItems, this);
			typeface = dictionaryActivity.getTypeFace();
			otherLanguageGravity = dictionaryActivity.getGravity();
			englishTextSize = dictionaryActivity.getEnglishFontSize();
			otherTextSize = dictionaryActivity.getOtherFontSize();
			// customKeyboard stays null when no built-in keyboard exists, which is why each use
			// below checks it for null.
			if (dictionaryActivity.isBuiltInKeyboardAvailble()) {
				customKeyboard = new CustomKeyboard(dictionaryActivity,
						(LatinKeyboardView) dictionaryActivity
								.findViewById(R.id.keyboardview));
			}
			// Kept false before init, so init skips registering the field with the custom
			// keyboard; only opening the drawer turns it on.
			isBuiltInKeyboardEnabled = false;
			init();
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	private DictionaryActivity dictionaryActivity;
	private View v;
	private ExpandableListView elv = null;
	private CustomKeyboard customKeyboard;

	/**
	 * Handles three keys. A search fills the field and runs process, SYNC_KEYBOARD re-syncs
	 * keyboards, and KEY_SHOW_SETTINGS pushes the settings screen when the activity reports that
	 * the other tab is not set up and settings are not already showing.
	 */
	@Override
	public void broadcastMessageReceived(String key, String message) {
		try {
			if (BROADCAST_SEARCH_KEY.equals(key)) {
				if (inputField != null) {
					// Raised before setText so the text watcher skips the suggestion query this
					// change would trigger.
					hideAutoCompletePopUp = true;
					String s = message.trim();
					// With a Latin-like script, letters cannot tell the languages apart, so the
					// database decides; a word found in neither list leaves the drawer on its
					// current side.
					if (isCharsetSimilarToEnglish) {
						if (dictionaryActivity.getDatabaseAccessor()
								.isEnglishWord(s)) {
							switchViewAnimator.setDisplayedChild(0);
						} else if (dictionaryActivity.getDatabaseAccessor()
								.isOtherWord(s)) {
							switchViewAnimator.setDisplayedChild(1);
						}
						isEnglishMode = switchViewAnimator.getDisplayedChild() == 0;
					} else {
						isEnglishMode = pEng.matcher(s).find();
					}
					// English words get an initial capital in the field, but the untrimmed-case
					// trimmed text s is what gets looked up.
					if (isEnglishMode) {
						inputField.setText(Utils.initCap(s));
					} else {
						inputField.setText(s);
					}
					// Keeps the drawer in step with the mode chosen above.
					switchViewAnimator.setDisplayedChild(isEnglishMode ? 0 : 1);
					inputField.setSelection(inputField.length());
					process(s, false, false);
				}
			} else if (SYNC_KEYBOARD.equals(key)) {
				syncKeyboard();
			} else if ("KEY_SHOW_SETTINGS".equals(key)
					&& !dictionaryActivity.isOtherTabInitialized()
					&& !dictionaryActivity.isShowingSettings()) {
				// Switches to the first tab before pushing, so the settings screen opens on that
				// tab's stack.
				if (dictionaryActivity.getCurrentTab() != 0) {
					dictionaryActivity.setCurrentTab(0);
				}
				pushViewController(new SettingsViewController(getTabRootManager()));
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * Re-syncs keyboards on each resume, since the field may have changed while hidden.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			syncKeyboard();
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * based on the keyboard visibility state, this method either shows built in
	 * keyboard(english) or system keyboard.
	 */
	private void syncKeyboard() {
		try {
			// Three cases. Non-empty text hides both keyboards so results stay visible; empty text
			// with the built-in keyboard enabled and its button shown opens the custom keyboard;
			// otherwise the system keyboard opens.
			inputField.requestFocus();
			if (inputField.getText().length() > 0) {
				Utils.hideKeyboard(getActivity());
				if (customKeyboard != null) {
					customKeyboard.hideCustomKeyboard();
				}
			} else {
				if (isBuiltInKeyboardEnabled && isBuiltinKeyboardButtonVisible) {
					Utils.hideKeyboard(getActivity());
					if (customKeyboard != null) {
						customKeyboard.showCustomKeyboard(inputField);
					}
				} else {
					Utils.showKeyboard(getActivity());
					if (customKeyboard != null) {
						customKeyboard.hideCustomKeyboard();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * Consumes the back press only to close a visible custom keyboard; otherwise defers to the
	 * base controller.
	 */
	@Override
	public boolean onBackPressed() {
		if (customKeyboard != null && customKeyboard.isCustomKeyboardVisible()) {
			customKeyboard.hideCustomKeyboard();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	/**
	 * Every edit calls handleTextChange when auto search is on; with it off, edits only disable
	 * the study-plan button, since the shown result no longer matches the text.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				if (isAutoSearchEnable) {
					handleTextChange();
				} else {
					addToStudyPlanButton.setEnabled(false);
				}
			} catch (Exception e) {
				LogUtils.log(dictionaryActivity, e);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Rebuilds the suggestion dropdown for the current text. Empty text clears the whole result
	 * area instead. English suggestions go through the shared words list and map; other-language
	 * suggestions get their own adapter and wordMapping entries.
	 */
	private void handleTextChange() {
		try {
			// Both are cleared first, so the lookup in process never matches an id from an older
			// suggestion list.
			map.clear();
			words.clear();
			String text = inputField.getText().toString();
			if (text.length() == 0) {
				outputField.setText("");
				phoneticsField.setText("");
				topTextView.setText("");
				bottomTextView.setText("");
				shareButton.setVisibility(View.INVISIBLE);
				speakOtherButton.setVisibility(View.GONE);
				listItems.clear();
				addToStudyPlanButton.setEnabled(false);
				mAdapter.notifyDataSetChanged();
			} else {
				// When the flag is raised the query is skipped, and the English adapter is built
				// over the just-cleared words list, so no suggestions appear.
				if (!hideAutoCompletePopUp) {
					if (isCharsetSimilarToEnglish) {
						isEnglishMode = switchViewAnimator.getDisplayedChild() == 0;
					} else {
						isEnglishMode = pEng.matcher(text).find();
					}
					if (isEnglishMode) {
						// At most five rows; each row holds the id at index 0 and the word at
						// index 1.
						List<String[]> filteredWords = dictionaryActivity
								.getDatabaseAccessor().searchEnglishWords(text,
										5);
						for (int i = 0; i < filteredWords.size(); i++) {
							words.add(filteredWords.get(i)[1]);
							// id,value;
							map.put(filteredWords.get(i)[1],
									filteredWords.get(i)[0]);
						}
					} else {
						String qryText = dictionaryActivity
								.formatInput(text);
						List<String> oWords;
						// One query when formatting leaves the text unchanged; otherwise both the
						// typed and the formatted forms are searched.
						if (text.equals(qryText)) {
							oWords = dictionaryActivity.getDatabaseAccessor()
									.searchOtherWords(text, 5);
						} else {
							oWords = dictionaryActivity.getDatabaseAccessor()
									.searchOtherWords(text, qryText, 5);
						}
						List<String> formattedStrings = new ArrayList<String>();
						List<String> originalStrings = new ArrayList<String>();
						for (int i = 0; i < oWords.size(); i++) {
							String ori = oWords.get(i);
							originalStrings.add(ori);
							String dropdownText = ori;
							// A suggestion not starting with the typed text shows the typed text
							// plus its tail after the formatted prefix; for example, typed "ab"
							// formatted as "xy" turns suggestion "xycd" into "abcd", and
							// wordMapping maps "abcd" back to "xycd".
							if (!dropdownText.startsWith(text)) {
								dropdownText = text
										+ dropdownText.substring(qryText
												.length());
							}
							formattedStrings.add(dropdownText);
							wordMapping.put(dropdownText, ori);
						}
						ArrayAdapter<String> adap = new AutoCompleteAdapter(
								dictionaryActivity, inputField,
								android.R.layout.simple_list_item_1,
								formattedStrings, originalStrings, false);
						inputField.setAdapter(adap);
						// This return skips the shared English adapter below, so the flag is
						// lowered here too.
						hideAutoCompletePopUp = false;
						return;
					}
				}
				hideAutoCompletePopUp = false;
				ArrayAdapter<String> adap = new AutoCompleteAdapter(
						dictionaryActivity, inputField,
						android.R.layout.simple_list_item_1, words, true);
				inputField.setAdapter(adap);
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * Study plan keys (detailsInfo[0] from a lookup) to the time they were added; loaded once in
	 * init and updated by process alongside the database.
	 */
	private Map<String, Long> studyPlanMap;

	/**
	 * Binds the views, applies fonts and sizes, reads preferences and wires every listener. Called
	 * once from the constructor after dictionaryActivity, v, the adapter and customKeyboard are
	 * set.
	 */
	private void init() throws Exception {
		hideAutoCompletePopUp = false;
		isEnglishMode = true;
		studyPlanMap = dictionaryActivity.getCurrentStudyPlan();
		addToStudyPlan = getString(R.string.add_to_study_plan);
		removeFromStudyPlan = getString(R.string.remove_from_study_plan);

		mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
		elv = (ExpandableListView) v.findViewById(R.id.expandable_list_view);
		meaningContainerEng = v.findViewById(R.id.meaning_container_english);
		meaningContainerOther = v.findViewById(R.id.meaning_container_other);
		switchViewAnimator = (SlidingDrawer) v.findViewById(R.id.sliding_drawer);
		tvSwitch1 = (TextView) v.findViewById(R.id.tv_switch_1);
		tvSwitch2 = (TextView) v.findViewById(R.id.tv_switch_2);
		shareButton = v.findViewById(R.id.button_share);
		speakOtherButton = v.findViewById(R.id.button_speak_other);
		topTextView = (TextView) v.findViewById(R.id.top_view);
		bottomTextView = (TextView) v.findViewById(R.id.bottom_view);

		topTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());
		bottomTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());
		isBuiltinKeyboardButtonVisible = getSharedPreferences().getBoolean(
				"KEY_BUILT_IN_KEYBOARD_ON_OFF",
				true);
		isAutoSearchEnable = getSharedPreferences().getBoolean(
				"KEY_AUTO_SEARCH_ON_OFF", true);
		inputField = (AutoCompleteTextView) v.findViewById(R.id.input_text_view);
		// The language code is upper-cased into the hint, so a code "fa" inserts "'EN'/'FA'" into
		// the resource text.
		inputField.setHint(String.format(getString(R.string.enter_word_here),
				String.format("'EN'/'%s'", dictionaryActivity.getLanguageCode()
						.toUpperCase())));
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
		// The dropdown can open after a single typed character.
		inputField.setThreshold(1);
		inputField.setMaxLines(1);
		if (isBuiltInKeyboardEnabled) {
			customKeyboard.registerEditText(inputField);
		}
		topTextView.setTypeface(typeface);
		topTextView.setGravity(otherLanguageGravity);
		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
		// For a package ending in ".bn", extra line spacing of 0.4 times the text size is added; a
		// 40 px text size gives 16 px.
		if (getActivity().getPackageName().endsWith(".bn")) {
			topTextView.setLineSpacing(topTextView.getPaint().getTextSize()
					* 0.4f, 1);
		}

		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
		speetToTextButton = v.findViewById(R.id.button_speech_to_text);

		addToStudyPlanButton = (Button) v.findViewById(R.id.button_add_to_studyplan);
		pronunceButton = (Button) v.findViewById(R.id.button_pronunce);

		outputField = (TextView) v.findViewById(R.id.output_view);
		outputField.setTypeface(typeface);
		outputField.setGravity(otherLanguageGravity);
		outputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);

		phoneticsField = (TextView) v.findViewById(R.id.phonetics_view);
		phoneticsField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);

		String packageName = getActivity().getPackageName();
		// The last package segment drives the switch labels. For example, "com.eltefen.fa"
		// gives "fa", and the labels become "E>F" and "F>E".
		packageNameSuffix = packageName.substring(packageName.lastIndexOf('.') + 1);
		if (packageName.endsWith(".bn")) {
			outputField.setLineSpacing(outputField.getPaint().getTextSize()
					* 0.4f, 1);
		}
		
		// Stays disabled until a lookup in process finds a word.
		addToStudyPlanButton.setEnabled(false);
		mainViewAnimator.setDisplayedChild(1);
		isCharsetSimilarToEnglish = dictionaryActivity
				.isCharsetSimilarToEnglish();
		// Must follow the assignments of packageNameSuffix and isCharsetSimilarToEnglish above,
		// since it reads both.
		handleLanguageButtonVisibility();
		// Speaks the last translation, and only when there is one and the activity reports
		// text-to-speech for the other language.
		speakOtherButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (outputText != null
						&& outputText.length() > 0
						&& dictionaryActivity.isOtherLanguageTTSAvailable()) {
					dictionaryActivity.speak(outputText, false);
				}
			}
		});

		// Runs process with addRemove true, which toggles the word in or out of the study plan
		// after the lookup.
		addToStudyPlanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Utils.hideKeyboard(getActivity());
					if (customKeyboard != null) {
						customKeyboard.hideCustomKeyboard();
					}
					String text = inputField.getText().toString();
					if (text.length() > 0) {
						process(text, true, true);
					} else {
						addToStudyPlanButton.setEnabled(false);
						Toast.makeText(
								getActivity(),
								getString(R.string.message_no_text_to_add_to_study_plan),
								Toast.LENGTH_LONG).show();
					}
					wordMapping.clear();
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
			}
		});

		// Works out the mode the same way as the text watcher; other-language speech needs the
		// activity's TTS support, else a toast explains that only English is supported.
		pronunceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Utils.hideKeyboard(getActivity());
					if (customKeyboard != null) {
						customKeyboard.hideCustomKeyboard();
					}
					String text = inputField.getText().toString();
					if (text.length() > 0) {
						if (isCharsetSimilarToEnglish) {
							isEnglishMode = switchViewAnimator
									.getDisplayedChild() == 0;
						} else {
							isEnglishMode = pEng.matcher(text).find();
						}
						if (!isEnglishMode
								&& !dictionaryActivity
										.isOtherLanguageTTSAvailable()) {
							Toast.makeText(
									getActivity(),
									getString(R.string.now_only_english_pronunciation_supported),
									Toast.LENGTH_LONG).show();
						} else {
							dictionaryActivity.speak(text, isEnglishMode);
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.message_no_text_to_pronounce),
								Toast.LENGTH_LONG).show();
					}
					wordMapping.clear();
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
			}
		});
		// Runs process on the now-empty text so the result area is reset through the normal lookup
		// path, then re-syncs keyboards.
		v.findViewById(R.id.button_clear).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							inputField.setText("");
							process(inputField.getText().toString(), false,
									false);
							syncKeyboard();
							wordMapping.clear();
						} catch (Exception e) {
							LogUtils.log(dictionaryActivity, e);
						}
					}
				});

		// Like pressing Enter, but with showToast true, so a failed lookup reports that no word
		// was found.
		v.findViewById(R.id.button_translate).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Utils.hideKeyboard(getActivity());
							if (customKeyboard != null) {
								customKeyboard.hideCustomKeyboard();
							}
							String text = inputField.getText().toString();
							if (text.length() > 0) {
								process(text, true, false);
							} else {
								addToStudyPlanButton.setEnabled(false);
								Toast.makeText(
										getActivity(),
										getString(R.string.message_no_text_to_translate),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							LogUtils.log(dictionaryActivity, e);
						}
					}
				});
		inputField.addTextChangedListener(textWatcher);

		// In other-language mode the field holds the dropdown text, so wordMapping restores the
		// stored word before the lookup. The flag is raised so that setText does not reopen the
		// dropdown.
		inputField
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Utils.hideKeyboard(getActivity());
							if (customKeyboard != null) {
								customKeyboard.hideCustomKeyboard();
							}
							String inputText = inputField.getText().toString();
							if (!isEnglishMode) {
								String text = wordMapping.get(inputText);
								wordMapping.clear();
								if (text != null) {
									if (!inputText.equals(text)) {
										inputText = text;
										hideAutoCompletePopUp = true;
										inputField.setText(inputText);
										inputField.setSelection(inputField
												.length());
									}
								}
							}
							process(inputText, false, false);
						} catch (Exception e) {
							LogUtils.log(dictionaryActivity, e);
						}
					}

				});

		// Fires on the keyboard's search action or a hardware Enter key-down; event is null for
		// many editor actions, so it is checked before use. Returning true consumes the action.
		inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					try {
						inputField.dismissDropDown();
						Utils.hideKeyboard(getActivity());
						if (customKeyboard != null) {
							customKeyboard.hideCustomKeyboard();
						}
						process(inputField.getText().toString(), false, false);
						wordMapping.clear();
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}

					return true;
				} else {
					return false;
				}
			}
		});
		// Passes the last saved lookup, not the current field text, so it shares what is on
		// screen.
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dictionaryActivity
						.showShareOrCopyOption(inputText,outputText);
			}
		});
		// The speech button is hidden when no installed activity handles the recognize-speech
		// intent.
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			speetToTextButton.setVisibility(View.GONE);
		} else {
			speetToTextButton.setVisibility(View.VISIBLE);
			speetToTextButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recognition is launched only while online; otherwise the user is offered the
					// wireless settings.
					if (Utils.isDeviceOnline(getActivity())) {
						startSpeechToTextActivity();
					} else {
						showOfflineAlert();
					}
				}
			});
		}
		// Removes the default expand arrow; the adapter draws its own rows.
		elv.setGroupIndicator(null);
		elv.setAdapter(mAdapter);
	}

	/* Language translation button visibility */
	private TextView tvSwitch1;
	/**
	 * Drawer labels, set from packageNameSuffix in handleLanguageButtonVisibility.
	 */
	private TextView tvSwitch2;

	/**
	 * With a Latin-like script the drawer is the only way to choose the language, so it is always
	 * shown. Otherwise it appears only when a built-in keyboard exists and its preference is on,
	 * and opening or closing it switches between the custom and system keyboards.
	 */
	private void handleLanguageButtonVisibility() throws Exception {
		if (isCharsetSimilarToEnglish) {
			// Only the first letter of the suffix is used, so "fa" yields "E>F" and "F>E".
			tvSwitch1.setText("E>"+packageNameSuffix.substring(0, 1)
					.toUpperCase());
			tvSwitch2.setText(packageNameSuffix.substring(0, 1)
					.toUpperCase()+">E");
			 switchViewAnimator.setVisibility(View.VISIBLE);
		} else {
			if (dictionaryActivity.isBuiltInKeyboardAvailble()
					&& isBuiltinKeyboardButtonVisible) {
				tvSwitch1.setText("E>"+packageNameSuffix.substring(0, 1)
						.toUpperCase());
				tvSwitch2.setText(packageNameSuffix.substring(0, 1)
						.toUpperCase()+">E");
				switchViewAnimator.setVisibility(View.VISIBLE);
				v.findViewById(R.id.sliding_drawer_container).setVisibility(View.VISIBLE);
				// Both listeners clear the field so text typed for one language is not looked up
				// as the other, then re-sync keyboards with the new enabled state.
				switchViewAnimator
						.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
							@Override
							public void onDrawerClosed() {
								try {
									if (inputField.getText().length() > 0) {
										inputField.setText("");
									}
									isBuiltInKeyboardEnabled = false;
									customKeyboard
											.unregisterEditText(inputField);
									syncKeyboard();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				switchViewAnimator
						.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
							@Override
							public void onDrawerOpened() {
								try {
									if (inputField.getText().length() > 0) {
										inputField.setText("");
									}
									isBuiltInKeyboardEnabled = true;
									customKeyboard.registerEditText(inputField);
									syncKeyboard();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				v.findViewById(R.id.sliding_drawer_container).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * Asks for a single web-search-style result; the request code brings the answer back to
	 * onActivityResult.
	 */
	private void startSpeechToTextActivity() {
		try {
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Speak what you want to translate");
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			dictionaryActivity.startActivityForResult(intent,
					START_SPEECH_TO_TEXT, this);
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == START_SPEECH_TO_TEXT) {
			String s;
			switch (resultCode) {
			case Activity.RESULT_OK:
				try {
					ArrayList<String> matches = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if (matches.size() > 0) {
						s = "";
						// Joins all matches with spaces, so ["hello", "world"] gives "hello
						// world"; with one requested result this is normally a single phrase.
						for (int i = 0; i < matches.size(); i++) {
							if (i == 0) {
								s = matches.get(i);
							} else {
								s = s.concat(" " + matches.get(i));
							}
						}
						// Raised before setText so the watcher does not open suggestions for the
						// recognized text.
						hideAutoCompletePopUp = true;
						s = Utils.initCap(s);
						inputField.setText(s);
						inputField.setSelection(inputField.length());
						process(inputField.getText().toString(), false, false);
					} else {
						Utils.showAlertMessage(getActivity(), null,
								"No result match");
					}

				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;
			case RecognizerIntent.RESULT_AUDIO_ERROR:
				try {
					Utils.showAlertMessage(getActivity(), null,
							"Please check audio settings");
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;
			case RecognizerIntent.RESULT_CLIENT_ERROR:
				try {
					Utils.showAlertMessage(getActivity(), null, "Client Error");
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;
			case RecognizerIntent.RESULT_NETWORK_ERROR:
				try {
					Utils.showAlertMessage(getActivity(), null,
							"Please check network status");
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;
			case RecognizerIntent.RESULT_NO_MATCH:
				try {
					Utils.showAlertMessage(getActivity(), null,
							"No result match");
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;
			case RecognizerIntent.RESULT_SERVER_ERROR:
				try {
					Utils.showAlertMessage(getActivity(), null,
							"Google Server Error");
				} catch (Exception e) {
					LogUtils.log(dictionaryActivity, e);
				}
				break;

			default:
				break;

			}
		}
	}

	/**
	 * input text to process words meaning and add or remove from study plan.
	 * 
	 * @param newText
	 */
	private void process(final String newText, final boolean showToast,
			final boolean addRemove) throws Exception {
		// showToast reports a failed lookup to the user; addRemove makes a successful English
		// lookup toggle the word in or out of the study plan. The other-language path ignores
		// addRemove.
		if (isEnglishMode) {
			// English path: looks up one entry by id or by word, falling back to per-word results
			// for a phrase, and fills the main panel or shows the phrase links.
			new AsyncTask<String, String, String>() {
				private String[] detailsInfo;
				private List<List<String>> multipleWords;

				// Shows the English meaning panel before the lookup starts.
				protected void onPreExecute() {
					try {
						meaningContainerEng.setVisibility(View.VISIBLE);
						meaningContainerOther.setVisibility(View.GONE);
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
				};

				// Runs once on the UI thread after doInBackground calls publishProgress with no
				// values, so all rendering happens here rather than in onPostExecute.
				protected void onProgressUpdate(String... values) {
					try {
						// A phrase with no direct entry shows each word with its matches as
						// tappable links in the other panel.
						if (multipleWords != null && multipleWords.size() > 0) {
							String combinedWords = null;
							Map<String, String> fomattedMapping = new HashMap<String, String>();
							for (List<String> strs : multipleWords) {
								int len2 = strs.size();
								// A list with no matches after its head word is skipped.
								if (len2 > 1) {
									String sub = null;
									for (int j = 1; j < len2; j++) {
										String org = strs.get(j);
										String formattted = dictionaryActivity
												.getFormattedString(org);
										fomattedMapping.put(formattted, org);
										// Builds "(<u>a</u>, <u>b</u>)" for the matches; one match
										// gives "(<u>a</u>)".
										if (j == 1) {
											if (j == len2 - 1) {
												sub = "(<u>" + formattted
														+ "</u>)";
											} else {
												sub = "(<u>" + formattted
														+ "</u>, ";
											}
										} else if (j == len2 - 1) {
											sub += "<u>" + formattted + "</u>)";
										} else {
											sub += "<u>" + formattted + "</u>, ";
										}
									}
									String org = strs.get(0);
									String formattted = dictionaryActivity
											.getFormattedString(org);
									fomattedMapping.put(formattted, org);
									// Entries are joined with " ,", giving "<u>head</u>(<u>a</u>)
									// ,<u>next</u>(<u>b</u>)".
									if (combinedWords == null) {
										combinedWords = "<u>" + formattted
												+ "</u>" + sub;
									} else {
										combinedWords = combinedWords
												+ " ,<u>" + formattted + "</u>"
												+ sub;
									}
								}
							}
							Spanned text = Html.fromHtml(combinedWords);
							SpannableStringBuilder strBuilder = new SpannableStringBuilder(
									text);
							// Each underline from the HTML becomes a clickable span over the same
							// range.
							UnderlineSpan[] underlines = strBuilder.getSpans(0,
									text.length(), UnderlineSpan.class);
							for (UnderlineSpan span : underlines) {
								final int start = strBuilder.getSpanStart(span);
								final int end = strBuilder.getSpanEnd(span);
								// The link's text is formatted, so the mapping gives back the
								// original word to look up.
								final String message = fomattedMapping
										.get(strBuilder.subSequence(start, end)
												.toString());
								int flags = strBuilder.getSpanFlags(span);
								ClickableSpan wordLink = new ClickableSpan() {
									public void onClick(View view) {
										try {
											// A link tap switches to the English side and looks up
											// the word; with a Latin-like script it is always
											// treated as English.
											hideAutoCompletePopUp = true;
											switchViewAnimator
													.setDisplayedChild(0);
											if (isCharsetSimilarToEnglish) {
												isEnglishMode = true;
											} else {
												isEnglishMode = pEng.matcher(
														message).find();
											}
											if (isEnglishMode) {
												inputField
														.setText(Utils
																.initCap(message));
											} else {
												inputField.setText(message);
											}
											inputField.setSelection(inputField
													.length());
											process(message, false, false);
										} catch (Exception e) {
											LogUtils.log(dictionaryActivity, e);
										}
									}
								};
								strBuilder.setSpan(wordLink, start,
										end, flags);
							}
							listItems.clear();
							mAdapter.notifyDataSetChanged();
							outputField.setText("");
							phoneticsField.setText("");

							shareButton.setVisibility(View.INVISIBLE);
							speakOtherButton.setVisibility(View.GONE);
							topTextView.setText(strBuilder);
							topTextView.setMovementMethod(LinkMovementMethod
									.getInstance());
							topTextView.setVisibility(View.VISIBLE);
							bottomTextView.setVisibility(View.GONE);
							meaningContainerEng.setVisibility(View.GONE);
							meaningContainerOther.setVisibility(View.VISIBLE);
							// Skips the single-word rendering below.
							return;
						}

						// No entry found: the result area is cleared and the study-plan button
						// disabled.
						if (detailsInfo == null) {
							addToStudyPlanButton.setEnabled(false);
							if (showToast) {
								Toast.makeText(
										getActivity(),
										getString(R.string.message_no_word_found),
										Toast.LENGTH_LONG).show();
							}
							listItems.clear();
							mAdapter.notifyDataSetChanged();
							outputField.setText("");
							phoneticsField.setText("");

							shareButton.setVisibility(View.INVISIBLE);
							speakOtherButton.setVisibility(View.GONE);
						} else {
							listItems.clear();
							outputField.setText("");
							phoneticsField.setText("");

							shareButton.setVisibility(View.INVISIBLE);
							speakOtherButton.setVisibility(View.GONE);
							// detailsInfo[3] is a JSON array of groups; each group's first element
							// is an int mapped to the group key, and each later element is an
							// array of one formatted head string followed by plain strings.
							if (detailsInfo[3] != null) {
								
								JSONArray jListItems = new JSONArray(detailsInfo[3]);
								for (int i = 0; i < jListItems.length(); i++) {
									ListItem listItem = new ListItem();
									JSONArray jValues = jListItems
											.getJSONArray(i);
									List<List<String>> vals = new ArrayList<List<String>>();
									for (int j = 1; j < jValues.length(); j++) {
										JSONArray jArray = jValues
												.getJSONArray(j);
										List<String> fArray = new ArrayList<String>();
										if (jArray.length() > 0) {
											fArray.add(dictionaryActivity
													.getFormattedString(jArray
															.getString(0)));
											for (int k = 1; k < jArray.length(); k++) {
												String eText = jArray
														.getString(k);
												// An empty string in a group stands for the
												// looked-up word itself.
												if ("".equals(eText)) {
													fArray.add(newText);
												} else {
													fArray.add(eText);
												}
											}
										}
										vals.add(fArray);
									}
									listItem
											.setKey(dictionaryActivity
													.getForwordMappingValue(jValues
															.getInt(0)));
									// Marks the item as new so the adapter can treat its first
									// draw differently.
									listItem.setFirstTime(true);
									listItem.setVals(vals);
									listItems.add(listItem);
								}

							}
							// Saved for the share and speak buttons.
							inputText = newText;
							outputText = detailsInfo[1];
							phoneticsText = detailsInfo[2];
							outputField
									.setText(dictionaryActivity
											.getFormattedString(outputText));
							if (phoneticsText != null) {
								phoneticsField.setText(phoneticsText);
								phoneticsField.setVisibility(View.VISIBLE);
							} else {
								phoneticsField.setText("");
								phoneticsField.setVisibility(View.GONE);
							}
							shareButton.setVisibility(View.VISIBLE);
							speakOtherButton
									.setVisibility(dictionaryActivity
											.isOtherLanguageTTSAvailable() ? View.VISIBLE
											: View.GONE);
							mAdapter.notifyDataSetChanged();
							// A word absent from studyPlanMap is added only when addRemove is set
							// and otherwise gets the "add" label; a present word is removed or
							// gets the "remove" label. The label always names the next action.
							if (studyPlanMap.get(detailsInfo[0]) == null) {
								if (addRemove) {
									Long time = System.currentTimeMillis();
									studyPlanMap.put(detailsInfo[0], time);
									dictionaryActivity.getDatabaseAccessor()
											.addToStudyPlan(detailsInfo[0],
													newText, time);
									// Tells other tabs the study plan changed.
									getTabRootManager()
											.sendBroadcastMessage(
													"KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME",
													null);
									addToStudyPlanButton
											.setText(removeFromStudyPlan);
								} else {
									addToStudyPlanButton.setText(addToStudyPlan);
								}
							} else {
								if (addRemove) {
									studyPlanMap.remove(detailsInfo[0]);
									dictionaryActivity.getDatabaseAccessor()
											.removeFromStudyPlan(detailsInfo[0]);
									getTabRootManager()
											.sendBroadcastMessage(
													"KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME",
													null);
									addToStudyPlanButton.setText(addToStudyPlan);
								} else {
									addToStudyPlanButton
											.setText(removeFromStudyPlan);
								}
							}
							addToStudyPlanButton.setEnabled(true);

						}
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
				};

				@Override
				protected String doInBackground(String... params) {
					try {
						if (newText != null && newText.length() > 0) {
							// If the capitalised text equals a current suggestion, the lookup goes
							// by its stored id; otherwise by the text itself.
							String foundID = map.get(Utils.initCap(newText));
							if (foundID == null) {
								detailsInfo = dictionaryActivity
										.getDatabaseAccessor()
										.getDataFromWord(newText);

							} else {
								detailsInfo = dictionaryActivity
										.getDatabaseAccessor().getDataFromId(
												foundID);
							}
							if (detailsInfo == null) {
								// Doubles each apostrophe and upper-cases, then splits on runs of
								// spaces and the listed punctuation; "good morning!" gives
								// ["GOOD", "MORNING"].
								String[] words = newText.replace("'", "''")
										.toUpperCase()
										.split("[[ ]*|[,]*|[\\.]*|[:]*"
												+ "|[/]*|[!]*|[?]*|[+]*]+");
								// A single token has no separate words to look up, so the phrase
								// fallback is skipped.
								if (words.length > 1) {
									multipleWords = dictionaryActivity
											.getDatabaseAccessor()
											.getDataFromWords(words, true);
								}
							}
						}
						publishProgress();
						// History is written after the UI is told to render, so display does not
						// wait on it; the entry count is capped by the activity setting.
						if (detailsInfo != null) {
							dictionaryActivity.getDatabaseAccessor()
									.addToHistory(
											detailsInfo[0],
											newText,
											System.currentTimeMillis(),
											dictionaryActivity
													.getMaximimNumberOfHistoryEntries());
							dictionaryActivity.setHistoryChanged(true);
						}
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
					return null;
				}
			}
					.execute();
		} else {
			// Other-language path: finds English words for the text and shows them as links,
			// falling back to per-word results for a phrase.
			new AsyncTask<String, String, String>() {
				private List<String> engWordList;
				private List<List<String>> multipleWords;

				// Clears the previous result before the lookup, unlike the English path, which
				// clears in onProgressUpdate.
				protected void onPreExecute() {
					try {
						meaningContainerEng.setVisibility(View.GONE);
						meaningContainerOther.setVisibility(View.VISIBLE);
						listItems.clear();
						mAdapter.notifyDataSetChanged();
						outputField.setText("");
						phoneticsField.setText("");

						shareButton.setVisibility(View.INVISIBLE);
						speakOtherButton.setVisibility(View.GONE);
						topTextView.setText("");
						bottomTextView.setText("");
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
				};

				// Same phrase rendering as the English path, except it leaves listItems and the
				// meaning containers as onPreExecute set them.
				protected void onProgressUpdate(String... values) {
					try {
						if (multipleWords != null && multipleWords.size() > 0) {
							String combinedWords = null;
							Map<String, String> fomattedMapping = new HashMap<String, String>();
							for (List<String> strs : multipleWords) {
								int len2 = strs.size();
								if (len2 > 1) {
									String sub = null;
									for (int j = 1; j < len2; j++) {
										String org = strs.get(j);
										String formattted = dictionaryActivity
												.getFormattedString(org);
										fomattedMapping.put(formattted, org);
										if (j == 1) {
											if (j == len2 - 1) {
												sub = "(<u>" + formattted
														+ "</u>)";
											} else {
												sub = "(<u>" + formattted
														+ "</u>, ";
											}
										} else if (j == len2 - 1) {
											sub += "<u>" + formattted + "</u>)";
										} else {
											sub += "<u>" + formattted + "</u>, ";
										}
									}
									String org = strs.get(0);
									String formattted = dictionaryActivity
											.getFormattedString(org);
									fomattedMapping.put(formattted, org);
									if (combinedWords == null) {
										combinedWords = "<u>" + formattted
												+ "</u>" + sub;
									} else {
										combinedWords = combinedWords
												+ " ,<u>" + formattted + "</u>"
												+ sub;
									}
								}
							}
							Spanned text = Html.fromHtml(combinedWords);
							SpannableStringBuilder strBuilder = new SpannableStringBuilder(
									text);
							UnderlineSpan[] underlines = strBuilder.getSpans(0,
									text.length(), UnderlineSpan.class);
							for (UnderlineSpan span : underlines) {
								final int start = strBuilder.getSpanStart(span);
								final int end = strBuilder.getSpanEnd(span);
								final String message = fomattedMapping
										.get(strBuilder.subSequence(start, end)
												.toString());
								int flags = strBuilder.getSpanFlags(span);
								ClickableSpan wordLink = new ClickableSpan() {
									public void onClick(View view) {
										try {
											hideAutoCompletePopUp = true;
											switchViewAnimator
													.setDisplayedChild(0);
											if (isCharsetSimilarToEnglish) {
												isEnglishMode = true;
											} else {
												isEnglishMode = pEng.matcher(
														message).find();
											}
											if (isEnglishMode) {
												inputField
														.setText(Utils
																.initCap(message));
											} else {
												inputField.setText(message);
											}
											inputField.setSelection(inputField
													.length());
											process(message, false, false);
										} catch (Exception e) {
											LogUtils.log(dictionaryActivity, e);
										}
									}
								};
								strBuilder.setSpan(wordLink, start,
										end, flags);
							}
							topTextView.setText(strBuilder);
							topTextView.setMovementMethod(LinkMovementMethod
									.getInstance());
							topTextView.setVisibility(View.VISIBLE);
							bottomTextView.setVisibility(View.GONE);
							return;
						}

						// English results render as "<u>Apple</u>, <u>Pear</u>", each capitalised
						// and tappable, under the looked-up text.
						if (engWordList.size() > 0) {
							String engWords = null;
							int len = engWordList.size();
							for (int i = 0; i < len; i++) {
								if (engWords == null) {
									engWords = "<u>"
											+ Utils.initCap(engWordList.get(i))
											+ "</u>";
								} else {
									engWords = engWords + ", <u>"
											+ Utils.initCap(engWordList.get(i))
											+ "</u>";
								}
							}
							Spanned text = Html.fromHtml(engWords);
							final SpannableStringBuilder strBuilder = new SpannableStringBuilder(
									text);
							UnderlineSpan[] underlines = strBuilder.getSpans(0,
									text.length(), UnderlineSpan.class);
							for (UnderlineSpan span : underlines) {
								final int start = strBuilder.getSpanStart(span);
								final int end = strBuilder.getSpanEnd(span);
								int flags = strBuilder.getSpanFlags(span);
								ClickableSpan wordLink = new ClickableSpan() {
									public void onClick(View view) {
										try {
											hideAutoCompletePopUp = true;
											// The word comes from the span's own text, which is
											// the capitalised form shown.
											String message = strBuilder.subSequence(
													start, end).toString();
											switchViewAnimator.setDisplayedChild(0);
											if (isCharsetSimilarToEnglish) {
												isEnglishMode = true;
											} else {
												isEnglishMode = pEng.matcher(
														message).find();
											}
											if (isEnglishMode) {
												inputField.setText(Utils
														.initCap(message));
											} else {
												inputField.setText(message);
											}
											inputField.setSelection(inputField
													.length());
											process(message, false, false);
										} catch (Exception e) {
											LogUtils.log(dictionaryActivity, e);
										}
									}
								};
								strBuilder.setSpan(wordLink, start,
										end, flags);
							}
							topTextView.setText(dictionaryActivity
									.getFormattedString(newText));
							bottomTextView.setText(strBuilder);
							bottomTextView.setMovementMethod(LinkMovementMethod
									.getInstance());
							bottomTextView.setVisibility(View.VISIBLE);
							return;
						}
						// Nothing found: the result text is cleared and, with showToast, a short
						// toast is shown.
						bottomTextView.setText("");
						topTextView.setText("");
						bottomTextView.setVisibility(View.GONE);
						if (showToast) {
							Toast.makeText(
									dictionaryActivity,
									getString(R.string.message_no_word_found),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
				};

				// Reads engWordList first; only an empty result leads to the phrase fallback.
				@Override
				protected String doInBackground(String... params) {
					try {
						engWordList = dictionaryActivity.getDatabaseAccessor()
								.searchEnglishFromOtherWords(newText);
						if (engWordList.size() == 0) {
							// Same split as the English path but without upper-casing.
							String[] words = newText.replace("'", "''").split(
									"[[ ]*|[,]*|[\\.]*|[:]*|"
											+ "[/]*|[!]*|[?]*|[+]*]+");
							if (words.length > 1) {
								multipleWords = dictionaryActivity
										.getDatabaseAccessor().getDataFromWords(
												words, false);
							}
						}
						publishProgress();
					} catch (Exception e) {
						LogUtils.log(dictionaryActivity, e);
					}
					return null;
				}
			}
					.execute();
		}
	}

	/**
	 * Reacts to three preferences: auto search resets the dropdown, the keyboard switch redraws
	 * the drawer and keyboards, and either font factor resizes the text.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			if ("KEY_AUTO_SEARCH_ON_OFF"
					.equals(key)) {
				isAutoSearchEnable = getSharedPreferences().getBoolean(
						"KEY_AUTO_SEARCH_ON_OFF",
						true);
				// An empty adapter drops any suggestions built under the old setting.
				words.clear();
				ArrayAdapter<String> adap = new AutoCompleteAdapter(
						dictionaryActivity, inputField,
						android.R.layout.simple_list_item_1, words, false);
				inputField.setAdapter(adap);
			} else if ("KEY_BUILT_IN_KEYBOARD_ON_OFF"
					.equals(key)) {
				isBuiltinKeyboardButtonVisible = getSharedPreferences()
						.getBoolean(
								"KEY_BUILT_IN_KEYBOARD_ON_OFF",
								true);
				handleLanguageButtonVisibility();
				syncKeyboard();
			} else if ("KEY_FONT_FACTOR_ENGLISH".equals(key)
					|| "KEY_FONT_FACTOR_BENGALI".equals(key)) {
				handleFontSizeChanged();
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * Re-reads sizes from the activity and reapplies them; the adapter refresh redraws list rows
	 * with the new size.
	 */
	private void handleFontSizeChanged() {
		try {
			englishTextSize = dictionaryActivity.getEnglishFontSize();
			otherTextSize = dictionaryActivity.getOtherFontSize();
			inputField
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
			outputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					englishTextSize);
			phoneticsField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					englishTextSize);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}

	/**
	 * shows alert dialog for wifi settings
	 */
	private void showOfflineAlert() {

		// Not cancellable, so the user must pick an answer; "yes" opens the system wireless
		// settings and "no" just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.go_online_request))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								openWirelessSettings();
							}
						})
				.setNegativeButton(getActivity().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								// do nothing
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * opens system wireless settings option
	 */
	private void openWirelessSettings() {
		getActivity().startActivity(
				new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * Public entry for looking up a tapped word. The mode comes from the drawer side for a
	 * Latin-like script and from the letters otherwise, and the drawer is then set to match.
	 */
	public void textLinkClicked(final String message) {
		try {
			hideAutoCompletePopUp = true;
			if (isCharsetSimilarToEnglish) {
				isEnglishMode = switchViewAnimator.getDisplayedChild() == 0;
			} else {
				isEnglishMode = pEng.matcher(message).find();
			}
			if (isEnglishMode) {
				inputField.setText(Utils.initCap(message));
			} else {
				inputField.setText(message);
			}
			switchViewAnimator.setDisplayedChild(isEnglishMode ? 0 : 1);
			inputField.setSelection(inputField.length());
			process(message, false, false);
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}
}
