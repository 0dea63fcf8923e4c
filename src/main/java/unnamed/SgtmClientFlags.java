package unnamed;

public final class SgtmClientFlags {
    /**
     * Defaults to false, so the behaviour stays off unless the flag is set.
     */
    public static final BooleanFlag uploadOnBackgrounded =
            FlagFactory2.factory.booleanFlag("measurement.sgtm.client.upload_on_backgrounded.dev", false);
}
