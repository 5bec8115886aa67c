/*
 * Lists the audio files found in a fixed folder on external storage, plays one chosen file with a
 * seek bar kept current by a background thread, and can switch the list into multiple choice so
 * checked files can be deleted after a confirmation dialog. onResume rescans the folder and
 * rebuilds a single-choice list, restoring the check on the remembered file name; doClick routes
 * all four buttons. playRecord replaces the player and starts run(), which polls only while the
 * player field still holds the instance it captured, so killMediaPlayer ends it by clearing that
 * field. The fields player, FILE_NAME, callRecords and isEdit are shared by all these paths.
 */
package free.com.webs.portofcost.reissueapp.phonebookxcontactslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * The activity is its own Runnable, used as the body of each progress-polling thread started by
 * playRecord, and its own seek bar listener.
 */
public class CallRecordsActivity extends Activity implements Runnable, OnSeekBarChangeListener {

	private ImageButton playButton, pasueButton, editButton, delButton;
	/**
	 * Written on the UI thread and read by the polling thread, whose loop compares this field by
	 * identity with the instance it captured.
	 */
	private volatile MediaPlayer player;
	/**
	 * Folder name resolved under the external storage root in onResume.
	 */
	private final String FILE_PATH = "WhoseCallRecords";
	private File sdcardDir;
	private File sdPathFile;
	/**
	 * File names from the last scan; list positions index straight into this array because every
	 * adapter is built from it. It keeps its old value when the folder does not exist.
	 */
	private String[] callRecords;
	/**
	 * Name of the file chosen for playback, or null when none is chosen; a row click sets it only
	 * outside edit mode.
	 */
	private String FILE_NAME;
	/**
	 * Sized to the number of entries in cList, so slots for entries whose value is false stay
	 * null.
	 */
	private String[] toBeDelList;
	private SparseBooleanArray cList;
	private SeekBar recordProgressBar;
	private ListView callRecordsList;
	/**
	 * True while the list shows the multiple-choice adapter.
	 */
	private boolean isEdit = false;
	private LinearLayout layoutadview;
	private TextView filePlaying;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_display);

		// The empty-state text is built in code and added to the list's parent so the ListView can
		// show it when its adapter has no rows.
		TextView teEmpty = new TextView(getApplicationContext());
		teEmpty.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		teEmpty.setTextColor(getResources().getColor(R.drawable.white));
		teEmpty.setText(Html
				.fromHtml("<h4><b><font size=\"16\" face=\"serif\" color=\"green\" >"
						+ "No Call Record" + "</font></b></h4>"));
		teEmpty.setTextSize(25);
		// Starts hidden; setEmptyView below switches its visibility against the list.
		teEmpty.setVisibility(View.GONE);
		teEmpty.setGravity(Gravity.CENTER);

		callRecordsList = (ListView) findViewById(R.id.recordsList);
		
		((ViewGroup) callRecordsList.getParent()).addView(teEmpty);

		callRecordsList.setEmptyView(teEmpty);
		playButton = (ImageButton) findViewById(R.id.playButton);
		pasueButton = (ImageButton) findViewById(R.id.pasueButton);
		filePlaying = (TextView) findViewById(R.id.playtext);
		editButton = (ImageButton) findViewById(R.id.editButton);
		delButton = (ImageButton) findViewById(R.id.delButton);
		recordProgressBar = (SeekBar) findViewById(R.id.record_progress_bar);
		// Stays disabled until a record starts playing.
		recordProgressBar.setEnabled(false);
		recordProgressBar.setOnSeekBarChangeListener(this);

		// Each of the four buttons forwards to doClick, which tells them apart by view id.
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doClick(arg0);
			}
		});

		pasueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doClick(arg0);
			}
		});

		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doClick(arg0);
			}
		});

		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doClick(arg0);
			}
		});

		callRecordsList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View item,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		callRecordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View item,
							int position, long arg3) {
						// In edit mode a click only toggles the row's check, so the file chosen
						// for playback is kept.
						if (!isEdit) {
							FILE_NAME = callRecords[position];
							filePlaying.setText(FILE_NAME);
						}
					}
				});

		callRecordsList.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View item, int position, long arg3) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		// The banner is added to the layout here and removed and destroyed in onDestroy.
		adView = new AdView(this);
	    adView.setAdUnitId("YOUR_AD_UNIT_ID");
	    adView.setAdSize(AdSize.BANNER);
	    
	    layoutadview = (LinearLayout) findViewById(R.id.recordAdViewLinearLayout);
	    layoutadview.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

	    adView.loadAd(adRequest);
    
	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout cLayout = (RelativeLayout) findViewById(R.id.recordslayout);
		int colorFromColorCode = Color.parseColor("#000000");
		cLayout.setBackgroundColor(colorFromColorCode);
		TableLayout buttonslayout = (TableLayout) findViewById(R.id.mailButtonlay);
		colorFromColorCode = Color.parseColor("#888888");
		buttonslayout.setBackgroundColor(colorFromColorCode);
		sdcardDir = Environment.getExternalStorageDirectory();
		sdPathFile = new File(sdcardDir, FILE_PATH);
		// If the folder is missing, callRecords keeps whatever the previous scan left, which is
		// null on first start.
		if (sdPathFile.exists()) {
			callRecords = sdPathFile.list();
		}
		if (callRecords != null) {
			if (callRecords.length > 0) {
				// A record may still be playing from before the pause.
				playButton.setEnabled(player == null || !player.isPlaying());
				pasueButton.setEnabled(player != null && player.isPlaying());
				editButton.setEnabled(true);
				delButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
				pasueButton.setEnabled(false);
				editButton.setEnabled(false);
				delButton.setEnabled(false);
			}
			// Single-choice adapter whose rows use text size 15.
			ArrayAdapter<String> recordsAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice,
					callRecords) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// User super class to create the View
					View v = super.getView(position, convertView, parent);
					((TextView) v.findViewById(android.R.id.text1))
							.setTextSize(15);
					return v;
				}
			};

			callRecordsList.setAdapter(recordsAdapter);
			callRecordsList.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
			boolean isVoiceFileDeleted = true;
			// Restores the earlier choice: with files [a, b, c] and FILE_NAME "b", row 1 is
			// checked and scrolled to. If no name matches, including when FILE_NAME is null, the
			// choice is cleared below.
			for (int k = 0; k < callRecords.length; k++) {
				if (callRecords[k].equals(FILE_NAME)) {
					callRecordsList.setItemChecked(k, true);
					callRecordsList.setSelection(k); // setting list selection
														// to the same position
														// as it was before
					isVoiceFileDeleted = false; // restoring the view of
												// selected file
				}
			}
			if (isVoiceFileDeleted) { // checking if the selected ling has been
										// deleted from external storage device
										// directly
				FILE_NAME = null; // resetting the variable
				filePlaying.setText(""); // resetting the playing text
			}
		} else {
			playButton.setEnabled(false);
			pasueButton.setEnabled(false);
			editButton.setEnabled(false);
			delButton.setEnabled(false);
		}
		// The adapter set above is always single choice, so the edit flag is reset to match it.
		isEdit = false;
	}

	/**
	 * The path is the folder plus the chosen name. Any failure in setting the source or preparing
	 * is thrown to doClick, which prints it.
	 */
	private void playRecord() throws Exception {
		String file = sdPathFile.toString()+"/"+FILE_NAME;
		// Releasing first keeps a single player; clearing the field also ends the old polling
		// thread.
		killMediaPlayer();
		player = new MediaPlayer();
		player.setDataSource(file);
		player.prepare();
		player.start();
		pasueButton.setEnabled(true);
		playButton.setEnabled(false);
		recordProgressBar.setProgress(0);
		// The maximum is the duration in milliseconds, so progress values are playback positions
		// that onProgressChanged can pass to seekTo.
		recordProgressBar.setMax(player.getDuration());
		recordProgressBar.setEnabled(true);
		// Started after the field is assigned, so the new thread captures this player.
		new Thread(this).start();
	}

	/**
	 * The field is cleared, so the progress thread of the released player ends.
	 */
	private void killMediaPlayer() {
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Cleared even when release threw, so later checks treat the player as gone.
			player = null;
		}
	}

	/**
	 * Acts as the pause button's action, but it stops and releases the player, so the next play
	 * starts over from the beginning. Nothing happens when no player exists.
	 */
	private void stopPlay() throws Exception {
		if (player != null) {
			player.stop();
			killMediaPlayer();
			recordProgressBar.setProgress(0);
			recordProgressBar.setEnabled(false);
			pasueButton.setEnabled(false);
			playButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player here also makes the polling thread leave its loop.
		killMediaPlayer();
		layoutadview.removeView(adView);
		adView.destroy();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.playButton:
			try {
				// With no file chosen, only a toast is shown.
				if (FILE_NAME != null) {
					playRecord();
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.no_file_selected),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.pasueButton:
			try {
				stopPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.editButton:
			// Each press toggles between the multiple-choice and single-choice adapters over the
			// same callRecords array.
			if (callRecords != null && callRecords.length > 0) {
				if (!isEdit) {
					// Play and pause are disabled in edit mode, but a record already playing keeps
					// playing.
					playButton.setEnabled(false);
					pasueButton.setEnabled(false);
					ArrayAdapter<String> recordsAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_multiple_choice,
							callRecords) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							// User super class to create the View
							View v = super.getView(position,
									convertView, parent);
							((TextView) v
									.findViewById(android.R.id.text1))
									.setTextSize(15);
							return v;
						}
					};
					callRecordsList.setAdapter(recordsAdapter);
					callRecordsList
							.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE);
					isEdit = true;
				} else {
					// On leaving edit mode the buttons follow the player's state and the earlier
					// choice is restored the same way as in onResume.
					playButton.setEnabled(player == null || !player.isPlaying());
					pasueButton.setEnabled(player != null && player.isPlaying());
					ArrayAdapter<String> recordsAdapter = new ArrayAdapter<String>(
							this,
							android.R.layout.simple_list_item_single_choice,
							callRecords) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							// User super class to create the View
							View v = super.getView(position,
									convertView, parent);
							((TextView) v
									.findViewById(android.R.id.text1))
									.setTextSize(15);
							return v;
						}
					};
					callRecordsList.setAdapter(recordsAdapter);
					callRecordsList
							.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
					boolean isVoiceFileDeletedInEditMode = true;
					for (int k = 0; k < callRecords.length; k++) {
						if (callRecords[k].equals(FILE_NAME)) {
							callRecordsList.setItemChecked(k, true);
							callRecordsList.setSelection(k); // setting list
																// selection to
																// the same
																// position as it
																// was before
							isVoiceFileDeletedInEditMode = false; // restoring
																	// the view
																	// of
																	// selected
																	// file
						}
					}
					if (isVoiceFileDeletedInEditMode) { // checking if the
														// selected ling has
														// been deleted from
														// external storage
														// device directly
						FILE_NAME = null; // resetting the variable
						filePlaying.setText(""); // resetting the playing text
					}
					isEdit = false;
				}
			} else {
				// With no records there is nothing to edit, so the action buttons are disabled.
				playButton.setEnabled(false);
				pasueButton.setEnabled(false);
				delButton.setEnabled(false);
			}
			break;

		case R.id.delButton:
			String fileDelList = "";
			boolean anyItemsCheckedNeedToBeDeletedOpenAlertDialog = false;
			// Holds the checked positions for the current choice mode, so outside edit mode it
			// covers the single chosen row.
			cList = callRecordsList.getCheckedItemPositions();
			if (cList.size() > 0) {
				toBeDelList = new String[cList.size()];
				for (int r = 0; r < cList.size(); r++) {
					// Entries can be false for rows that were checked and then unchecked, so only
					// true values count.
					if (cList.valueAt(r)) {
						anyItemsCheckedNeedToBeDeletedOpenAlertDialog = true;
						// Slots are indexed by r, not by a separate count: entries (0 true, 2
						// false, 3 true) give an array of size 3 with slot 1 left null.
						toBeDelList[r] = callRecords[cList.keyAt(r)];
						fileDelList += callRecords[cList.keyAt(r)]
								+ "\n\n";
					}
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_file_selected),
						Toast.LENGTH_SHORT).show();
			}
			// The dialog opens only when at least one true entry was found; its message lists
			// every name chosen for deletion.
			if (anyItemsCheckedNeedToBeDeletedOpenAlertDialog) {
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.delete_voice_files))
						.setIcon(R.drawable.quest)
						.setMessage(
								getResources().getString(
										R.string.are_you_delete_voice_files)
										+ "\n\n" + fileDelList)
						.setPositiveButton(
								getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										try {
											// Playback stops first because the playing file may be
											// one of those being deleted.
											stopPlay();
										} catch (Exception e) {
											e.printStackTrace();
										}
										for (int dl = 0; dl < toBeDelList.length; dl++) {
											// The boolean result of delete is not checked.
											new File(sdPathFile.toString()+"/"+
													toBeDelList[dl]).delete();
										}
										// Rescans so the list and button states reflect the files
										// that remain.
										if (sdPathFile.exists()) {
											callRecords = sdPathFile
													.list();
										}
										if (callRecords != null) {
											playButton.setEnabled(true);
											pasueButton.setEnabled(false);
											editButton.setEnabled(true);
											delButton.setEnabled(true);
											// Rebuilt as single choice and the playback choice is
											// cleared, since row positions have changed.
											ArrayAdapter<String> recordsAdapter = new ArrayAdapter<String>(
													CallRecordsActivity.this,
													android.R.layout.simple_list_item_single_choice,
													callRecords) {
												@Override
												public View getView(
														int position,
														View convertView,
														ViewGroup parent) {
													View v = super
															.getView(
																	position,
																	convertView,
																	parent);
													((TextView) v
															.findViewById(android.R.id.text1))
															.setTextSize(15);
													return v;
												}
											};
											callRecordsList
													.setAdapter(recordsAdapter);
											callRecordsList
													.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
											FILE_NAME = null;
											filePlaying.setText("");
										}
										// No remaining files disables every action button.
										if (callRecords == null
												|| ((callRecords != null && callRecords.length < 1))) {
											playButton
													.setEnabled(false);
											pasueButton
													.setEnabled(false);
											editButton
													.setEnabled(false);
											delButton
													.setEnabled(false);
										}
										// Drops the checked positions read for this deletion.
										cList.clear();
										// The list is back in single choice, so the edit flag
										// matches it.
										isEdit = false;
									}
								})
						.setNegativeButton(
								getResources().getString(
										R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
									}
								}).show();
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_file_selected),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void run() {
		// Polls every 100 ms until the position reaches the duration. It returns on interrupt,
		// when its player is released or replaced, or when the player throws. A player released
		// before the thread starts leaves nothing to poll.
		MediaPlayer playing = player;
		int position = 0;
		// A duration of 3000 ms gives about 30 polls before the loop ends.
		int total = playing == null ? 0 : playing.getDuration();

		while (player == playing && position < total) {
			try {
				Thread.sleep(100);
				position = playing.getCurrentPosition();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				return;
			}
			// Set with fromUser false, so onProgressChanged does not seek in response.
			recordProgressBar.setProgress(position);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek the player; updates from the polling thread are ignored
		// here.
		if (player != null && fromUser) {
			player.seekTo(progress);
		}
	}

	/**
	 * Required by the listener interface; seeking is handled in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
