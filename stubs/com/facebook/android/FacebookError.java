/*
 * Stand-in for the Facebook Android SDK's FacebookError, written for this app.
 * Just a message; the stand-in never raises it.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
