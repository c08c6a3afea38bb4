/*
 * Stand-in for the Facebook Android SDK's DialogError, written for this app.
 * Just a message; the stand-in's dialogs never raise it.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
