package unnamed;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The state of a media session that a MediaButtonHandler works on: its playback state and who
 * sent the current key event.
 */
public final class MediaSessionInfo {
    public PlaybackStateCompat playbackState;
    public MediaKeyEventInfo keyInfo;

    public final MediaKeyEventInfo getKeyInfo() {
        return keyInfo;
    }
}
