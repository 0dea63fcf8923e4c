package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Keeps the viewer's map once it is ready; the info panel then places the photo's marker on it.
 */
public final class MapReadyCallback implements OnMapReadyCallback {
    public final ImageViewerActivity activity;

    public MapReadyCallback(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        activity.googleMap = map;
    }
}
