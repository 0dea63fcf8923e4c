/*
 * Delivers one of two fixed trial statuses to a TrialListener when run; kind picks which one.
 */
package unnamed;

/**
 * Reports a trial status that needs no stored end time: kind 0 says the status is unknown (the
 * last answer of the trial server is too old to trust), kind 1 says the trial has just started
 * with its full three days.
 */
public final class TrialCallbackTask implements Runnable {
    public final TrialListener listener;
    public final byte kind;

    public TrialCallbackTask(TrialListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // 259,200 s are the 3 days of a trial.
            listener.onTrialStatus(1, 259200L);
        } else {
            // Every kind other than 1 reports status 0, with -1 for the unknown seconds left.
            listener.onTrialStatus(0, -1L);
        }
    }
}
