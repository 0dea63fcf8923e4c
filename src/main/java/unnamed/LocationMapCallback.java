package unnamed;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Shows a photo's GPS position on the viewer's map once the map is ready (when the panel asked
 * for it before): the map replaces the coordinate text, centred on a single marker.
 */
public final class LocationMapCallback implements OnMapReadyCallback {
    public final ImageViewerActivity activity;
    public final ImageMetadata exif;

    public LocationMapCallback(ImageViewerActivity activity, ImageMetadata exif) {
        this.activity = activity;
        this.exif = exif;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        activity.googleMap = map;
        // Another photo may be on screen by now.
        if (activity.currentInfo != exif || activity.mapFragment == null) {
            return;
        }
        View mapView = activity.mapFragment.getView();
        if (mapView == null) {
            return;
        }
        mapView.setVisibility(View.VISIBLE);
        activity.slidingPanel.setViewToPreventDrag(mapView);
        activity.gpsView.setVisibility(View.GONE);
        LatLng loc = new LatLng(exif.latitude, exif.longitude);
        map.moveCamera(CameraUpdateFactory.newLatLng(loc));
        map.clear();
        map.addMarker(new MarkerOptions().position(loc));
    }
}
