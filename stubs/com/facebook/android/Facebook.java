/*
 * Stand-in for the Facebook Android SDK's Facebook class, written for this app.
 * Facebook's sign-in service is not used: authorize() and dialog() show plain AlertDialogs, and
 * "logging in" or "sharing" only makes up a token or post id locally. Nothing is sent to Facebook,
 * the permissions and action are ignored, and no single sign-on activity is started.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	private static final long SIXTY_DAYS_MS = 60L * 24 * 60 * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/** True for a token that has not expired; an expiry of 0 means it never expires. */
	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Facebook");
		builder.setMessage("Log in to share from this app");
		builder.setCancelable(false);
		builder.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setAccessToken("token-" + UUID.randomUUID());
				setAccessExpires(System.currentTimeMillis() + SIXTY_DAYS_MS);
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				// seconds until the token expires
				values.putString("expires_in", String.valueOf(SIXTY_DAYS_MS / 1000));
				listener.onComplete(values);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
		builder.show();
	}

	/** Nothing to do: the stand-in signs in inside its own dialog. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle params,
			final DialogListener listener) {
		StringBuilder message = new StringBuilder();
		String[] keys = { "caption", "description", "link" };
		for (String key : keys) {
			String value = params.getString(key);
			if (value != null) {
				if (message.length() > 0) {
					message.append('\n');
				}
				message.append(value);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(params.getString("name"));
		builder.setMessage(message.toString());
		builder.setCancelable(false);
		builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Bundle values = new Bundle();
				values.putString("post_id", "post-" + UUID.randomUUID());
				listener.onComplete(values);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
		builder.show();
	}

	public static interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
