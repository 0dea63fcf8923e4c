package unnamed;

import android.os.WorkSource;
import unnamed.ApiOptionsDefaults;
import unnamed.ApiSettings;
import unnamed.CallbackExecutor;
import unnamed.EmptyMarker;
import unnamed.ListenerHolder;
import unnamed.ListenerHolders;
import unnamed.ListenerOwner;
import unnamed.LocationRegistration;
import unnamed.MainExecutor;
import unnamed.NotificationBuilder;
import unnamed.NotificationStyle;
import unnamed.PropertyCommand;
import unnamed.RegistrationBuilder;
import unnamed.RemoveListenerRequest;
import unnamed.ServiceCompat;
import unnamed.StillSizeSettings;
import unnamed.TaskBuilder;
import unnamed.TrackerStateListener;

// Inlined Play services location internals moved verbatim out of LocationService (in a method named after the one it stood in): the
// hand-built listener registration and last-location call; the live file calls FusedLocationProviderClient directly. Left out of the build.
final class LocationServiceRemovedParts {
    static final class LocationService {
    void startLocationUpdatesPart() {
        String listenerType = LocationListenerImpl.class.getSimpleName();
        ListenerHolder listenerHolder = ListenerHolders.create(locationListener, looper, listenerType);
        LocationRegistration registration = new LocationRegistration();
        registration.client = locationClient;
        registration.active = true;
        registration.listenerHolder = listenerHolder;
        StillSizeSettings registerCall = new StillSizeSettings(registration, locationRequest, (byte) 26);
        RegistrationBuilder registrationBuilder = StillSizeSettings.registrationBuilder();
        registrationBuilder.registerCall = registerCall;
        registrationBuilder.unregisterCall = registration;
        registrationBuilder.listenerHolder = listenerHolder;
        registrationBuilder.methodKey = 2436;
        locationClient.registerListener(registrationBuilder.build());

        TaskBuilder taskBuilder = TaskBuilder.builder();
        taskBuilder.call = MainExecutor.locationCall;
        taskBuilder.methodKey = 2414;
        locationClient.execute(0, taskBuilder.build()).addOnSuccessListener(new PropertyCommand(this, (byte) 19));
    }

    }
}
