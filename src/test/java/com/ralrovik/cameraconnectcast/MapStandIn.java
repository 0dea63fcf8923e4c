// Stand-in for the Google Maps SDK, which cannot draw here (it needs Play services): the fragment's map gets ready and keeps the camera position and markers it is given.
package com.ralrovik.cameraconnectcast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** Tests use it with {@code @Config(shadows = {...}, instrumentedPackages = "com.google.android.gms.maps")}. */
public class MapStandIn
{
    /**
     * Set by newLatLng, not by moveCamera, so it holds the last position turned into a
     * CameraUpdate, whether or not that update was applied.
     */
    public static LatLng camera;
    /**
     * Positions of added markers, in order; the map's clear() and clear() here both empty it.
     */
    public static final List<LatLng> markers = new ArrayList<>();

    /**
     * Resets both static fields; nothing else sets camera back to null.
     */
    static void clear()
    {
        camera = null;
        markers.clear();
    }

    /** The fragment's map is ready once the main thread runs on. */
    @Implements(SupportMapFragment.class)
    public static class Fragment_
    {
        @Implementation
        public void getMapAsync(OnMapReadyCallback callback)
        {
            // The GoogleMap is built through its shadowed constructor, which ignores the null
            // delegate, so no Play services code is reached.
            GoogleMap map = Shadow.newInstance(GoogleMap.class, new Class<?>[]{IGoogleMapDelegate.class}, new Object[]{null});
            // Posting delays onMapReady until the main looper runs, so the callback never fires
            // inside getMapAsync itself.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    @Implements(GoogleMap.class)
    public static class Map_
    {
        @Implementation
        protected void __constructor__(IGoogleMapDelegate delegate)
        {
        }

        /**
         * Does nothing, because the target was already recorded when newLatLng built the update.
         */
        @Implementation
        public void moveCamera(CameraUpdate update)
        {
        }

        @Implementation
        public void clear()
        {
            markers.clear();
        }

        @Implementation
        public Marker addMarker(MarkerOptions options)
        {
            // Only the position is kept; the null return leaves callers with no Marker object.
            markers.add(options.getPosition());
            return null;
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class Updates_
    {
        @Implementation
        public static CameraUpdate newLatLng(LatLng position)
        {
            camera = position;
            // Shadow.newInstance runs CameraUpdate's constructor with the wrapped position, giving
            // callers a non-null update to pass to moveCamera.
            return Shadow.newInstance(CameraUpdate.class, new Class<?>[]{com.google.android.gms.dynamic.IObjectWrapper.class},
                    new Object[]{ObjectWrapper.wrap(position)});
        }
    }
}
