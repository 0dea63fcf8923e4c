// Stand-in for the trial server (absent here): it refuses every request.
package hosts;

import java.io.IOException;

/**
 * The server that keeps each device's trial start. A real one answers with the start time (or -1
 * for a trial not started yet); this one refuses, so the app's own refusal path runs.
 */
public final class TrialServer {

    private TrialServer() {
    }

    /** The trial's start time in ms for trialId; with start set, starts the trial first. */
    public static long request(String trialId, boolean start) throws IOException {
        throw new IOException("The trial server refused the request.");
    }
}
