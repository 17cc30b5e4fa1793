/*
 * Builds a screen of miscellaneous actions: the constructor takes the layout from the base class
 * and sets whether the remove-ad and FAQ buttons show. It then wires each button to an activity
 * method, to a pushed child controller or to a private helper. Backup and restore both open
 * FileDialog for a result, and onActivityResult routes the returned path by request code into
 * backupFile or restore. Restore runs on an AsyncTask that switches the ViewAnimator to child 0
 * while it works and back to child 1 when done. A KEY_SHOW_SETTINGS broadcast opens the settings
 * screen on tab 3.
 */
package com.eltefen.fa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ViewAnimator;

import com.bappi.browser.FileDialog;
import com.bappi.utils.LogUtils;
import com.bappi.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.inapp.util.BillingService;
import com.inapp.util.DevConstant;

import java.io.File;

public class OthersViewController extends AbstractViewController {
	private View view;
	private ViewAnimator mainViewAnimator;
	private DictionaryActivity dictionaryActivity;
	private Button removeAd, buttonFAQ;

	/**
	 * Request codes that let onActivityResult tell the folder pick for a backup apart from the
	 * file pick for a restore; the two values must differ.
	 */
	private static final int REQUEST_BROWSE_FOLDER = 102120;
	private static final int REQUEST_BROWSE_FILE = 102121;

	/**
	 * Only RESULT_OK carries a path. A picked folder gets backup.txt appended, so backing up twice
	 * to one folder writes to the same file each time. A picked file is restored as is. Any
	 * exception is printed and swallowed, so the user gets no message from this method itself.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {

				if (reqCode == REQUEST_BROWSE_FOLDER) {
					File file = new File(data.getStringExtra("RESULT_PATH"), "backup.txt");
					backupFile(file);

				} else if (reqCode == REQUEST_BROWSE_FILE) {
					File backupFile = new File(data.getStringExtra("RESULT_PATH"));
					restore(backupFile);
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("DREG", "Popup canceled by user.");

			} else {
				Log.i("DREG", "WARNING: Unknown resultCode");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the backup on the calling thread through the activity's database accessor. Any
	 * exception shows the backup_failed alert, while success shows nothing.
	 */
	private void backupFile(File file) {
		try {
			dictionaryActivity.getDatabaseAccessor().backupFile(file);

		} catch (Exception e) {
			e.printStackTrace();
			Utils.showAlertMessage(dictionaryActivity, null, getString(R.string.backup_failed));
		}
	}

	/**
	 * Opens FileDialog at the external storage root in folder mode; the chosen folder comes back
	 * to onActivityResult under REQUEST_BROWSE_FOLDER.
	 */
	private void browseFolderToBackup() {
		try {
			Intent intent = new Intent(dictionaryActivity.getBaseContext(), FileDialog.class);
			intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
			// 1 selects a folder to save into
			intent.putExtra("FILE_SELECTION_MODE", 1);
			startActivityForResult(intent, REQUEST_BROWSE_FOLDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same dialog in file mode; the chosen file comes back under REQUEST_BROWSE_FILE and goes to
	 * restore.
	 */
	private void browseFileToRestore() {
		try {
			Intent intent = new Intent(dictionaryActivity.getBaseContext(), FileDialog.class);
			intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
			// 0 selects an existing file to open
			intent.putExtra("FILE_SELECTION_MODE", 0);
			startActivityForResult(intent, REQUEST_BROWSE_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All setup after super runs in one try block, so an exception at any step leaves the later
	 * buttons unwired and is only printed. The activity is marked as having this tab initialized
	 * before any view lookup.
	 */
	public OthersViewController(AbstractTabRootManager tabRootManager) {
		super(tabRootManager, R.layout.layout_tab_4_screen_1);
		try {
			dictionaryActivity = (DictionaryActivity) getActivity();
			dictionaryActivity.setOtherTabInitialized(true);

			view = getView();

			mainViewAnimator = (ViewAnimator) view.findViewById(R.id.main_view_flipper);
			// Child 1 is the normal content, and child 0 is shown only while restore runs.
			mainViewAnimator.setDisplayedChild(1);

			removeAd = (Button) view.findViewById(R.id.button_remove_ad);
			buttonFAQ = (Button) view.findViewById(R.id.button_faq);

			// The remove-ad button shows only when removeads is not purchased and a billing public
			// key is available. A purchased item hides it, and so does a null key.
			if (BillingService.isPurchased(tabRootManager.getSharedPreferences(), "removeads")) {
				removeAd.setVisibility(View.GONE);
			} else {
				String key = DevConstant.getBase64EncodedPublicKey(this.getActivity());
				if (key == null) {
					removeAd.setVisibility(View.GONE);
				} else {
					removeAd.setVisibility(View.VISIBLE);
				}
			}

			if (dictionaryActivity.isFAQAvailable()) {
				buttonFAQ.setVisibility(View.VISIBLE);
			} else {
				buttonFAQ.setVisibility(View.GONE);
			}

			view.findViewById(R.id.button_rate_us).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dictionaryActivity.showRatingOptions();
				}
			});

			view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dictionaryActivity.showSharingOption();
				}
			});

			view.findViewById(R.id.button_email_me).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendEmail();

				}
			});

			view.findViewById(R.id.button_about).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAbout();

				}
			});

			view.findViewById(R.id.button_add_words).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addWords();

				}
			});

			view.findViewById(R.id.button_restore).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					browseFileToRestore();

				}
			});

			view.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					settings();

				}
			});

			// Opens the gallery page in whatever activity handles ACTION_VIEW; a failure such as
			// having no handler is printed and ignored.
			view.findViewById(R.id.button_more_apps).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent browse = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://apps.example/appsupport/gallery/"));
						getActivity().startActivity(browse);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			view.findViewById(R.id.button_backup).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					browseFolderToBackup();

				}
			});

			removeAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeAds();
				}
			});

			buttonFAQ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dictionaryActivity.showFaq();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard each time this controller resumes, after the base class's own resume
	 * handling.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			Utils.hideKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the contact address by package-name suffix. A package ending in .es, .bn or .hi uses
	 * email_address_1, and any other uses email_address_2; for example, one ending in .fa gets
	 * email_address_2. This helper has no try block, so a failure reaches the click handler.
	 */
	private void sendEmail() {
		String emailAddress;

		String packageName = getActivity().getPackageName();

		if (packageName.endsWith(".es") || packageName.endsWith(".bn") || packageName.endsWith(".hi")) {
			emailAddress = getString(R.string.email_address_1);
		} else {
			emailAddress = getString(R.string.email_address_2);
		}

		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/html");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		getActivity().startActivity(Intent.createChooser(mailIntent, "Send mail..."));
	}

	/**
	 * showAbout, addWords and settings each push a new child controller built on this controller's
	 * tab root manager.
	 */
	private void showAbout() {
		try {
			pushViewController(new AboutViewController(this.getTabRootManager()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addWords() {
		try {
			pushViewController(new AddWordsViewController(this.getTabRootManager()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void settings() {
		try {
			pushViewController(new SettingsViewController(this.getTabRootManager()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation in a dialog that back cannot dismiss. Only Yes starts the removeads
	 * purchase on the activity, and No simply closes the dialog. The button's visibility is set
	 * only in the constructor.
	 */
	private void removeAds() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.message_upgrade_premium)).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						DictionaryActivity activity = (DictionaryActivity) getActivity();
						activity.requestPurchase("removeads");
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs the restore off the UI thread. The task's exception flag is written in doInBackground
	 * and read in onPostExecute, which AsyncTask calls afterwards on the UI thread.
	 */
	private void restore(final File file) {
		new AsyncTask<String, String, String>() {

			private boolean exception;

			@Override
			protected void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					dictionaryActivity.getDatabaseAccessor().restoreFile(dictionaryActivity, file);
					exception = false;
				} catch (Exception e) {
					exception = true;
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// Returns to child 1 before any alert. Any failure shows not_a_valid_file
					// whatever its cause. Success marks history as changed, broadcasts
					// KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME to the tab's listeners, then shows
					// restored.
					mainViewAnimator.setDisplayedChild(1);
					if (exception) {
						Utils.showAlertMessage(dictionaryActivity, null, getString(R.string.not_a_valid_file));
					} else {
						dictionaryActivity.setHistoryChanged(true);
						getTabRootManager().sendBroadcastMessage("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME", null);
						Utils.showAlertMessage(dictionaryActivity, null, getString(R.string.restored));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/**
	 * Reacts only to KEY_SHOW_SETTINGS. If settings are not already showing, it pushes a
	 * SettingsViewController and then selects tab 3 if another tab is current. A repeat broadcast
	 * while settings show does nothing.
	 */
	@Override
	public void broadcastMessageReceived(String key, String message) {
		try {
			if ("KEY_SHOW_SETTINGS".equals(key)) {
				if (!dictionaryActivity.isShowingSettings()) {
					pushViewController(new SettingsViewController(this.getTabRootManager()));
					if (dictionaryActivity.getCurrentTab() != 3) {
						dictionaryActivity.setCurrentTab(3);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.log(dictionaryActivity, e);
		}
	}
}
