package com.telvazo.sabrefree.updates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvazo.sabrefree.R;

/**
 * Shows the latest update notes once, on the first start after the app is installed.
 */
public class LatestUpdates {

	private static final String PREFS = "latest_updates";
	private static final String SHOWN = "first_installed_notes_shown";
	
	/* start - shows the notes unless they were shown before */
	public static void showFirstInstalledNotes(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(SHOWN, false)) {
			return;
		}
		new AlertDialog.Builder(context)
			.setTitle(R.string.latest_updates_title)
			.setMessage(R.string.latest_updates)
			.setPositiveButton(android.R.string.ok, null)
			.show();
		prefs.edit().putBoolean(SHOWN, true).commit();
		
	}
	/* end - shows the notes unless they were shown before */
	
}
