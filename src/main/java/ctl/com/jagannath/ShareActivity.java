/*
 * Shows a sharing screen that offers the app's download message by email, text message, a Facebook
 * screen or a tweet, with a Facebook page embedded in a web view. onCreate binds every share
 * button and bottom-bar tab to this activity as its one click listener. onClick then tells them
 * apart by view id and either sends a share intent, closes the screen, or opens another section
 * with no transition animation. The web view reloads the page when its current URL contains
 * close_popup.php.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ShareActivity extends Activity implements View.OnClickListener {

	Button email, sms, facebook, twitter, cancel;
	/**
	 * Body text for both the email and the SMS intents; it is set once in onCreate.
	 */
	String msg;
	WebView wv_like;
	private LinearLayout ll_home, ll_event,ll_news,ll_video,ll_share;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_share);
		email = (Button) findViewById(R.id.btn_email);
		sms = (Button) findViewById(R.id.btn_text);
		facebook = (Button) findViewById(R.id.btn_facebook);
		twitter = (Button) findViewById(R.id.btn_twitter);
		cancel = (Button) findViewById(R.id.btn_cancel);
		msg = "I found Jagannath Temple very interesting. I thought you would be interested to download it. You can download this application from this link \n\nhttps://play.google.com/store/apps/details?id=ctl.com.jagannath";
		ll_home = (LinearLayout)findViewById(R.id.ll_home);
		ll_news = (LinearLayout)findViewById(R.id.ll_news);
		ll_event = (LinearLayout)findViewById(R.id.ll_events);
		ll_video = (LinearLayout)findViewById(R.id.ll_video);
		ll_share = (LinearLayout)findViewById(R.id.ll_share); 
		
		// Each tab and button uses this activity as its listener, so a new clickable view also
		// needs a case in onClick or it falls to the default and does nothing.
		ll_home.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		ll_event.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		
		email.setOnClickListener(this);
		sms.setOnClickListener(this);
		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
		cancel.setOnClickListener(this);
		wv_like = (WebView) findViewById(R.id.wv_like);

		// Final so that the anonymous WebViewClient below can reload this same page once the login
		// popup closes.
		final String url = "http://www.facebook.com/pages/Jagannath-Temple-Puri/134668906566002";
		
		
		try {
			// Any exception from enabling JavaScript or loading the page is only logged, so the
			// buttons and tabs still work without the embedded page.
			wv_like.getSettings().setJavaScriptEnabled(true);
			wv_like.loadUrl(url);
		} catch (Exception e) {
			Log.v("Error:  ", e.toString());
		}
		

		wv_like.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.v("ReceivedError:  ", description);
			}

			@Override
			public void onPageFinished(WebView view, String finishedUrl) {
				// Reads the view's current URL rather than finishedUrl, so the check looks at
				// wherever the view has ended up.
				String t = wv_like.getUrl();
				Log.v("URL :  ", t);
				// After the login popup closes, go back to the page
				if (t.indexOf("close_popup.php") != -1) {
					Log.v("log in:  ", "i am in");
					wv_like.loadUrl(url);
				} else {
					Log.v("else :  ", t);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_email:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The plain text type lets the chooser list any app that accepts shared text, not only
			// mail apps.
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Jagannath Temple Android Applicaton");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(emailIntent, "Email:"));
			break;
		case R.id.btn_text:
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", msg);
			sendIntent.setType("vnd.android-dir/mms-sms");
			// exit_on_sent asks the messaging app to return here once the message has been sent.
			sendIntent.putExtra("exit_on_sent", true);
			// A device with no app for this type, such as a tablet, is told so
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException activityException) {
				Toast.makeText(this, activityException.toString(), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.ll_home:
			Intent chng_view1 = new Intent(this,MainMenuActivity.class);
			startActivity(chng_view1);
			// Zero animation ids make the switch instant; every tab case does the same.
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_news:
			Intent chng_view2 = new Intent(this,NewsListActivity.class);
			startActivity(chng_view2);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_events:
			Intent chng_view3 = new Intent(this,EventListActivity.class);
			startActivity(chng_view3);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_video:
			Intent chng_view4 = new Intent(this,VideoListActivity.class);
			startActivity(chng_view4);
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_share:
			// Tapping the share tab starts another copy of this screen on top of the current one.
			Intent chng_view5 = new Intent(this,ShareActivity.class);
			startActivity(chng_view5);
			overridePendingTransition(0, 0);
			break;
		case R.id.btn_twitter:
			// The tweet text and the store link go as query parameters, and the link opens in
			// whatever app handles it.
			String tweetUrl = "https://twitter.com/intent/tweet?text=I found Jagannath Temple very interesting. You can download this application from this link &url=https://play.google.com/store/apps/details?id=ctl.com.jagannath";
			Uri uri = Uri.parse(tweetUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));

			break;
		case R.id.btn_facebook:
			// Facebook sharing is handled by a separate activity of this app instead of an intent
			// to another app.
			Intent chng_view = new Intent(this, FacebookShare.class);
			startActivity(chng_view);
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}

	}

}
