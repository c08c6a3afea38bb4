/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner, written for this app.
 * Only the constructor exists: the app never makes requests through it, so none are provided.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
