/*
 * Forwards the platform media session's transport calls unchanged to a MediaButtonHandler, and
 * offers each media-button intent to that handler before the platform's own handling.
 */
package unnamed;

import android.content.Intent;
import android.media.session.MediaSession;

/**
 * The platform media session callback that passes the buttons on to a MediaButtonHandler.
 */
public final class MediaButtonCallback extends MediaSession.Callback {
    public final MediaButtonHandler handler;

    public MediaButtonCallback(MediaButtonHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        // Short-circuits: the platform default, which maps the key to onPlay, onPause and the
        // like, runs only when the handler returns false.
        return handler.handleMediaButtonIntent(mediaButtonIntent) || super.onMediaButtonEvent(mediaButtonIntent);
    }

    @Override
    public void onPlay() {
        handler.onPlay();
    }

    @Override
    public void onPause() {
        handler.onPause();
    }

    @Override
    public void onSkipToNext() {
        handler.onSkipToNext();
    }

    @Override
    public void onSkipToPrevious() {
        handler.onSkipToPrevious();
    }

    @Override
    public void onSeekTo(long pos) {
        handler.onSeekTo(pos);
    }
}
