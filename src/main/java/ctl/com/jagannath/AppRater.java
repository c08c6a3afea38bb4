/*
 * On each launch, app_launched updates a private preferences file: it adds one to the launch count
 * and records the first-launch time once. When both thresholds are reached, it shows the rating
 * dialog. The dialog's buttons write through the same editor, which app_launched commits right
 * after show returns, before the user answers.
 */
package ctl.com.jagannath;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, once it has been used often enough for long enough, asks the
 * user to rate it: Rate opens the store page, Later asks again at a later launch, No thanks
 * never asks again.
 */
public class AppRater {
	private final static String APP_PNAME = "ctl.com.jagannath";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once this flag is set, the method returns before counting, so later launches change
		// nothing.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first-launch time has been stored yet.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		// The 24L makes the product a long: 3 days is 259,200,000 ms. The dialog appears from the
		// seventh launch onward, provided at least that much time has passed since the first
		// launch.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(mContext, editor);
		}
		// Saves the new count and first-launch time whether or not the dialog was shown.
		editor.commit();
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		String app_name = mContext.getString(R.string.app_name);
		new AlertDialog.Builder(mContext)
				.setTitle("Rate " + app_name)
				.setMessage("If you enjoy using " + app_name
						+ ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Committing again on the same editor stores the flag, so every later
						// app_launched returns early.
						editor.putBoolean("dontshowagain", true).commit();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + APP_PNAME)));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Nothing is stored here, so any later launch that still meets both
						// thresholds asks again.
						dialog.dismiss();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						editor.putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
