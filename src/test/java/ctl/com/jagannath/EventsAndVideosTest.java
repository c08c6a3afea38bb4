package ctl.com.jagannath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventsAndVideosTest extends AppTestBase {
	/**
	 * Url prefix for event images. The row's image_path is appended, and an empty image_path gives
	 * event.png, as the second event shows.
	 */
	static final String EVENT_IMAGES = "http://content.example/images/uploaded/";
	/**
	 * Url prefix for video icons. An empty media_icon gives news.png, as the second video shows.
	 */
	static final String ICONS_URL = "http://media.templeservice.example/images/icons/";

	/**
	 * Three rows means the header plus the two events, so position 1 is Rath Yatra and position 2
	 * is Bahuda Yatra.
	 */
	private Activity eventDetails(int position) throws Exception {
		events();
		openList(R.id.ll_events, 3);
		return tap(position);
	}

	@Test
	public void eventsListShowsTheServiceItemsWithImagesRefreshesAndToastsWhenUnreachable() throws Exception {
		events();
		openList(R.id.ll_events, 3);
		View first = row(1);
		View second = row(2);
		assertEquals("Rath Yatra", text(first, R.id.tv_e_name));
		assertEquals("2014-06-29", text(first, R.id.tv_e_date));
		assertEquals("Time : 07:30 AM", text(first, R.id.tv_e_time));
		assertEquals("Bahuda Yatra", text(second, R.id.tv_e_name));
		loaded(first.findViewById(R.id.img_image), EVENT_IMAGES + "chariot.png");
		loaded(second.findViewById(R.id.img_image), EVENT_IMAGES + "event.png");

		// A new one-row table, so after the pull the adapter holds the header plus one row, which
		// is 2.
		table("getjagannathEvents", EVENTS, "Snana Purnima\tThe bathing\t05:00 AM\t09:00 AM\tSnana Mandap\t2014-06-13\t");
		pull();
		waitFor("the refreshed rows", () -> list.getAdapter().getCount() == 2);
		assertEquals("Snana Purnima", text(row(1), R.id.tv_e_name));

		// Port 1 sends the refresh to a port with no service. The list must keep its old row and
		// only show the toast.
		System.setProperty("http.proxyPort", "1");
		pull();
		waitFor("the toast", () -> "You are not connected to the Internet or Network is too slow"
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Snana Purnima", text(row(1), R.id.tv_e_name));
	}

	@Test
	public void eventDetailsShowTheTappedEventAndHomeGoesToTheSplashAfterTheFade() throws Exception {
		Activity details = eventDetails(2);
		assertTrue(details instanceof EventDetailsActivity);
		assertEquals("Bahuda Yatra", text(details, R.id.tv_e_name));
		assertEquals("Location: Gundicha Temple", text(details, R.id.tv_e_location));
		assertEquals("Start Time: 04:00 PM", text(details, R.id.tv_e_time));
		assertEquals("2014-07-07", text(details, R.id.tv_e_date));
		assertEquals("The return journey", text(details, R.id.tv_e_details));
		loaded(details.findViewById(R.id.imageView), EVENT_IMAGES + "event.png");

		details.findViewById(R.id.btn_home).performClick();
		// Home only starts the fade. The splash is started once the paused looper's clock has
		// moved on 1500 ms.
		assertTrue(details.findViewById(R.id.rl_main).getAnimation() != null);
		assertNull(shadowOf(details).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent splash = shadowOf(details).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), splash.getComponent().getClassName());
	}

	@Test
	public void calendarOpensTheEditorWithTheEventsBeginAndEndTimes() throws Exception {
		Activity details = eventDetails(2);
		details.findViewById(R.id.btn_calendar).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Event \"Bahuda Yatra\" added to Calender", text(dialog.getWindow().getDecorView(), R.id.tv_remainder));
		dialog.findViewById(R.id.btn_ok_remainder).performClick();
		assertFalse(dialog.isShowing());

		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		Calendar time = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the expected times match minute-exact
		// values in the default time zone.
		time.clear();
		// Begin is Event_Date plus the Time_Zone column: 04:00 PM becomes 16:00 on 2014-07-07. End
		// comes from uTime: 08:30 PM becomes 20:30.
		time.set(2014, Calendar.JULY, 7, 16, 0);
		assertEquals(time.getTimeInMillis(), edit.getLongExtra("beginTime", 0));
		time.set(2014, Calendar.JULY, 7, 20, 30);
		assertEquals(time.getTimeInMillis(), edit.getLongExtra("endTime", 0));
		assertEquals("Bahuda Yatra", edit.getStringExtra("title"));

		// The empty uTime column means no end time. The dialog then reports failure and no editor
		// is started.
		table("getjagannathEvents", EVENTS, "Chandan Yatra\tThe sandalwood festival\t06:00 AM\t\tNarendra Tank\t2014-05-02\t");
		pull();
		waitFor("the refreshed rows", () -> list.getAdapter().getCount() == 2);
		// After the refresh the only event is at position 1, and tap opens its details screen
		// again.
		details = tap(1);
		details.findViewById(R.id.btn_calendar).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Event \"Chandan Yatra\" could not be added to Calender",
				text(dialog.getWindow().getDecorView(), R.id.tv_remainder));
		dialog.findViewById(R.id.btn_ok_remainder).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheEventByEmailOrSmsOrCancels() throws Exception {
		Activity details = eventDetails(1);
		// The message is built as name, start time, date and location, then the description,
		// separated by blank lines.
		String msg = "Rath Yatra\n\nStart Time : 07:30 AM\n\nOn 2014-06-29    At :Grand Road\n\nThe chariot festival";
		assertSharesByEmailOrSms(details, R.id.btn_share, "I thought you would be interested in this event from Hillside Sanctuary.",
				msg);
	}

	@Test
	public void videosListShowsEachVideosTitleDateAndIconAndRefreshes() throws Exception {
		videos();
		openList(R.id.ll_video, 3);
		View first = row(1);
		View second = row(2);
		assertEquals("Rath Yatra live", text(first, R.id.tv_v_name));
		assertEquals("Uploaded on : 2014-06-29", text(first, R.id.tv_v_date));
		assertEquals("Snana Purnima", text(second, R.id.tv_v_name));
		assertEquals("Uploaded on : 2014-06-13", text(second, R.id.tv_v_date));
		loaded(first.findViewById(R.id.img_v_list), ICONS_URL + "rathyatra.png");
		loaded(second.findViewById(R.id.img_v_list), ICONS_URL + "news.png");

		table("getjagannathMedia", MEDIA, "Chandan Yatra\thttp://media.example/films/chandan.mp4\t\t2014-05-02");
		pull();
		waitFor("the refreshed rows", () -> list.getAdapter().getCount() == 2);
		assertEquals("Chandan Yatra", text(row(1), R.id.tv_v_name));
	}

	@Test
	public void tappingAVideoRowPlaysThatRowsLink() throws Exception {
		videos();
		openList(R.id.ll_video, 3);
		// Position 2 is the second video. Its link is played, which shows the player maps the row
		// position back past the header.
		Activity player = tap(2);
		assertTrue(player instanceof VideoViewActivity);
		VideoView video = player.findViewById(R.id.video_View);
		assertEquals("http://media.example/films/snana.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}
}
