/*
 * Exercises the news list and details screens against seeded service data. Each test fills the
 * news table through news() or table(), opens the list from the news tab and then checks rows,
 * thumbnails, pull-to-refresh, the offline toast, the details screen and sharing. It also checks
 * how MainActivity's parallel static arrays stay aligned when a field is blank.
 */
package ctl.com.jagannath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {
	/**
	 * Every image path checked here is this prefix followed by the file name taken from the table.
	 */
	static final String IMAGES = "http://media.app-host.example/images/uploaded/";
	/**
	 * Toast text the list is expected to show when a refresh cannot reach the service.
	 */
	static final String OFFLINE = "You are not connected to the Internet or Network is too slow";

	@Test
	public void newsListShowsTheServiceItemsWithThumbnailsRefreshesAndToastsWhenUnreachable() throws Exception {
		news();
		// The count passed is one more than the two news items, because row 0 is a header with no
		// news name, as the last test shows.
		openList(R.id.ll_news, 3);
		View first = row(1);
		View second = row(2);
		assertEquals("Rath Yatra", text(first, R.id.tv_n_name));
		assertEquals("The chariot festival", text(first, R.id.tv_n_details));
		assertEquals("Snana Purnima", text(second, R.id.tv_n_name));
		loaded(first.findViewById(R.id.img_news_list), IMAGES + "rath.png");
		loaded(second.findViewById(R.id.img_news_list), IMAGES + "snana.png");

		// The table now holds a single item, so a refresh that really refetches must shrink the
		// list to two entries: the header plus that item.
		table("getjagannathNews", NEWS, "9\tChandan Yatra\tThe sandalwood festival\t2014-05-02\tsnana.png");
		pull();
		waitFor("the refreshed rows", () -> list.getAdapter().getCount() == 2);
		assertEquals("Chandan Yatra", text(row(1), R.id.tv_n_name));

		// With the proxy port set to 1 the next pull cannot reach the service, so the toast shows
		// and the rows from the last good fetch stay in place.
		System.setProperty("http.proxyPort", "1");
		pull();
		waitFor("the toast", () -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Chandan Yatra", text(row(1), R.id.tv_n_name));
	}

	@Test
	public void tappingTheSecondRowOpensThatItemsDetails() throws Exception {
		news();
		openList(R.id.ll_news, 3);
		// List position 2 is the second item, so its details show that item's title, date, text
		// and image.
		Activity details = tap(2);
		assertTrue(details instanceof NewsDetailsActivity);
		assertEquals("Snana Purnima", text(details, R.id.tv_n_title));
		assertEquals("2014-06-13", text(details, R.id.tv_n_date));
		assertEquals("The bathing festival", text(details, R.id.tv_n_details));
		loaded(details.findViewById(R.id.imageView), IMAGES + "snana.png");
		// Back finishes the details screen rather than starting another.
		details.findViewById(R.id.btn_back).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void shareSendsTheItemByEmailOrSmsOrCancels() throws Exception {
		news();
		openList(R.id.ll_news, 3);
		Activity details = tap(1);
		// The shared text is the title, then "Start On:" with the date, then the details, each
		// part separated by a blank line.
		String msg = "Rath Yatra\n\nStart On: 2014-06-29\n\nThe chariot festival";
		assertSharesByEmailOrSms(details, R.id.btn_share, "I thought you would be interested in this news Jagannath Temple.",
				msg);
	}

	@Test
	public void anEmptyFieldKeepsTheArraysAlignedAndTheHeaderIsNotARow() throws Exception {
		// The middle row leaves both the details and the image fields empty, between two full
		// rows.
		table("getjagannathNews", NEWS, "7\tRath Yatra\tThe chariot festival\t2014-06-29\trath.png",
				"9\tChandan Yatra\t\t2014-05-02\t", "8\tSnana Purnima\tThe bathing festival\t2014-06-13\tsnana.png");
		openList(R.id.ll_news, 4);
		assertArrayEquals(new String[] { "7", "9", "8" }, MainActivity.News_Id);
		assertArrayEquals(new String[] { "Rath Yatra", "Chandan Yatra", "Snana Purnima" }, MainActivity.News_Name);
		// A blank details field is stored as a single space, so index 1 in every array still
		// belongs to the same item.
		assertArrayEquals(new String[] { "The chariot festival", " ", "The bathing festival" }, MainActivity.News_Desc);
		assertArrayEquals(new String[] { "2014-06-29", "2014-05-02", "2014-06-13" }, MainActivity.n_Date_Start);
		// A blank image name becomes news.png under the same prefix.
		assertArrayEquals(new String[] { IMAGES + "rath.png", IMAGES + "news.png", IMAGES + "snana.png" },
				MainActivity.nImage_Path);

		// Row 0 has no news name view, and tapping row 1 opens the first item, so list positions
		// run one ahead of array indexes.
		assertNull(row(0).findViewById(R.id.tv_n_name));
		Activity details = tap(1);
		assertEquals("Rath Yatra", text(details, R.id.tv_n_title));
	}
}
