/*
 * Checks how a GCM push message becomes a notification and where tapping it leads. push() clears
 * old notifications, broadcasts a RECEIVE intent carrying title, messageId and message, runs the
 * GCMIntentService that the broadcast starts, and waits for exactly one notification and a
 * released wake lock. opens() reads the intent a notification would fire. tap() launches that
 * screen and waits for it to start the next one. The message title picks the target: "View News",
 * "View Event", or the splash for any other title.
 */
package ctl.com.jagannath;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends AppTestBase {

	/** Delivers a message as GCM would and returns the notification it posts. */
	private Notification push(String title, String messageId, String message) throws Exception {
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first so that the single notification counted afterwards comes from this
		// message.
		manager.cancelAll();
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title)
				.putExtra("messageId", messageId).putExtra("message", message);
		// The broadcast is limited to the app's package, and it is expected to start exactly the
		// service checked next.
		context().sendBroadcast(receive.setPackage("ctl.com.jagannath"));
		idle();
		Intent started = shadowOf(context()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built from
		// the captured intent and given one start command.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		waitFor("the notification and the wake lock let go", () -> shadowOf(manager).size() == 1
				&& ShadowPowerManager.getLatestWakeLock() != null && !ShadowPowerManager.getLatestWakeLock().isHeld());
		// The lock was taken exactly once and then released, not left held.
		assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Jagannath Temple", notification.extras.getString(Notification.EXTRA_TITLE));
		return notification;
	}

	private static Intent opens(Notification notification) {
		// The pending intent's saved intent is the one a tap would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Opens the screen the notification names, as a tap on it would. */
	private Activity tap(Notification notification) throws Exception {
		Intent intent = opens(notification);
		// The class is read from the intent, so the same helper opens the news list, the event
		// list or the splash.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity list = Robolectric.buildActivity(type, intent).setup().get();
		// The opened list screen is expected to move on by itself to a details screen or the
		// splash, and it may need background loading before it does.
		waitFor("the next screen", () -> shadowOf(list).peekNextStartedActivity() != null);
		return list;
	}

	@Test
	public void pushMessageNotifiesWithAWakeLockAndOpensTheScreenItsTitleNames() throws Exception {
		Notification news = push("View News", "7", "Rath Yatra today");
		assertEquals("News from Jagannath Temple...\n\nRath Yatra today", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(GCMNewsListActivity.class.getName(), opens(news).getComponent().getClassName());
		// For news, the messageId travels as the Id extra.
		assertEquals("7", opens(news).getStringExtra("Id"));

		Intent event = opens(push("View Event", "3", "Bahuda Yatra"));
		assertEquals(GCMEventListActivity.class.getName(), event.getComponent().getClassName());
		// For events, the message text, not the messageId, travels as the Id extra.
		assertEquals("Bahuda Yatra", event.getStringExtra("Id"));

		assertEquals(MainActivity.class.getName(), opens(push("Greetings", "4", "Jai Jagannath")).getComponent().getClassName());
	}

	@Test
	public void newsPushOpensThatNewsItemsDetailsOrTheSplashForAnUnknownId() throws Exception {
		news();
		Activity details = follow(tap(push("View News", "8", "Snana Purnima")));
		// Id 8 is the second news item, so the details open with Position 2, matching the
		// header-offset rows.
		assertEquals(2, details.getIntent().getIntExtra("Position", 0));
		assertEquals("Snana Purnima", ((TextView) details.findViewById(R.id.tv_n_title)).getText().toString());

		// An id missing from the news table sends the user to the splash screen.
		assertEquals(MainActivity.class.getName(), next(tap(push("View News", "99", "Old news"))));

		// After the table changes, id 9 must be found, so the lookup has to use the newly fetched
		// data and not the earlier rows.
		table("getjagannathNews", NEWS, "9\tChandan Yatra\tThe sandalwood festival\t2014-05-02\tidol.png");
		assertEquals(NewsDetailsActivity.class.getName(), next(tap(push("View News", "9", "Chandan Yatra"))));
	}

	@Test
	public void eventPushOpensThatEventsDetailsOrTheSplashForAnUnknownName() throws Exception {
		events();
		Activity details = follow(tap(push("View Event", "1", "Bahuda Yatra")));
		assertEquals(2, details.getIntent().getIntExtra("Position", 0));
		assertEquals("Bahuda Yatra", ((TextView) details.findViewById(R.id.tv_e_name)).getText().toString());

		// The seeded events are Rath Yatra and Bahuda Yatra, so a push naming Chandan Yatra falls
		// back to the splash.
		assertEquals(MainActivity.class.getName(), next(tap(push("View Event", "2", "Chandan Yatra"))));
	}
}
