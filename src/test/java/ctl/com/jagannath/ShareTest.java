/*
 * Covers the share screen reached from the main menu's share tab. It checks the email, SMS and
 * Twitter intents that carry the Play Store link, the embedded Facebook page, the tab bar and the
 * Facebook flow. That flow runs through AlertDialogs: a sign-in dialog titled "Facebook", shown
 * only when no unexpired token is saved, then a feed dialog titled by the post's name whose
 * message joins caption, description and link. The token and its expiry are kept in the
 * "sharedPrefs" preferences, which the tests both pre-seed and read back.
 */
package ctl.com.jagannath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareTest extends AppTestBase {
	/**
	 * Play Store address of the app, which every share channel must carry.
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=ctl.com.jagannath";

	private Activity share() throws Exception {
		// Clicking the share tab on the menu starts the share screen, and follow() returns it as a
		// running activity.
		cacheImages();
		MainMenuActivity menu = start(MainMenuActivity.class);
		menu.findViewById(R.id.ll_share).performClick();
		return follow(menu);
	}

	private Activity facebook(Activity share) {
		// The click starts FacebookShare, which shows its first dialog as soon as follow() brings
		// it up.
		share.findViewById(R.id.btn_facebook).performClick();
		return follow(share);
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Each call takes the next started intent off Robolectric's queue, or gets null if there
		// is none, so every click is checked before the next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The latest dialog, checked to be the sign-in or the feed dialog, then answered with the button. */
	private static void answer(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		// idle() lets the click's follow-up run, such as saving the token, showing the next dialog
		// or finishing the screen.
		dialog.getButton(button).performClick();
		idle();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, and the file name must match the one the app writes its token
		// to.
		return context().getSharedPreferences("sharedPrefs", 0);
	}

	@Test
	public void shareSendsTheAppLinkByEmailSmsOrTwitterShowsTheFacebookPageAndCancels() throws Exception {
		Activity share = share();
		assertEquals(ShareActivity.class, share.getClass());
		assertEquals("http://www.facebook.com/pages/Jagannath-Temple-Puri/134668906566002",
				shadowOf((WebView) share.findViewById(R.id.wv_like)).getLastLoadedUrl());

		// Email goes through a chooser, and the actual SEND intent is wrapped in its EXTRA_INTENT.
		Intent chooser = click(share, R.id.btn_email);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));

		Intent sms = click(share, R.id.btn_text);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// This MIME type targets the SMS composer, and the text travels in the sms_body extra.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith(LINK));

		Intent tweet = click(share, R.id.btn_twitter);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
		// The link is passed last, as the url parameter after the tweet text.
		assertTrue(tweet.getDataString().endsWith("&url=" + LINK));

		assertEquals(FacebookShare.class.getName(), click(share, R.id.btn_facebook).getComponent().getClassName());
		// Opening Facebook sharing leaves the share screen running, and only Cancel finishes it.
		assertFalse(share.isFinishing());
		share.findViewById(R.id.btn_cancel).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareTabBarOpensEachScreenAtOnce() throws Exception {
		Activity share = share();
		// Parallel arrays: each tab id sits at the same index as the screen it must start,
		// including the share tab starting the share screen again.
		int[] tabs = { R.id.ll_home, R.id.ll_news, R.id.ll_events, R.id.ll_video, R.id.ll_share };
		Class<?>[] screens = { MainMenuActivity.class, NewsListActivity.class, EventListActivity.class,
				VideoListActivity.class, ShareActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(screens[i].getName(), click(share, tabs[i]).getComponent().getClassName());
		}
	}

	@Test
	public void facebookSignsInSavesTheTokenThenSharesTheAppPost() throws Exception {
		Activity facebook = facebook(share());
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		// No token is saved yet, so the latest dialog is the sign-in, with "Log in" and "Cancel"
		// buttons.
		assertEquals("Log in", signIn.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", signIn.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		answer("Facebook", AlertDialog.BUTTON_POSITIVE);
		// Log in makes a token prefixed "token-" with an expiry sixty days ahead, and the app must
		// store both.
		assertTrue(prefs().getString("access_token", "").startsWith("token-"));
		assertTrue(prefs().getLong("access_expires", 0) > System.currentTimeMillis());

		// The feed dialog follows the sign-in at once, and its message includes the link.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(LINK));
		assertFalse(facebook.isFinishing());
		// Share on the feed dialog finishes the Facebook screen.
		answer("Lakeside Shrine", AlertDialog.BUTTON_POSITIVE);
		assertTrue(facebook.isFinishing());
	}

	@Test
	public void facebookReusesASavedTokenUnlessExpiredAndCancelFinishes() throws Exception {
		long now = System.currentTimeMillis();
		// A token that expires a minute from now is still valid, so the feed dialog comes first
		// and no sign-in is shown.
		prefs().edit().putString("access_token", "saved").putLong("access_expires", now + 60000).commit();
		Activity share = share();
		Activity facebook = facebook(share);
		answer("Lakeside Shrine", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(facebook.isFinishing());
		assertEquals("saved", prefs().getString("access_token", null));

		// With the expiry moved into the past the saved token is invalid, so sign-in shows again,
		// and cancelling it keeps the old token untouched.
		prefs().edit().putLong("access_expires", now - 60000).commit();
		facebook = facebook(share);
		answer("Facebook", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(facebook.isFinishing());
		assertEquals("saved", prefs().getString("access_token", null));
	}
}
