/*
 * Drives MainActivity from its launcher intent under Robolectric and checks each user-facing job:
 * the sound list with its free and grey rows, the once-only update notes, playback, saving a raw
 * sound as a notification or alarm, the volume bars, the popups and the store menu. setUp makes
 * async tasks run inline and registers a content provider under the "media" authority before
 * starting the activity, so sound loading has finished when setup() returns and media inserts get
 * ids. Helpers reach the activity's private sound manager by reflection to count SoundPool
 * playbacks per raw id, and register resolvers so that store intents can resolve.
 */
package com.telvazo.sabrefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each job of the app, driven through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Test stand-in for Android's media store, which Robolectric does not provide. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Counts inserts so each one gets the next id; the first insert returns an id of 1, which
		 * the notification test expects at the end of the setting's uri.
		 */
		private int rows;
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "audio/wav"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		/**
		 * Returns no cursor, so anything that queries this provider gets null back.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
	}

	/**
	 * A fresh activity is started in setUp before each test.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// Runs AsyncTask work on the calling thread, so loading is complete before the first
		// assertion; the volume test later swaps in an executor that drops tasks, and tearDown
		// undoes either override.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Registered before start() so that inserts the activity makes under the "media" authority
		// reach this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		activity = start();
	}

	@After
	public void tearDown() {
		// Clears the executor override so it cannot carry over into the next test.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * setup() runs create, start and resume; calling this a second time in one test gives a second
	 * activity that shares the same preferences and audio state as the first.
	 */
	private MainActivity start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvazo.sabrefree");
		assertNotNull(launcher);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/**
	 * Rows sit in the same order as rawNames, so the name's index in that list is its child index
	 * in the container.
	 */
	private LinearLayout row(String rawName) {
		LinearLayout list = activity.findViewById(R.id.soundButtonContainer);
		return (LinearLayout) list.getChildAt(activity.rawNames.indexOf(rawName));
	}

	/**
	 * Reads the private mSoundManager and mSoundPool fields; the shadow records every play by
	 * resource id since the pool was made, so the count is cumulative for the test.
	 */
	private int plays(int rawId) {
		Object soundManager = ReflectionHelpers.getField(activity, "mSoundManager");
		SoundPool pool = ReflectionHelpers.getField(soundManager, "mSoundPool");
		return shadowOf(pool).getResourcePlaybacks(rawId).size();
	}

	private boolean played(int rawId) {
		return plays(rawId) > 0;
	}

	/**
	 * Only a VIEW intent for exactly this uri gets a resolver, so every other store page still
	 * resolves to nothing and its getter returns null.
	 */
	private void storeApp(String uri) {
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
	}

	/**
	 * Pops the next started activity; null means nothing was started.
	 */
	private String nextStartedPage() {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getDataString();
	}

	private AudioManager audio() {
		return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void startShowsEveryRawSoundFreeOnesWhiteWithIconsFullOnesGrey() {
		assertEquals(View.GONE, activity.findViewById(R.id.loadingMessage).getVisibility());
		ViewGroup gif = activity.findViewById(R.id.alertGif);
		assertEquals(View.GONE, gif.getVisibility());
		assertNotNull(((ImageView) gif.getChildAt(0)).getDrawable());
		LinearLayout list = activity.findViewById(R.id.soundButtonContainer);
		// One row per field of R.raw, that is, one row for each raw resource.
		assertEquals(R.raw.class.getFields().length, list.getChildCount());

		TextView free = (TextView) row("sabre_r2_21").getChildAt(0);
		assertEquals("R2_21", free.getText().toString());
		assertEquals(Color.WHITE, free.getCurrentTextColor());
		// A free row holds its name and two more children; a grey row holds only its name.
		assertEquals(3, row("sabre_r2_21").getChildCount());

		TextView full = (TextView) row("sabre_duel").getChildAt(0);
		assertEquals("DUEL", full.getText().toString());
		assertEquals(Color.parseColor("#585858"), full.getCurrentTextColor());
		assertEquals(1, row("sabre_duel").getChildCount());
	}

	@Test
	public void updateNotesShowOnFirstStartOnly() {
		// The first start in setUp showed the notes and stored the shown flag, so the second start
		// must show no dialog.
		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.latest_updates_title), shadowOf(notes).getTitle().toString());
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingAFreeNamePlaysItsOwnSoundAndFlashesTheRow() {
		View name = row("sabre_hum").getChildAt(0);
		name.performClick();
		assertTrue(played(R.raw.sabre_hum));
		assertFalse(played(R.raw.sabre_swing));
		// Moves the main looper on by 100 ms so that the delayed reset of the row's flash has run.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) name.getBackground()).getColor());
	}

	@Test
	public void greyNameOffersTheFullVersionAndUnlocksNothing() {
		// Only the full version's page can resolve, which lets the negative button start it.
		storeApp("market://details?id=com.telvazo.sabre");
		row("sabre_duel").getChildAt(0).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get the Full Version!", shadowOf(buy).getTitle().toString());
		assertFalse(played(R.raw.sabre_duel));
		buy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the looper so the queued click handling runs before the started page is read.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.telvazo.sabre", nextStartedPage());
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(buy.isShowing());
		// Still one child after both buttons, so nothing was unlocked.
		assertEquals(1, row("sabre_duel").getChildCount());
	}

	@Test
	public void applyingAsNotificationCopiesRegistersAndMakesItTheDefault() throws Exception {
		int index = activity.rawNames.indexOf("sabre_r2_21");
		// Ids at index plus 100 open the notification dialog, and item 0 applies the sound; the
		// copy must match the raw bytes exactly, and the setting must point at media row 1, the
		// first id the registered provider hands out.
		activity.findViewById(index + 100).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		File copy = new File(Environment.getExternalStoragePublicDirectory("Notifications/"), "sabre_r2_21.wav");
		InputStream raw = activity.getResources().openRawResource(R.raw.sabre_r2_21);
		assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
		assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND)
				.matches("content://media/\\w+/audio/media/1"));
		assertEquals("Updated to R2_21", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingAsAlarmCopiesTheFileButChangesNoDefault() {
		int index = activity.rawNames.indexOf("sabre_hum");
		// Ids at index plus 200 open the alarm dialog; item 2 only saves the file, so ALARM_ALERT
		// stays unset.
		activity.findViewById(index + 200).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		assertTrue(new File(Environment.getExternalStoragePublicDirectory("Alarms/"), "sabre_hum.wav").length() > 0);
		assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
		assertEquals("HUM saved for later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainVolumeBarSetsMediaVolumeAndLabelAndTicks() {
		KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		// One D-pad step raises progress from 0 to 1; the 7% here and the 27% for 4 both fit a
		// maximum of 15 with rounding, since 1/15 is 6.7% and 4/15 is 26.7%.
		activity.volControl.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		assertEquals(1, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Listening Volume [7%]", activity.mediaTitle.getText().toString());
		assertTrue(played(R.raw.sabre_r2_21));

		// while the sounds are still loading, the bar sets the volume without a tick
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override public void execute(Runnable task) {}
		});
		MainActivity loading = start();
		loading.volControl.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
		// The audio state is kept from the first activity, so the one step goes from 1 to 2.
		assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void helpPopupLoadsHelpSetsBothVolumesAndCancelCloses() {
		activity.findViewById(R.id.mediaButton).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		assertTrue(popup.isShowing());
		// The popup is 90% of the screen width cut to an int; a 480 px screen would give 432.
		assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * .90), popup.getWidth());
		assertEquals("Help and Volume Levels", ((TextView) content.findViewById(R.id.popupTitle)).getText().toString());
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(played(R.raw.sabre_r2_22));

		((SeekBar) content.findViewById(R.id.popupMediaVolume)).setProgress(4);
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, activity.volControl.getProgress());
		assertEquals("Media Volume [27%]", activity.mediaTitle.getText().toString());
		// Exactly one tick was played, even though both bars moved.
		assertEquals(1, plays(R.raw.sabre_r2_21));
		((SeekBar) content.findViewById(R.id.popupNotificationsVolume)).setProgress(2);
		assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		content.findViewById(R.id.cancelButton).performClick();
		assertFalse(popup.isShowing());
		// Cancel closes the popup and plays a different sound from the one played on opening.
		assertTrue(played(R.raw.sabre_r2_23));
	}

	@Test
	public void triviaPopupLoadsFacts() {
		activity.findViewById(R.id.trivia).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Sabre Trivia", ((TextView) content.findViewById(R.id.popupTitle)).getText().toString());
		assertEquals("file:///android_asset/facts.html", shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void freeMenuOpensEachStorePageOnlyWhenAStoreAppCan() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The menu has three items.
		assertEquals(3, menu.size());

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_fullversion));
		// With no store app registered, the full version item starts nothing.
		assertNull(nextStartedPage());

		String[] pages = { "market://search?q=pub:Telvazo", "market://details?id=com.telvazo.promo", "market://details?id=com.telvazo.sabre" };
		int[] items = { R.id.menu_bitstreet, R.id.menu_promoapp, R.id.menu_fullversion };
		// Each pass registers only its own page, then checks that the matching item starts that
		// page.
		for (int i = 0; i < items.length; i++) {
			storeApp(pages[i]);
			activity.onOptionsItemSelected(menu.findItem(items[i]));
			assertEquals(pages[i], nextStartedPage());
		}
	}
}
