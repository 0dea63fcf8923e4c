/*
 * Turns media-button intents into playback callbacks, but only below API 27, and tells a single
 * press of the headset or play/pause key from a double press. A first press sets pendingDoubleTap
 * and posts message 1, delayed by the system double-tap timeout. A second press before the timeout
 * cancels that message and skips to the next item. Otherwise, handleDoubleTapTimeout later
 * resolves the press as play or pause. The session and handler are read together under lock.
 * Subclasses override the empty callbacks to react.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public abstract class MediaButtonHandler {
    public boolean pendingDoubleTap;
    public MessageHandler handler;
    public final MediaButtonCallback callbackStub = new MediaButtonCallback(this);
    public final Object lock = new Object();
    public WeakReference sessionRef = new WeakReference(null);

    /**
     * Does nothing unless a tap is pending. Clearing the flag and removing message 1 first means a
     * single press is resolved only once.
     */
    public final void handleDoubleTapTimeout(MediaSessionInfo mediaSessionInfo, Handler handler) {
        if (this.pendingDoubleTap) {
            this.pendingDoubleTap = false;
            handler.removeMessages(1);
            PlaybackStateCompat playbackStateCompat = mediaSessionInfo.playbackState;
            // A null playback state counts as no allowed actions and not playing, so neither
            // callback fires.
            long actions = playbackStateCompat == null ? 0L : playbackStateCompat.getActions();
            boolean isPlaying = playbackStateCompat != null && playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING;
            // 0x204 is ACTION_PLAY or ACTION_PLAY_PAUSE, and 0x202 is ACTION_PAUSE or
            // ACTION_PLAY_PAUSE. For example, a playing state allowing only 0x200 leads to
            // onPause, and a paused state allowing 0x4 leads to onPlay.
            boolean canPlay = (0x204L & actions) != 0;
            if (isPlaying && (actions & 0x202L) != 0) {
                onPause();
            } else if (!isPlaying && canPlay) {
                onPlay();
            }
        }
    }

    public void onMediaIdSelected(String str) {
    }

    public void onPause() {
    }

    public void onPlay() {
    }

    public void onSeekTo(long j) {
    }

    public void onSkipToNext() {
    }

    public void onSkipToPrevious() {
    }

    /**
     * Returns true only when a key-down of the headset or play/pause key was consumed. Every other
     * case returns false.
     */
    public boolean handleMediaButtonIntent(Intent intent) {
        MessageHandler messageHandler;
        MediaSessionInfo mediaSessionInfo;
        if (Build.VERSION.SDK_INT < 27) {
            // Reading both references in one locked block gives a consistent snapshot even if
            // another thread swaps them.
            synchronized (this.lock) {
                mediaSessionInfo = (MediaSessionInfo) this.sessionRef.get();
                messageHandler = this.handler;
            }
            if (mediaSessionInfo != null && messageHandler != null) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    MediaKeyEventInfo keyInfo = mediaSessionInfo.getKeyInfo();
                    int keyCode = keyEvent.getKeyCode();
                    // Headset hook and play/pause keys: a second press within the double-tap timeout skips ahead
                    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        // A repeated (held) key resolves any pending tap at once instead of
                        // counting as a second tap.
                        if (keyEvent.getRepeatCount() == 0) {
                            if (this.pendingDoubleTap) {
                                messageHandler.removeMessages(1);
                                this.pendingDoubleTap = false;
                                PlaybackStateCompat playbackStateCompat = mediaSessionInfo.playbackState;
                                // Bit 32 is ACTION_SKIP_TO_NEXT, so the double tap is dropped if
                                // the session does not allow skipping.
                                if (((playbackStateCompat == null ? 0L : playbackStateCompat.getActions()) & 32) != 0) {
                                    onSkipToNext();
                                }
                            } else {
                                this.pendingDoubleTap = true;
                                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, keyInfo), ViewConfiguration.getDoubleTapTimeout());
                            }
                        } else {
                            handleDoubleTapTimeout(mediaSessionInfo, messageHandler);
                        }
                        return true;
                    }
                    // Any other key-down flushes a pending single tap, and then the event is
                    // reported as not handled.
                    handleDoubleTapTimeout(mediaSessionInfo, messageHandler);
                }
            }
        }
        return false;
    }
}
