/*
 * Stand-in for the Google Maps add-on's MapView, written for this app.
 * No map is rendered: it draws a flat light green placeholder with a small red dot at its centre.
 * The API key is ignored and the built-in zoom controls are never shown.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private static final int BACKGROUND = Color.rgb(200, 230, 200);

	private final MapController controller = new MapController(this);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.RED);
	}

	public MapView(Context context, String apiKey) {
		super(context);
		dotPaint.setColor(Color.RED);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		// The stand-in has no zoom controls to show.
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public int getZoomLevel() {
		return controller.getZoom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND);
		float radius = 6 * getResources().getDisplayMetrics().density;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
	}
}
