/*
 * The single callback through which every trial status arrives, with the seconds left alongside
 * it.
 */
package unnamed;

/**
 * Hears the trial's status: 0 unknown or refused, 1 just started, 2 running, 3 just ended,
 * 4 already over, 5 not yet started; secondsLeft is -1 when unknown.
 */
public interface TrialListener {
    void onTrialStatus(int status, long secondsLeft);
}
