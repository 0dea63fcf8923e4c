/*
 * Map steps that wait for a Google Maps instance and then act on it. The two getMapAsync steps
 * first pass the shared main-thread check. Each then hands its callback to the lifecycle
 * delegate's map delegate when that exists. Otherwise it queues the callback in pendingCallbacks,
 * so the callback runs once the map delegate is created. The middle step moves the map camera to a
 * location and then sends transaction code 14 straight to the map delegate's binder. A
 * RemoteException from that call goes to Internal.rethrow, and no further steps run.
 */
package unnamed;

import android.os.RemoteException;
import com.google.android.gms.wearable.internal.zzhk;
import com.ralrovik.commonlib.views.CustomViewPager;
import com.ralrovik.commonlib.views.HistogramView;
import unnamed.Internal;
import unnamed.SharedElementCallbackAdapter;
import unnamed.EmptyMarker;
import unnamed.FragmentHost;
import unnamed.MapDelegateProxy;
import unnamed.InsetsCompat;
import unnamed.ViewerDoubleTapListener;
import unnamed.Toaster;
import unnamed.AppHelper;
import unnamed.ViewerGestureListener;
import unnamed.FragmentTransactionRecord;
import unnamed.MapLifecycleDelegate;
import unnamed.MessageListener;
import unnamed.ns0;
import unnamed.ControlMessage;
import unnamed.WearMessages;
import unnamed.DialogButtonListener;
import unnamed.MapViewFragment;
import unnamed.ViewerDelayedTask;
import unnamed.ActivitySetup;
import unnamed.BinderBase;
import unnamed.AnchorTypes;
import unnamed.CameraUpdates;
import unnamed.StillSizeSettings;
import unnamed.zf0;

// Inlined Google Maps internals moved verbatim out of ImageViewerActivity (each in a method named after the one it stood in):
// SupportMapFragment.getMapAsync and a raw map-delegate binder call; the live file calls the real maps library. Left out of the build.
final class ImageViewerActivityRemovedParts {
    /**
     * Holds the map steps of the viewer screen, each under its own method.
     */
    static final class ImageViewerActivity {
    void showObjectInfoPart() {
                ns0.g("getMapAsync must be called on the main thread.");
                // The lifecycle delegate owns both the map delegate, which may still be null, and
                // the queue of callbacks waiting for it.
                MapLifecycleDelegate lifecycle = mapFragment.lifecycleDelegate;
                StillSizeSettings delegate = (StillSizeSettings) lifecycle.delegate;
                // A null delegate means the map is not yet created, so the callback cannot be
                // handed over now.
                if (delegate != null) {
                    delegate.getMapAsync(readyCallback);
                } else {
                    // map not created yet: keep the callback until it is
                    ((ArrayList) lifecycle.pendingCallbacks).add(readyCallback);
                }
    }

    void showObjectInfoPart2() {
                            // The camera update is requested before the binder call, so the
                            // location is set when transaction 14 runs.
                            googleMap.transactRequest(CameraUpdates.newLatLng(loc));
                            AppHelper map = googleMap;
                            try {
                                // direct call with code 14 on the map delegate
                                BinderBase mapDelegate = (MapDelegateProxy) map.delegate;
                                // A fresh data parcel from obtainData is passed with code 14; no
                                // argument is written into it here.
                                mapDelegate.transact(mapDelegate.obtainData(), 14);
                            } catch (RemoteException e) {
                                // The remote failure is passed on instead of swallowed, and the
                                // return skips anything after the call.
                                Internal.rethrow(e);
                                return;
                            }
    }

    /**
     * Follows the same pattern as the first step but queues or delivers locationCallback instead
     * of readyCallback.
     */
    void showObjectInfoPart3() {
                        ns0.g("getMapAsync must be called on the main thread.");
                        MapLifecycleDelegate lifecycle = mapFragment.lifecycleDelegate;
                        StillSizeSettings delegate = (StillSizeSettings) lifecycle.delegate;
                        // When the map exists, locationCallback is delivered at once rather than
                        // queued.
                        if (delegate != null) {
                            delegate.getMapAsync(locationCallback);
                        } else {
                            ((ArrayList) lifecycle.pendingCallbacks).add(locationCallback);
                        }
    }

    }
}
