/*
 * Stand-in for the Google Maps add-on's MapController, written for this app.
 * It only keeps the centre and zoom level of its MapView; nothing is animated or rendered.
 */
package com.google.android.maps;

public class MapController {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	GeoPoint getCenter() {
		return center;
	}

	int getZoom() {
		return zoom;
	}
}
