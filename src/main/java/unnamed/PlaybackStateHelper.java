/*
 * Static pass-throughs that set extras on a PlaybackState.Builder and read them back from a built
 * PlaybackState.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public abstract class PlaybackStateHelper {
    public static void setExtras(PlaybackState.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static Bundle getExtras(PlaybackState state) {
        return state.getExtras();
    }
}
