/*
 * Posts a link to the app on the user's Facebook feed through the legacy Facebook SDK, then closes
 * itself. onCreate restores a saved access token and expiry. If the session is still valid it
 * opens the feed dialog at once; otherwise it runs authorization first and saves the new token
 * before opening it. Success, cancel or error in either dialog finishes the activity, and
 * onActivityResult forwards results to the SDK so authorization can complete.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookShare extends Activity {

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences sharedPrefs;
	/**
	 * Static, so the last token read or granted is shared by every instance of this class.
	 */
	static String access_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_share);

		mAsyncRunner = new AsyncFacebookRunner(facebook);

		// The token and expiry are read from and written to the "sharedPrefs" file.
		sharedPrefs = getSharedPreferences("sharedPrefs",
				Context.MODE_PRIVATE);
		access_token = sharedPrefs.getString("access_token", null);
		long expires = sharedPrefs.getLong("access_expires", 0);
		// A missing token or an expiry of 0 means nothing was saved, and the SDK keeps its
		// defaults.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		if (!facebook.isSessionValid()) {
			// The listener receives the outcome. On success the token and expiry are written with
			// commit before the feed dialog opens, so later launches skip authorization while the
			// session stays valid.
			facebook.authorize(FacebookShare.this, new String[] { "email",
					"publish_stream", "offline_access" }, -1,
					new Facebook.DialogListener() {
						public void onCancel() {
							FacebookShare.this.finish();
							FacebookShare.this.overridePendingTransition(0, 0);

						}

						public void onComplete(Bundle values) {
							access_token = facebook.getAccessToken();

							SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
							prefsEditor.putLong("access_expires",
									facebook.getAccessExpires());
							prefsEditor.putString("access_token", access_token);
							prefsEditor.commit();

							facebook.setAccessToken(access_token);
							facebook.setAccessExpires(facebook.getAccessExpires());

							publishFeedDialog();
						}

						public void onFacebookError(FacebookError e) {
							FacebookShare.this.finish();
						}

						public void onError(DialogError e) {
							FacebookShare.this.finish();
						}

					});
		} else {
			publishFeedDialog();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the SDK finish an authorization that ran in another activity and returned its
		// result here.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", "Lakeside Shrine");
		params.putString("caption", "An Android Application.");
		params.putString(
				"description",
				"Download this android application from this link\n"
						+ "https://play.google.com/store/apps/details?id=ctl.com.jagannath");
		params.putString("link",
				"https://play.google.com/store/apps/details?id=ctl.com.jagannath");
		params.putString("picture",
				"http://content.example/images/AppIcon.jpg");

		// The feed dialog posts the fixed name, caption, description, link and picture set above;
		// the user can still cancel it, which also finishes the activity.
		facebook.dialog(FacebookShare.this, "feed", params,
				new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {
						FacebookShare.this.finish();
					}

					@Override
					public void onError(DialogError e) {
						FacebookShare.this.finish();
					}

					@Override
					public void onComplete(Bundle values) {
						FacebookShare.this.finish();
						FacebookShare.this.overridePendingTransition(0, 0);
					}

					@Override
					public void onCancel() {
						FacebookShare.this.finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first back event leaves without animation; repeats and all other keys get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			this.overridePendingTransition(0, 0);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
