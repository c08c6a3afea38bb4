package ctl.com.jagannath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MenuAndAboutTest extends AppTestBase {
	/**
	 * The store link that the about screen's share message ends with.
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=ctl.com.jagannath";
	private static final String ABOUT = "The temple of the Lord of the Universe";

	/**
	 * Without the cached images, the menu toasts and sends the user back to the splash, so every
	 * menu test caches them first.
	 */
	private MainMenuActivity menu() throws Exception {
		cacheImages();
		return start(MainMenuActivity.class);
	}

	private AboutActivity about() throws Exception {
		table("getjagannathAbout", "about_details", ABOUT);
		return about(menu());
	}

	private AboutActivity about(MainMenuActivity menu) {
		menu.findViewById(R.id.img_about_tile).performClick();
		// The about tile starts its screen only after a 1500 ms fade, so the clock is moved past
		// it before follow looks for the started intent.
		wait(1500);
		return (AboutActivity) follow(menu);
	}

	private static void wait(int ms) {
		// idleFor moves the paused looper's clock forward and runs every task that falls due on
		// the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen started after the fade, which is due ms later (its frames move the clock on by themselves). */
	private static String afterFade(Activity activity, int ms) {
		assertNotNull(activity.findViewById(R.id.rl_main).getAnimation());
		// Checks that the last scheduled task is due exactly ms from now, and that nothing has
		// started yet. Then it moves the clock past that point and returns what was started.
		Duration due = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
		assertEquals(ms, due.toMillis() - SystemClock.uptimeMillis());
		assertNull(next(activity));
		wait(ms);
		return next(activity);
	}

	private static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Click handlers may post work to the main looper, so it is idled before the caller checks
		// the result.
		idle();
		return dialog;
	}

	private static View page(Activity activity) {
		// The first child of the content frame is whatever setContentView last set, such as a
		// WebView that replaced the layout.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void menuTilesShowTheCachedImages() throws Exception {
		MainMenuActivity menu = menu();
		for (int id : new int[] { R.id.img_news_tile, R.id.img_event_tile, R.id.img_donation_tile, R.id.img_about_tile }) {
			// Each of the four tiles has a bitmap background decoded from the cached files.
			assertNotNull(((BitmapDrawable) menu.findViewById(id).getBackground()).getBitmap());
		}
		assertNull(next(menu));
	}

	@Test
	public void menuWithAnyOfItsFourImagesMissingToastsAndReturnsToTheSplash() throws Exception {
		File dir = cacheImages();
		// With ImageName[0] gone the menu still opens and starts nothing. Only images 1 to 4 are
		// checked on.
		new File(dir, MainActivity.ImageName[0]).delete();
		assertNull(next(start(MainMenuActivity.class)));
		for (int i = 1; i <= 4; i++) {
			File image = new File(dir, MainActivity.ImageName[i]);
			// Each image is moved aside and then back, so each pass lacks exactly one image.
			File aside = new File(dir, "aside");
			assertTrue(image.renameTo(aside));
			ShadowToast.reset();
			MainMenuActivity menu = start(MainMenuActivity.class);
			assertEquals("Some Image has been deleted from your SD CARD", ShadowToast.getTextOfLatestToast());
			assertEquals(MainActivity.class.getName(), next(menu));
			assertTrue(aside.renameTo(image));
		}
	}

	@Test
	public void menuTabsOpenAtOnceTilesAfterTheFadeAndBackReturnsToTheSplash() throws Exception {
		MainMenuActivity menu = menu();
		int[] tabs = { R.id.ll_home, R.id.ll_news, R.id.ll_events, R.id.ll_video, R.id.ll_share };
		Class<?>[] tabScreens = { MainMenuActivity.class, NewsListActivity.class, EventListActivity.class,
				VideoListActivity.class, ShareActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			menu.findViewById(tabs[i]).performClick();
			// Tabs start their screen right after the click, with no fade.
			assertEquals(tabScreens[i].getName(), next(menu));
		}
		int[] tiles = { R.id.img_news_tile, R.id.img_event_tile, R.id.img_about_tile, R.id.img_media_tile };
		Class<?>[] tileScreens = { NewsListActivity.class, EventListActivity.class, AboutActivity.class,
				VideoListActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			assertEquals(tileScreens[i].getName(), afterFade(menu, 1500));
		}
		// Back is consumed without finishing the menu. The splash then follows after the same 1500
		// ms fade.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isFinishing());
		assertEquals(MainActivity.class.getName(), afterFade(menu, 1500));
	}

	@Test
	public void donationTileAsksFirstAndOkLoadsTheDonationSiteInPlaceOfTheMenu() throws Exception {
		MainMenuActivity menu = menu();
		menu.findViewById(R.id.img_donation_tile).performClick();
		// The positive button only closes the dialog, and the menu's layout stays.
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertNotNull(menu.findViewById(R.id.rl_main));

		menu.findViewById(R.id.img_donation_tile).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You will exit our application and go to our donation website :", shadowOf(ask).getMessage());
		// The negative button replaces the menu's layout with a WebView showing the donation site.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(menu.findViewById(R.id.rl_main));
		assertEquals("https://mobiledonation.vendor.example/", shadowOf((WebView) page(menu)).getLastLoadedUrl());
		assertNull(next(menu));
	}

	@Test
	public void aboutTextComesFromTheServiceAndIsKeptForLaterVisits() throws Exception {
		table("getjagannathAbout", "about_details", ABOUT);
		MainMenuActivity menu = menu();
		AboutActivity about = about(menu);
		TextView text = about.findViewById(R.id.tv_about_tsf);
		View spinner = about.findViewById(R.id.progressBar);
		waitFor("the about text", () -> text.getText().toString().equals(ABOUT));
		assertEquals(View.GONE, spinner.getVisibility());

		// The service now answers differently, but a later visit must still show the text from the
		// first answer.
		table("getjagannathAbout", "about_details", "Another text");
		AboutActivity later = about(menu);
		// The pause gives any background call time to finish before the looper runs its result.
		Thread.sleep(300);
		idle();
		assertEquals(ABOUT, text(later, R.id.tv_about_tsf));
		assertEquals(View.GONE, later.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void emptyAboutTextIsAskedAgainEveryFiveSecondsWhileTheScreenShows() throws Exception {
		// A row with only a tab gives an empty about text, which keeps the screen asking again.
		table("getjagannathAbout", "about_details", "\t");
		AtomicInteger calls = new AtomicInteger();
		AtomicInteger answered = new AtomicInteger();
		// Counts each AsyncTask started and each one finished on the serial executor. This shows
		// how many service calls were made and answered.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			calls.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				task.run();
				answered.incrementAndGet();
			});
		});
		ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
		TextView text = screen.get().findViewById(R.id.tv_about_tsf);
		waitFor("the empty answer", () -> answered.get() == 1);
		// After the first empty answer, no second call may come before the five-second delay.
		Thread.sleep(300);
		idle();
		assertEquals(1, calls.get());
		// Moving the clock 5000 ms triggers exactly one more call. The text stays a single space
		// and the spinner stays visible.
		wait(5000);
		waitFor("the second empty answer", () -> answered.get() == 2);
		assertEquals(" ", text.getText().toString());
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.progressBar).getVisibility());

		// While paused the repeats stop, so another 5000 ms leaves the count at 2.
		screen.pause();
		idle();
		wait(5000);
		assertEquals(2, calls.get());
		table("getjagannathAbout", "about_details", "The temple of the Lord");
		// Resuming asks again at once. That third call gets the new text and hides the spinner.
		screen.resume();
		waitFor("the about text", () -> text.getText().toString().equals("The temple of the Lord"));
		assertEquals(3, calls.get());
		assertEquals(View.GONE, screen.get().findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void aboutShareSendsTheAppLinkByEmailOrSmsOrCancels() throws Exception {
		AboutActivity about = about();
		assertSharesByEmailOrSms(about, R.id.img_share,
				"I wanted to share this application with you from Jagannath Temple Puri, an organization I support.",
				"I found Jagannath Temple Puri very interesting. I thought you would be interested to download it."
						+ " You can download this application from this link \n\n" + LINK);

		// With this on, starting an intent that no activity resolves throws, and the screen shows
		// the exception in a toast.
		shadowOf(context()).checkActivities(true);
		press(about, R.id.img_share, R.id.btn_text);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
	}

	@Test
	public void aboutCallDialsTheTempleAfterContinueOrToastsWhenNothingCanCall() throws Exception {
		AboutActivity about = about();
		about.findViewById(R.id.img_call).performClick();
		// The positive button starts nothing. The negative button dials the temple.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(about).getNextStartedActivity());

		about.findViewById(R.id.img_call).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:910000000000", call.getDataString());

		shadowOf(context()).checkActivities(true);
		about.findViewById(R.id.img_call).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
	}

	@Test
	public void aboutMapShowsTheTempleAtStreetZoomAfterContinue() throws Exception {
		AboutActivity about = about();
		about.findViewById(R.id.img_map).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		MapView map = follow(about).findViewById(R.id.mapView);
		// These are microdegrees (E6), the same center Map_View sets, at zoom 17.
		assertEquals(19804800, map.getMapCenter().getLatitudeE6());
		assertEquals(85817900, map.getMapCenter().getLongitudeE6());
		assertEquals(17, map.getZoomLevel());
	}

	@Test
	public void aboutHomeFadesToTheSplashAndTheVendorLogoOpensItsSite() throws Exception {
		AboutActivity about = about();
		about.findViewById(R.id.img_home).performClick();
		// The about screen's fade is 1700 ms, not the menu's 1500.
		assertEquals(MainActivity.class.getName(), afterFade(about, 1700));

		about.findViewById(R.id.img_about_vzons).performClick();
		// The vendor logo swaps the layout for a WebView, so the about text view is gone.
		assertNull(about.findViewById(R.id.tv_about_tsf));
		assertEquals("http://vendor.example/", shadowOf((WebView) page(about)).getLastLoadedUrl());
	}
}
