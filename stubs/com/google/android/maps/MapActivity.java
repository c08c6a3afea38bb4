/*
 * Stand-in for the Google Maps add-on's MapActivity, written for this app.
 * A plain Activity with the one abstract method the add-on asks for; no map service is set up.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
