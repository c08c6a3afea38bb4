package ctl.com.jagannath;

import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

/**
 * Shows the temple (Jagannath Temple, Puri) on a map at street level, with zoom controls.
 */
public class Map_View extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		MapView mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setCenter(new GeoPoint(19804800, 85817900));
		mapView.getController().setZoom(17);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
