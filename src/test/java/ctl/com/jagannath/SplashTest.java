/*
 * Exercises MainActivity, the launcher splash. It covers the loading animation and looping mantra,
 * the first-start download of five icons with a progress dialog, the later start that loads news,
 * events and videos into static arrays, the flip to the menu, GCM registration and the app-rater
 * prompt. Tests seed tables and files through the base class, start the activity, then wait on
 * static flags, toasts or log messages. MainActivity's static fields survive a second start within
 * a test, and several checks depend on that.
 */
package ctl.com.jagannath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SplashTest extends AppTestBase {

	/**
	 * Seeds cached images and all three tables, so the activity starts the way later tests expect,
	 * with the landing image and lists available.
	 */
	private void lists() throws Exception {
		cacheImages();
		news();
		events();
		videos();
	}

	/**
	 * Matches the exact message text against every captured log item, whatever its tag.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launcherOpensTheSplashWithTheLoadingAnimationAndTheMantraInALoop() {
		// The service's answer is held back, so the loading screen stays
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The manifest's launcher intent must name MainActivity.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage("ctl.com.jagannath");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = screen.get();
		AnimationDrawable loading = (AnimationDrawable) activity.findViewById(R.id.img_loading).getBackground();
		// Three frames still running after setup shows the animation was started, not just set as
		// the background.
		assertEquals(3, loading.getNumberOfFrames());
		assertTrue(loading.isRunning());
		assertNotNull(Typeface.createFromAsset(activity.getAssets(), "helvetica-normal.ttf"));
		// mp is a private field, so it is read by reflection.
		MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
		assertTrue(mp.isPlaying());
		assertTrue(mp.isLooping());

		// Recreating must release the old player, leaving it in END, while the new activity's
		// player plays.
		screen.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(screen.get(), "mp")).isPlaying());
	}

	@Test
	public void firstStartDownloadsTheFiveImagesThenShowsTheStartScreen() throws Exception {
		String[] icons = { "landing.png", "newsicon.png", "eventicon.png", "donation.png", "about.png" };
		// One row of five tab-separated names, and each file's content is its own name, so every
		// cached copy can be matched to its index afterwards.
		table("getjagannathData", ICONS, String.join("\t", icons));
		for (String icon : icons) {
			File file = new File(data, "images/icons/" + icon);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), icon.getBytes(StandardCharsets.UTF_8));
		}
		MainActivity activity = start(MainActivity.class);
		View flipper = activity.findViewById(R.id.viewFlipper);
		waitFor("the start screen", () -> flipper.getVisibility() == View.VISIBLE);
		// The progress dialog must reach 100 and be dismissed before the start screen shows.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals(100, progress.getProgress());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
		for (int i = 0; i < 5; i++) {
			// ImageName's order must follow the table's column order, checked index by index.
			File cached = new File(MainActivity.cacheDirectory, MainActivity.ImageName[i]);
			assertEquals(icons[i], new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void firstStartWithNoAnswerOrNoIconsStillShowsTheStartScreen() throws Exception {
		// With proxy port 1 the first start cannot reach the service, yet the start screen must
		// still appear after the toast.
		System.setProperty("http.proxyPort", "1");
		View flipper = start(MainActivity.class).findViewById(R.id.viewFlipper);
		waitFor("the toast", () -> "You are not connected to the Internet or Network is too slow"
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, flipper.getVisibility());

		// Restoring the proxy port reaches the service again, and a row of five empty names covers
		// a start with no icons at all.
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		table("getjagannathData", ICONS, "\t\t\t\t");
		news();
		MainActivity activity = start(MainActivity.class);
		// Waiting on the news flag shows the start went through with empty icon names and still
		// reached the start screen.
		waitFor("the news", () -> MainActivity.is_n_WebDone);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewFlipper).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
	}

	@Test
	public void laterStartShowsTheLandingImageAndFetchesTheListsOnce() throws Exception {
		lists();
		MainActivity activity = start(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.viewFlipper).getVisibility());
		assertTrue(activity.findViewById(R.id.ll_top).getBackground() instanceof BitmapDrawable);

		// Each list sets its own flag when its fetch is done, and all three must be set before the
		// arrays are read.
		waitFor("the three lists", () -> MainActivity.is_n_WebDone && MainActivity.is_e_WebDone && MainActivity.is_v_WebDone);
		assertArrayEquals(new String[] { "7", "8" }, MainActivity.News_Id);
		assertArrayEquals(new String[] { "Rath Yatra", "Snana Purnima" }, MainActivity.News_Name);
		assertArrayEquals(new String[] { "Rath Yatra", "Bahuda Yatra" }, MainActivity.Event_Name);
		assertArrayEquals(new String[] { "07:30 AM", "04:00 PM" }, MainActivity.eTime_Zone);
		assertArrayEquals(new String[] { "Rath Yatra live", "Snana Purnima" }, MainActivity.Video_Title);
		assertArrayEquals(new String[] { "2014-06-29", "2014-06-13" }, MainActivity.Uploaded_On);

		// A changed table on a second start must leave the arrays alone. The sleep and idle give
		// any refetch time to land, and the unchanged names show none happened.
		table("getjagannathNews", NEWS, "9\tChandan Yatra\tThe sandalwood festival\t2014-05-02\t");
		start(MainActivity.class);
		Thread.sleep(300);
		idle();
		assertArrayEquals(new String[] { "Rath Yatra", "Snana Purnima" }, MainActivity.News_Name);
	}

	@Test
	public void startFlipsThenOpensTheMenuAndStopsTheMantra() throws Exception {
		lists();
		MainActivity activity = start(MainActivity.class);
		MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
		// As on a phone, a player that was let go can't be stopped
		shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
		// Back on the splash is consumed, returning true, and does not finish the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		// The first Start click only flips to the second page with an out animation, and starts
		// nothing yet.
		activity.findViewById(R.id.btn_start).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertNotNull(flipper.getOutAnimation());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The second click starts the menu within the 900 ms idled and ends the player. Under
		// EMULATE, acting on a released player fails as it would on a device.
		activity.findViewById(R.id.btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void pushRegistrationSendsTheNewIdAndALaterStartIsToldItIsSaved() throws Exception {
		lists();
		start(MainActivity.class);
		// The start registers with GCM, and the REGISTRATION intent captured here carries the new
		// registration_id. It is handed to GCMIntentService by hand.
		Intent registration = shadowOf(context()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		String id = registration.getStringExtra("registration_id");
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		waitFor("the id to be saved", () -> MainActivity.is_register);
		// After the id is stored the app logs this message, and the id must match both
		// MainActivity.regId and GCMRegistrar's saved value.
		assertTrue(logged("Successfully saved Registration Id1"));
		assertEquals(id, MainActivity.regId);
		assertEquals(id, GCMRegistrar.getRegistrationId(context()));

		// Clearing the flag first lets the second start prove it does not set it again. With the
		// id already saved, no registration service is started.
		MainActivity.is_register = false;
		start(MainActivity.class);
		waitFor("the service's answer", () -> logged("Registration Id already saved0"));
		assertFalse(MainActivity.is_register);
		assertNull(shadowOf(context()).getNextStartedService());
	}

	@Test
	public void unreachableServiceShowsTheToast() throws Exception {
		cacheImages();
		// Even with images cached, an unreachable service on start must show the offline toast.
		System.setProperty("http.proxyPort", "1");
		start(MainActivity.class);
		waitFor("the toast", () -> "You are not connected to the Internet or Network is too slow"
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appRaterAsksPastItsThresholdsAndRateOpensTheStorePageOnce() throws Exception {
		lists();
		start(MainActivity.class);
		// With fresh rater counters below its thresholds, no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Six launches and a first-launch time far in the past put both counters beyond the
		// rater's thresholds.
		context().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6).putLong("date_firstlaunch", 1).commit();
		MainActivity activity = start(MainActivity.class);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=ctl.com.jagannath", store.getDataString());

		// Reset clears the recorded dialog, so null afterwards means no new prompt: after Rate,
		// the rater no longer asks.
		ShadowAlertDialog.reset();
		start(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
