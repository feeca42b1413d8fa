package com.telvazo.sabrefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvazo.sabrefree.files.FilesManager;
import com.telvazo.sabrefree.files.SingleMediaScanner;
import com.telvazo.sabrefree.marketplace.MarketPlace;
import com.telvazo.sabrefree.sound.SoundManager;
import com.telvazo.sabrefree.updates.LatestUpdates;
import com.telvazo.sabrefree.views.GifDecoderView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Main screen: a list of raw sounds that can be played, applied as a system sound or saved, plus
 * volume controls and help/trivia popups. Sound lists are loaded off the UI thread by
 * DisplaySoundsTask.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends Activity {

	
	/* vars */
	private SoundManager mSoundManager;
	private View layout = null;
	private int screenWidth;
	private int screenHeight;
	private int soundTextWidth;
	private int soundButtonPadding;
	
	int maxVolume; /* set globally to reset main volume label without help from popup */
	TextView mediaTitle; /* set globally to be able to reset from popup */
	SeekBar volControl; /* set globally to be able to reset from popup */
	private PopupWindow pw; /* set globally to be able to close from inside popup */
	int notificationSize; /* set globally to hold the size of the sound currently being listed */
	int soundID; /* set globally to pass the sound id to possible file save and apply dialogs */
	
	ArrayList<Integer> rawIDs;
	ArrayList<String> rawNames;
	public String textFont = "fonts/title.ttf";
	public String soundsFont = "fonts/text.ttf";
	public String buttonFont = "fonts/text2.ttf";
	
	/**
	 * The sound list, SoundManager, rawIDs and rawNames are not ready when this returns; they are
	 * filled by DisplaySoundsTask, and the list appears once it finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// get the screen pixels for the user device and size sound names, icon paddings 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		// Name text gets about 60% of the width, leaving room for the two icons; a 720 px screen
		// gives 436 px text and 14 px padding.
		soundTextWidth = (int) (screenWidth / 1.65);
		soundButtonPadding = screenWidth/50;
		
		// set the font types for all the titles and buttons
		Typeface tf = Typeface.createFromAsset(getAssets(), textFont);
		Typeface tf2 = Typeface.createFromAsset(getAssets(), buttonFont);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(tf);
		mediaTitle = (TextView) findViewById(R.id.mediaTitle);
		mediaTitle.setTypeface(tf2);
		TextView loadingMessage = (TextView) findViewById(R.id.loadingMessage);
		loadingMessage.setTypeface(tf);
		// help menu  
		TextView mediaButton = (TextView) findViewById(R.id.mediaButton);
		mediaButton.setTypeface(tf2);
		mediaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intiatePopup("help");
			}
		});
		// trivia menu  
		TextView trivia = (TextView) findViewById(R.id.trivia);
		trivia.setTypeface(tf2);
		trivia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intiatePopup("trivia");
			}
		});
		
		// setup asynch task for processing sound list and proceed to set them on UI
		DisplaySoundsTask displaySoundsTask = new DisplaySoundsTask();
		// The argument is unused except as the pass-through result.
		displaySoundsTask.execute("");
		
		// set force gif image in loading panel of UI
		InputStream is = this.getResources().openRawResource(R.drawable.force);
		GifDecoderView staticView = new GifDecoderView(this, is);
		RelativeLayout.LayoutParams lhw = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		staticView.setLayoutParams(lhw);
		staticView.setPadding(0, 0, 0, 0);
		RelativeLayout alertGif = (RelativeLayout) findViewById(R.id.alertGif);
		alertGif.addView(staticView);
	
		// set the volume control bar for the main screen
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mediaTitle.setText(getVolumeStatusText(getString(R.string.listening), maxVolume, curVolume));
		
		volControl = (SeekBar) findViewById(R.id.mediaBar);
		volControl.setMax(maxVolume);
		// Progress is set before the listener is attached, so the starting value never runs the
		// listener; that listener plays a sound via rawNames, which stays null until
		// DisplaySoundsTask has filled it.
		volControl.setProgress(curVolume);
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				// only a user's move runs this; when the popup's media bar moves this bar, the
				// popup has already set the volume, the label and the tick
				if(!fromUser) {
					return;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				mediaTitle.setText(getVolumeStatusText(getString(R.string.listening), maxVolume, progress));
				playSoundByName("sabre_r2_21");
			}
		});
		
		// show first installed message notes
		LatestUpdates.showFirstInstalledNotes(this);
		
	}
	
	
	/* start - helper method to generate status text */
	private String getVolumeStatusText(String type, int maxVolume, int curVolume) {
		// Double division keeps the fraction; with int division every volume below max would show
		// 0%. Example: 7 of 15 gives 46.67, shown as 47%.
		double percentage = (((double) curVolume)/maxVolume)*100;
		int percentageInt = (int) Math.round(percentage);

		return type+" "+getString(R.string.volume)+" [" + Integer.toString(percentageInt) + "%]";
	}
	/* end - helper method to generate status text */
	
	
	/* start - creates the main sound list on the ui and sets text color for free & not free versions */
	private void setupSoundsList() {
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.soundButtonContainer);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lpText = new LayoutParams(soundTextWidth, LayoutParams.WRAP_CONTENT);
		TextView soundButton;
		Typeface tf3 = Typeface.createFromAsset(getAssets(), soundsFont);

		ImageView soundButtonOKImage;
		ImageView soundButtonDownloadImage;

		// Every raw resource gets a row; the comparison with "" never matches an Integer, so no
		// entry is skipped.
		for (int i = 0; i < rawIDs.size(); i++) {
			if(!rawIDs.get(i).equals("")) {
				
				LinearLayout soundButtonContainer = new LinearLayout(this);
				ll.addView(soundButtonContainer);
				
				notificationSize = 0;
				try {
				    // available() is used as the resource size; a read error leaves
				    // notificationSize at 0, which marks the row as full version.
				    InputStream is = this.getResources().openRawResource(rawIDs.get(i));
				    notificationSize = is.available();
				    is.close();
				}
				catch (IOException e1) {}
				
				soundButton = new TextView(this);
				soundButton.setId(i);
				soundButton.setTextSize(28f);
				soundButton.setText(createSoundTextName(rawNames.get(i)));
				soundButton.setLayoutParams(lpText);
				soundButton.setClickable(true);
				soundButton.setTypeface(tf3);
				// A raw resource reporting zero available bytes counts as a full-version sound: it
				// is greyed out, tapping it opens the buy dialog, and it gets no apply or save
				// icons.
				if(notificationSize==0) {
					soundButton.setTextColor(Color.parseColor("#585858"));
					soundButton.setContentDescription("Full Version");
				} else {
					soundButton.setTextColor(Color.parseColor("#FFFFFF"));
					soundButton.setContentDescription("Free Version");
				}
				soundButton.setPadding(soundButtonPadding, 18, soundButtonPadding, 16);
				soundButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.listen), null, null, null);
				soundButton.setCompoundDrawablePadding(15);
				soundButton.setSingleLine();
				soundButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The content description doubles as the free/full flag set above; the
						// text must match "Full Version" exactly.
						if(((String) v.getContentDescription()).equals("Full Version")) {
							showBuyDialog();
						} else {
							v.setBackgroundColor(Color.parseColor("#FFFFFF"));
							getSoundForTextView(v);
							Handler handler = new Handler();
							// Flashes the tapped name white for 100 ms as tap feedback.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									v.setBackgroundColor(Color.TRANSPARENT);
								}
							}, 100);
						}
					}
				});
				soundButtonContainer.addView(soundButton);
			
				if(notificationSize>0) {

					soundButtonOKImage = new ImageView(this);
					soundButtonOKImage.setImageDrawable(getResources().getDrawable(R.drawable.ok));
					// Button ids encode the list index: i for the name, i + 100 for apply, i + 200
					// for save. applySoundFromTextView and downloadSoundFromTextView subtract the
					// same offsets, so these must stay in step.
					soundButtonOKImage.setId(i + 100);
					soundButtonOKImage.setLayoutParams(lp);
					soundButtonOKImage.setPadding(soundButtonPadding, 16, soundButtonPadding, 16);
					soundButtonOKImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							applySoundFromTextView(v);
						}
					});
					soundButtonContainer.addView(soundButtonOKImage);
					
					soundButtonDownloadImage = new ImageView(this);
					soundButtonDownloadImage.setImageDrawable(getResources().getDrawable(R.drawable.download));
					soundButtonDownloadImage.setId(i + 200);
					soundButtonDownloadImage.setLayoutParams(lp);
					soundButtonDownloadImage.setPadding(soundButtonPadding, 16, soundButtonPadding, 16);
					soundButtonDownloadImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							downloadSoundFromTextView(v);
						}
					});
					soundButtonContainer.addView(soundButtonDownloadImage);
					
				}
				
			}
		}
		
	}
	/* end - creates the main sound list on the ui and sets text color for free & not free versions */




	/* start - helper method finds screen resolution (for pop-up resizing) */
	private void getDisplayMetrics() {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
	}
	/* end - helper method finds screen resolution (for pop-up resizing) */
	
	
	
	
	/* start - shows buy dialog */
	private void showBuyDialog() {
		
		AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(this).create();
	 
		// Set Dialog Title
		alertDialog.setTitle("Get the Full Version!");
	 
		// Set Dialog Message
		alertDialog.setMessage("Continue to the Marketplace...");
	 
		// setButton and setButton2 are the old positive and negative slots; "Back" only dismisses
		// and "Purchase..." opens the premium listing.
		alertDialog.setButton("Back", new DialogInterface.OnClickListener() {          
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	 
		alertDialog.setButton2("Purchase...", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				viewPremiumApp();
			}
		});
		
	 	// Set Icon
		alertDialog.setIcon(R.drawable.ic_launcher);
	 
	 	// Show Alert Message
	 	alertDialog.show();
		
	}
	/* end - shows buy dialog */



	/* start - shows help, trivia and volume seekbar popup - with set width	and heigth for large screens */
	@SuppressWarnings("deprecation")
	private void intiatePopup(String type) {
		
		// get the width and height of the pop up
		getDisplayMetrics();
		// Popup covers 90% of each side, e.g. 648 x 1152 on a 720 x 1280 screen. Metrics are
		// re-read on every open, so the size follows rotation.
		float popupWidth = (float) (screenWidth * .90);
		float popupHeight = (float) (screenHeight * .90);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.popup_layout,(ViewGroup) findViewById(R.id.popup_element));
		pw = new PopupWindow(layout, (int) popupWidth, (int) popupHeight, true);
		// display the popup in the center
		pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// cancel button for a back to MainActivity
		TextView cancelButton = (TextView) layout.findViewById(R.id.cancelButton);
		cancelButton.setTypeface(Typeface.createFromAsset(getAssets(), buttonFont));
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playSoundByName("sabre_r2_23");
				pw.dismiss();
			}
		});
		
		// title
		TextView popupTitle = (TextView) layout.findViewById(R.id.popupTitle);
		popupTitle.setTypeface(Typeface.createFromAsset(getAssets(), textFont));
		// webview for help and trivia
		WebView webView = (WebView) layout.findViewById(R.id.webView);

		// load trivia or help text
		if(type.equals("help")) {
			popupTitle.setText(getString(R.string.setting_levels));
			webView.loadUrl("file:///android_asset/help.html");
			playSoundByName("sabre_r2_22");
		} else if(type.equals("trivia")) {
			popupTitle.setText(getString(R.string.trivia_title));
			webView.loadUrl("file:///android_asset/facts.html");
			playSoundByName("sabre_r2_22");
		}
		
		// the volume seekbar for the media 
		final AudioManager audioManagerPopup = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int curVolumePopup = audioManagerPopup.getStreamVolume(AudioManager.STREAM_MUSIC);
		final TextView popupMediaVolumeTitle = (TextView) layout.findViewById(R.id.popupMediaVolumeTitle);
		popupMediaVolumeTitle.setText(getVolumeStatusText("Media", maxVolume, curVolumePopup));
		SeekBar volControlPopup = (SeekBar) layout.findViewById(R.id.popupMediaVolume);
		volControlPopup.setMax(maxVolume);
		// As with the main bar, progress is set before the listener is attached so opening the
		// popup does not change the volume or play a sound.
		volControlPopup.setProgress(curVolumePopup);
		volControlPopup.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				audioManagerPopup.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				popupMediaVolumeTitle.setText(getVolumeStatusText(getString(R.string.media), maxVolume, progress));
				mediaTitle.setText(getVolumeStatusText(getString(R.string.media), maxVolume, progress));
				// The main bar's own listener ignores this move, as it is not the user's.
				volControl.setProgress(progress);
				playSoundByName("sabre_r2_21");
			}
		});
		

		// the volume seekbar for the notifications
		int curNoticationPopup = audioManagerPopup.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final int maxVolumeNotification = audioManagerPopup.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		final TextView popupNotificationsVolumeTitle = (TextView) layout.findViewById(R.id.popupNotificationsVolumeTitle);
		popupNotificationsVolumeTitle.setText(getVolumeStatusText(getString(R.string.notifications), maxVolumeNotification, curNoticationPopup));
		SeekBar popupNotificationsVolume = (SeekBar) layout.findViewById(R.id.popupNotificationsVolume);
		popupNotificationsVolume.setMax(maxVolumeNotification);
		popupNotificationsVolume.setProgress(curNoticationPopup);
		popupNotificationsVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				audioManagerPopup.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
				popupNotificationsVolumeTitle.setText(getVolumeStatusText(getString(R.string.notifications), maxVolumeNotification, progress));
				// Plays the default notification sound as a sample of the new level; any failure
				// is only logged so the slider keeps working.
				try {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	/* end - shows help, trivia and volume seekbar popup - with set width	and height for large screens */
	
	
	
	/* start - strips the "sabre_" prefix from sound names and uppercases them */
	private String createSoundTextName(String name) {
		// Example: "sabre_r2_21" becomes "R2_21". Upper-casing uses the default locale, which the
		// class-level DefaultLocale suppression covers.
		return name.replace("sabre_", "").toUpperCase();
	}
	/* end - strips the "sabre_" prefix from sound names and uppercases them */
	
	
	/* start - populate from raw assets for processing */
	private void getRawAssets() {
		
		// populate the asset raw files list
		rawIDs = new ArrayList<Integer>();
		rawNames = new ArrayList<String>();
		
		// Both lists are filled from the same field, one entry each, so rawIDs and rawNames share
		// indices; everything else in this class relies on that pairing.
		Field[] fields = R.raw.class.getFields();
		for (Field f: fields) {
			try {
				// R.raw fields are static, so no instance is needed to read the resource id.
				rawIDs.add(f.getInt(null));
				rawNames.add(f.getName());
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
		
	}
	/* end - populate from raw assets for processing */
	
	
	/* start - setup sound list for sound array */
	private void setupSound() {
		
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(this);

		for (int i = 0; i < rawIDs.size(); i++) {
			// Sound slot i holds rawIDs(i), so a name button whose view id is i plays its own
			// sound.
			mSoundManager.addSound(i, rawIDs.get(i));
		}
		
	}
	/* end - setup sound list for sound array */
	
	
	/* start - sound playing methods */
	private void getSoundForTextView(View v) {
		playSound(v.getId());
	}
	private void downloadSoundFromTextView(View v) {
		
		final String SoundAlertName = createSoundTextName(rawNames.get((v.getId()-200)));
		// Kept in a field so the dialog callback can read it; a later tap on another button
		// overwrites it before the callback runs.
		soundID = (v.getId()-200);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.save)+" "+SoundAlertName+" "+getString(R.string.later));
		builder.setItems(R.array.saveAsMessages, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the item order of R.array.saveAsMessages: 0 notification, 1
				// ringtone, 2 alarm.
				if(which==0) {
					persistNewNotificationSound(soundID, SoundAlertName, "notification", false);
				}
				if(which==1) {
					persistNewNotificationSound(soundID, SoundAlertName, "ringtone", false);
				}
				if(which==2) {
					persistNewNotificationSound(soundID, SoundAlertName, "alarm", false);
				}
				dialog.dismiss();
			}
		});
		builder.setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	private void applySoundFromTextView(View v) {
		
		final String SoundAlertName = createSoundTextName(rawNames.get((v.getId()-100)));
		soundID = (v.getId()-100);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.set_sound_as)+" "+SoundAlertName+"?");
		builder.setItems(R.array.applyAsMessages, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the item order of R.array.applyAsMessages: 0 notification, 1
				// ringtone, 2 alarm.
				if(which==0) {
					persistNewNotificationSound(soundID, SoundAlertName, "notification", true);
				}
				if(which==1) {
					persistNewNotificationSound(soundID, SoundAlertName, "ringtone", true);
				}
				if(which==2) {
					persistNewNotificationSound(soundID, SoundAlertName, "alarm", true);
				}
				dialog.dismiss();
			}
		});
		builder.setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	/**
	 * Copies raw sound soundID into the folder for its type, registers it with the media store,
	 * and either sets it as the system default for that type or just confirms the save.
	 */
	private void persistNewNotificationSound(int soundID, String SoundAlertName, String type, Boolean applySound) {
		
		// set the new sound notification name based on soundID
		String soundName = rawNames.get(soundID);
		String soundFileName = soundName+".wav";
		String folderName= "Notifications/";
		// Any type other than the three below keeps the Notifications/ folder.
		if(type.equals("notification")) {
			folderName= "Notifications/";	
		}
		if(type.equals("ringtone")) {
			folderName= "Ringtones/";	
		}
		if(type.equals("alarm")) {
			folderName= "Alarms/";
		}
		
		// check if not existing folder and create
		File folder = new File(folderName);
		if(!folder.exists()) {
			folder.mkdir();
		}
		
		// check for existing sound file in folder and create it if missing
		FilesManager fm = new FilesManager(folderName);
		// An existing file is reused rather than rewritten.
		if(!fm.hasExternalStoragePublicFile(soundFileName)) {
			InputStream is = this.getResources().openRawResource(rawIDs.get(soundID));
			fm.createExternalStoragePublicFile(soundFileName, is);
		}
		
		// get the sound file from the folder
		File notificationFile = fm.getFile(soundFileName);
		
		// have the media scanner pick up the sound file
		SingleMediaScanner smscan = new SingleMediaScanner(this, notificationFile);
		smscan.onScanCompleted(notificationFile.toString(), Uri.fromFile(notificationFile));
		
		// we'll create the database information
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, notificationFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, soundName);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
		values.put(MediaStore.MediaColumns.SIZE, notificationFile.length());
		values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		// The row is flagged for ringtone, notification and alarm at once, whichever type was
		// chosen, so it appears in every system picker.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
		
		// ready the content provider
		ContentResolver mCr = getContentResolver();
		
		// first delete any existing db entries based on sound name, then insert new db entry
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(notificationFile.getAbsolutePath());
		String where = MediaStore.MediaColumns.TITLE + "=?";
		String[] args = new String[]{soundName};
		
		// Entries with the same title are deleted first, so saving a sound again leaves one media
		// store row instead of duplicates.
		mCr.delete(uri, where, args);
		Uri newUri = mCr.insert(uri, values);
		
		// apply it to the phones notification
		if(applySound) {
			// If setting the default fails, e.g. without leave to write system settings, a toast
			// says the sound was not applied instead of "updated".
			try {
				if(type.equals("notification")){
					RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
				}
				if(type.equals("ringtone")){
					RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
				}
				if(type.equals("alarm")){
					RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_ALARM, newUri);
				}
				Toast.makeText(MainActivity.this, getString(R.string.updated_to)+" "+SoundAlertName, Toast.LENGTH_SHORT).show();
			} catch (Exception e){
				Toast.makeText(MainActivity.this, SoundAlertName+" "+getString(R.string.not_applied), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(MainActivity.this, SoundAlertName+" "+getString(R.string.saved_for_later), Toast.LENGTH_SHORT).show();
		}
				
	}
	
	private void playSound(int index) {
		// Playback failures are dropped, so a tap before the SoundManager is ready does nothing
		// instead of crashing.
		try {
			mSoundManager.playSound(index);
		} catch (Exception ex) { 		
			return; 
		}
	}
	
	private void playSoundByName(String soundName) {
		// If no raw resource has the given name, index stays 0 and the first sound in the list
		// plays.
		// Before DisplaySoundsTask has filled rawNames, the lookup fails inside the try and
		// nothing plays.
		try {
			int i = 0;
			int index = 0;
			for (String s : rawNames) {
				if(s.equals(soundName)) {
					index = i;
					break;
				}
				i++;
			}
			mSoundManager.playSound(index);
		} catch (Exception ex) { 		
			return; 
		}
	}
	/* end - sound playing methods */
	
	
	/* start - class for asynchronous processing of sound list */
	private class DisplaySoundsTask extends AsyncTask<String, Void, String[]> {

		// this is invoked asynchronously before displaying the results
		@Override
		protected String[] doInBackground(String... params) {

			// populate from raw assets for processing
			getRawAssets();
			// setup sound array for sound button clicks
			setupSound();
			// The result is never read; onPostExecute only needs the fields filled as a side
			// effect.
			return params;
			
		}

		// this is invoked at the end, with the results
		@Override
		protected void onPostExecute(String[] result) {

			TextView loadingMessage = (TextView) findViewById(R.id.loadingMessage);
			loadingMessage.setVisibility(View.GONE);

			RelativeLayout alertGif = (RelativeLayout) findViewById(R.id.alertGif);
			alertGif.setVisibility(View.GONE);
			
			// fill the sounds list on the UI
			setupSoundsList();
			
		}
		
	}
	/* end - class for asynchronous processing of sound list */
	

	
	/* start - create the options menu (full version menu if premium) */
	@SuppressLint("DefaultLocale")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		String isFullVersion = getResources().getString(R.string.is_full_version);
		// The resource flag is compared case-insensitively, so "True" or "TRUE" also select the
		// full-version menu.
		if(isFullVersion.toLowerCase().equals("true")) {
			getMenuInflater().inflate(R.menu.main_full, menu);
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}
		
		return true;
		
	}
	/* end - create the options menu (full version menu if premium) */

	
	
	/* start - set up option menu item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle item selection
		switch (item.getItemId()) {
		
			case R.id.menu_bitstreet:
				viewAllPublisherApps();
				break;
				
			case R.id.menu_promoapp:
				viewPromoApp();
				break;
				
			case R.id.menu_fullversion:
				viewPremiumApp();
				break;
				
			default:
				
		}

		return true;
		
	}
	/* end - set up option menu item selections */
	
	
	
	// onclick methods for links in menu - based on intent methods from MarketPlace class
	// view all apps offered by the publisher
	public void viewAllPublisherApps() {
		MarketPlace marketPlace = new MarketPlace(MainActivity.this);
		Intent intent = marketPlace.getViewAllPublisherAppsIntent(MainActivity.this);
		// Each MarketPlace getter may return null, in which case the tap does nothing.
		if (intent != null) {
		    startActivity(intent);
		}
	}
	// view the promoted app
	public void viewPromoApp() {
		MarketPlace marketPlace = new MarketPlace(MainActivity.this);
		Intent intent = marketPlace.getViewPromoAppIntent(MainActivity.this);
		if (intent != null) {
		    startActivity(intent);
		}
	}
	// view the premium product
	public void viewPremiumApp() {
		MarketPlace marketPlace = new MarketPlace(MainActivity.this);
		Intent intent = marketPlace.getViewPremiumAppIntent(MainActivity.this);
		if (intent != null) {
		    startActivity(intent);
		}
	}
	
	
	
}
