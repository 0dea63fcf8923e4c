package unnamed;

/**
 * Called back once the owned purchases are known.
 */
public interface TrialCallback {
    /** The licence flags are set; the trial may be checked now. */
    void onCheckTrial();

    /** The trial status should be asked again. */
    default void onTrialRefresh() {
    }
}
