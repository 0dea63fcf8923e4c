/*
 * Gesture callbacks for two targets, chosen by kind: kind 0 drives a LiveViewActivity, while other
 * kinds only record double taps on a FilmDirectionView. In the live view, a double tap toggles
 * zoom. A scroll either drags the focus frame or pans the zoomed view. A single tap moves the
 * frame or sends a touch-focus point to the camera. Frame moves map points through touchMatrix,
 * clamp them to the image minus its margins, and map them back through overlayMatrix, so the
 * activity's matrices, margins and sizes must be current before gestures arrive.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

public final class LiveViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * 0 selects the LiveViewActivity behaviour. Any other value treats target as a
     * FilmDirectionView in onDoubleTap and defers to the default listener elsewhere.
     */
    public final byte kind;
    public final Object target;

    public LiveViewGestureListener(Object target, byte kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0: {
                LiveViewActivity activity = (LiveViewActivity) this.target;
                // Zoom level 0 zooms in and any other level zooms out, so repeated double taps
                // alternate.
                if (activity.zoomLevel == 0) {
                    activity.zoomIn();
                } else {
                    activity.zoomOut();
                }
                // Returns the default listener's result, so the event is not reported as consumed.
                return super.onDoubleTap(motionEvent);
            }
        }
        FilmDirectionView filmDirectionView = (FilmDirectionView) this.target;
        filmDirectionView.tapX = motionEvent.getX();
        filmDirectionView.tapY = motionEvent.getY();
        // Stores the tap position with tapCount 1 and consumes the event; nothing here redraws the
        // view.
        filmDirectionView.tapCount = 1;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.kind) {
            default: {
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
            }
            case 0: {
                LiveViewActivity liveViewActivity = (LiveViewActivity) this.target;
                // With no camera, or while busy, the scroll is swallowed so nothing moves.
                if (liveViewActivity.camera == null || liveViewActivity.busy) {
                    return true;
                }
                if (!liveViewActivity.isZoomed()) {
                    float touchY;
                    // motionEvent2 is the current point of the scroll, so the drag test uses where
                    // the finger is now rather than where the gesture began.
                    float[] touch = new float[]{motionEvent2.getX() - liveViewActivity.offsetX, motionEvent2.getY() - liveViewActivity.offsetY};
                    liveViewActivity.touchMatrix.mapPoints(touch);
                    float[] focus = new float[]{liveViewActivity.focusX, liveViewActivity.focusY};
                    liveViewActivity.touchMatrix.mapPoints(focus);
                    float touchX = touch[0];
                    float focusCenterX = focus[0];
                    float halfSize = liveViewActivity.focusFrameWidth / 2.0f;
                    // Start dragging when the touch lies inside the focus frame
                    if (touchX > focusCenterX - halfSize && touchX < focusCenterX + halfSize && (touchY = touch[1]) > focus[1] - (halfSize = liveViewActivity.focusFrameHeight / 2.0f) && touchY < focus[1] + halfSize) {
                        // draggingFocus is not cleared in this listener. Once a drag starts, later
                        // scrolls keep moving the frame even after the finger leaves it.
                        liveViewActivity.draggingFocus = true;
                    }
                    if (liveViewActivity.draggingFocus) {
                        // distanceX and distanceY are the previous position minus the current one,
                        // so subtracting them makes the frame follow the finger.
                        float[] moved = new float[]{liveViewActivity.focusX - distanceX, liveViewActivity.focusY - distanceY};
                        liveViewActivity.touchMatrix.mapPoints(moved);
                        float movedX = moved[0];
                        // The clamp compares against liveImageView width and liveImageHeight. It
                        // therefore runs on the touchMatrix-mapped point, before overlayMatrix
                        // maps it for moveFocusFrame. The same four bounds recur in every branch.
                        float minX = liveViewActivity.marginLeft;
                        if (movedX < minX) {
                            moved[0] = minX;
                        }
                        if (moved[1] < liveViewActivity.marginTop) {
                            moved[1] = liveViewActivity.marginTop;
                        }
                        if (moved[0] > liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight) {
                            moved[0] = liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight;
                        }
                        float maxY = liveViewActivity.liveImageHeight - liveViewActivity.marginBottom;
                        if (moved[1] > maxY) {
                            moved[1] = maxY;
                        }
                        liveViewActivity.overlayMatrix.mapPoints(moved);
                        liveViewActivity.moveFocusFrame(moved[0], moved[1], true);
                    } else {
                        // When no drag is under way, the scroll is left to the default listener.
                        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
                    }
                } else {
                    // Panning while zoomed adds the distance, the opposite sign to dragging, and
                    // divides it by the camera's maximum zoom. At max zoom 4, a 20 pixel scroll
                    // shifts the focus by 5.
                    distanceX = liveViewActivity.focusX + distanceX / liveViewActivity.camera.getMaxZoom();
                    distanceY = liveViewActivity.focusY + distanceY / liveViewActivity.camera.getMaxZoom();
                    float[] moved = new float[]{distanceX, distanceY};
                    liveViewActivity.touchMatrix.mapPoints(moved);
                    if (moved[0] < liveViewActivity.marginLeft) {
                        moved[0] = liveViewActivity.marginLeft;
                    }
                    if (moved[1] < liveViewActivity.marginTop) {
                        moved[1] = liveViewActivity.marginTop;
                    }
                    if (moved[0] > liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight) {
                        moved[0] = liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight;
                    }
                    if (moved[1] > liveViewActivity.liveImageHeight - liveViewActivity.marginBottom) {
                        moved[1] = liveViewActivity.liveImageHeight - liveViewActivity.marginBottom;
                    }
                    liveViewActivity.overlayMatrix.mapPoints(moved);
                    liveViewActivity.moveFocusFrame(moved[0], moved[1], true);
                }
                return true;
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                return super.onSingleTapConfirmed(motionEvent);
            }
            case 0: {
                LiveViewActivity liveViewActivity = (LiveViewActivity) this.target;
                // Taps while busy or without a camera are swallowed; a zoomed view skips straight
                // to the default listener.
                if (liveViewActivity.busy || liveViewActivity.camera == null) {
                    return true;
                }
                if (!liveViewActivity.isZoomed()) {
                    // When the camera reports ready, the tap point is clamped and handed to
                    // moveFocusFrame without the half-frame shift used below.
                    if (liveViewActivity.camera.isReady()) {
                        float[] point = new float[]{motionEvent.getX() - liveViewActivity.offsetX, motionEvent.getY() - liveViewActivity.offsetY};
                        liveViewActivity.touchMatrix.mapPoints(point);
                        if (point[0] < liveViewActivity.marginLeft) {
                            point[0] = liveViewActivity.marginLeft;
                        }
                        if (point[1] < liveViewActivity.marginTop) {
                            point[1] = liveViewActivity.marginTop;
                        }
                        if (point[0] > liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight) {
                            point[0] = liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight;
                        }
                        if (point[1] > liveViewActivity.liveImageHeight - liveViewActivity.marginBottom) {
                            point[1] = liveViewActivity.liveImageHeight - liveViewActivity.marginBottom;
                        }
                        liveViewActivity.overlayMatrix.mapPoints(point);
                        liveViewActivity.moveFocusFrame(point[0], point[1], true);
                    } else {
                        float touchX = motionEvent.getX() - liveViewActivity.offsetX;
                        float touchY = motionEvent.getY() - liveViewActivity.offsetY;
                        // Cameras without touch focus get no point sent, though the frame may
                        // still be refreshed below.
                        if (liveViewActivity.camera.supportsTouchFocus()) {
                            float[] point = new float[]{touchX, touchY};
                            liveViewActivity.touchMatrix.mapPoints(point);
                            float x = point[0];
                            float y = point[1];
                            // Shift to the frame's top-left corner when the camera does not take a center point
                            if (!liveViewActivity.camera.usesCenterCoordinates()) {
                                x -= liveViewActivity.focusFrameWidth / 2.0f;
                                y -= liveViewActivity.focusFrameHeight / 2.0f;
                            }
                            if (x < liveViewActivity.marginLeft) {
                                x = liveViewActivity.marginLeft;
                            }
                            if (y < liveViewActivity.marginTop) {
                                y = liveViewActivity.marginTop;
                            }
                            if (x > liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight) {
                                x = liveViewActivity.liveImageView.getWidth() - liveViewActivity.marginRight;
                            }
                            if (y > liveViewActivity.liveImageHeight - liveViewActivity.marginBottom) {
                                y = liveViewActivity.liveImageHeight - liveViewActivity.marginBottom;
                            }
                            // Scales into sensor units by the view's width and the image height: x
                            // 540 on a 1080-wide view with sensorWidth 6000 gives 3000.
                            int targetX = (int) (x * liveViewActivity.sensorWidth / liveViewActivity.liveImageView.getWidth());
                            int targetY = (int) (y * liveViewActivity.sensorHeight / liveViewActivity.liveImageHeight);
                            if (liveViewActivity.busy) {
                                liveViewActivity.handler.removeCallbacks(liveViewActivity.busyReset);
                                liveViewActivity.busyReset.run();
                            }
                            liveViewActivity.camera.setFocusPoint(targetX, targetY);
                        }
                    }
                    // Runs after either branch, so even a tap that sent no focus point refreshes
                    // the frame unless the camera keeps it.
                    if (!liveViewActivity.camera.keepsFocusFrame()) {
                        liveViewActivity.updateFocusFrame();
                    }
                }
                return super.onSingleTapConfirmed(motionEvent);
            }
        }
    }
}
