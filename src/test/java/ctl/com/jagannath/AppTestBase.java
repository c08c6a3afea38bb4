package ctl.com.jagannath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webservice.TempleWebService;

/**
 * Runs the app against the web service stand-in, started on data the test writes and reached
 * through the JVM's proxy setting, as the app would reach the real service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String NEWS = "id\tNews_Title\tNews_Description\tDate_Start\timage_path";
	static final String EVENTS = "Event_Name\tEvent_Description\tTime_Zone\tuTime\tLocation\tEvent_Date\timage_path";
	static final String MEDIA = "video_title\tvideo_link\tmedia_icon\tuploaded_on";
	static final String ICONS = "landing_page\tnews_icon\tevent_icon\tdonation_icon\tabout_icon";
	static final File SAMPLE_IMAGE = new File("stubs/webservice/sample/images/icons/landing.png");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File data;
	protected TempleWebService service;

	@Before
	public void startService() throws IOException {
		data = tmp.newFolder("data");
		service = TempleWebService.start(data, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		MainActivity.is_n_WebDone = MainActivity.is_e_WebDone = MainActivity.is_v_WebDone = false;
		MainActivity.is_about_WebDone = MainActivity.is_register = false;
		MainActivity.regId = "";
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Lets the calls the test started finish first, so that none answers into the next test. */
	@After
	public void stopService() throws Exception {
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		waitFor("the app's calls", () -> drained.getCount() == 0);
		service.stop();
	}

	/** Writes the rows the stand-in answers for a method; the first row names the fields. */
	protected void table(String method, String... rows) throws IOException {
		Files.write(new File(data, method + ".tsv").toPath(), String.join("\n", rows).getBytes(StandardCharsets.UTF_8));
	}

	/** Puts an image where the stand-in serves /images/{path}. */
	protected File image(String path) throws IOException {
		File file = new File(data, "images/" + path);
		file.getParentFile().mkdirs();
		Files.copy(SAMPLE_IMAGE.toPath(), file.toPath());
		return file;
	}

	protected void news() throws IOException {
		table("getjagannathNews", NEWS, "7\tRath Yatra\tThe chariot festival\t2014-06-29\trath.png",
				"8\tSnana Purnima\tThe bathing festival\t2014-06-13\tsnana.png");
		image("uploaded/rath.png");
		image("uploaded/snana.png");
	}

	protected void events() throws IOException {
		table("getjagannathEvents", EVENTS,
				"Rath Yatra\tThe chariot festival\t07:30 AM\t11:00 AM\tGrand Road\t2014-06-29\tchariot.png",
				"Bahuda Yatra\tThe return journey\t04:00 PM\t08:30 PM\tGundicha Temple\t2014-07-07\t");
		image("uploaded/chariot.png");
		image("uploaded/event.png");
	}

	protected void videos() throws IOException {
		table("getjagannathMedia", MEDIA, "Rath Yatra live\thttp://media.example/films/rath.mp4\trathyatra.png\t2014-06-29",
				"Snana Purnima\thttp://media.example/films/snana.mp4\t\t2014-06-13");
		image("icons/rathyatra.png");
		image("icons/news.png");
	}

	/** The folder MainActivity keeps the five images in, with all five cached, as the splash left it. */
	protected File cacheImages() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Jagannath");
		dir.mkdirs();
		for (String name : MainActivity.ImageName) {
			Files.copy(SAMPLE_IMAGE.toPath(), new File(dir, name).toPath());
		}
		MainActivity.cacheDirectory = dir;
		return dir;
	}

	protected <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that the given one asked for, as Android would. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail("no activity was started from " + from.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class name of the screen the activity last started, or null. */
	protected static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the background work run until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	protected ListView list;

	/** Opens a list from the menu's tab and waits for its rows (header included). */
	protected void openList(int tab, int rows) throws Exception {
		cacheImages();
		Activity menu = start(MainMenuActivity.class);
		menu.findViewById(tab).performClick();
		list = follow(menu).findViewById(R.id.listView);
		waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	protected View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static void loaded(ImageView image, String url) throws Exception {
		assertEquals(url, image.getTag());
		waitFor("the image " + url, () -> image.getDrawable() instanceof BitmapDrawable);
	}

	protected void pull() {
		float[] ys = { 10, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
	}

	protected Activity tap(int position) {
		list.performItemClick(row(position), position, position - 1);
		return follow((Activity) list.getContext());
	}

	/** Opens one of the app's option dialogs with a button and presses one of its options. */
	protected static Dialog press(Activity details, int button, int option) {
		details.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(option).performClick();
		idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	/** The screen's share dialog: Email opens the email chooser and Text the SMS app, both with msg; Cancel starts nothing. */
	protected static void assertSharesByEmailOrSms(Activity screen, int button, String subject, String msg) {
		press(screen, button, R.id.btn_email);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(msg, email.getStringExtra(Intent.EXTRA_TEXT));

		press(screen, button, R.id.btn_text);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(msg, sms.getStringExtra("sms_body"));

		press(screen, button, R.id.btn_cancel);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	static android.app.Application context() {
		return RuntimeEnvironment.getApplication();
	}
}
