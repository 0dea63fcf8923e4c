/*
 * Merges the callbacks of all animations in an AnimationGroup into one start and one end for the
 * group's listener: the first onStart is forwarded, and onEnd forwards only when its count reaches
 * the number of animations, then resets the count, the started flag and group.running.
 */
package unnamed;

public final class AnimationGroupListener extends AnimationListenerBase {
    public int completedCount;
    public final AnimationGroup group;
    public boolean started;
    
    public AnimationGroupListener(final AnimationGroup group) {
        this.started = false;
        this.group = group;
        this.completedCount = 0;
    }

    @Override
    public final void onEnd() {
        int count = ++completedCount;
        AnimationGroup group = this.group;
        // notify only once every animation of the group has ended
        if (count == group.animations.size()) {
            AnimationEventListener listener = group.listener;
            if (listener != null) {
                listener.onEnd();
            }
            // The reset lets a later run of the group count from 0 again.
            completedCount = 0;
            started = false;
            group.running = false;
        }
    }

    @Override
    public final void onStart() {
        if (!started) {
            started = true;
            AnimationEventListener listener = group.listener;
            if (listener != null) {
                listener.onStart();
            }
        }
    }
}
