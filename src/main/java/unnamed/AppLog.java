/*
 * Holds one shared Logger4 with a null tag, exposed under several aliases that all point to the
 * same instance, and builds a new tagged Logger4 on request.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The app's log facade: a shared logger plus tagged ones, writing to the trees planted in trees
 * (forest is the same list as an array, rebuilt by whoever plants a tree).
 */
public final class AppLog {
    public static final ArrayList<LogTree> trees = new ArrayList<>();
    public static volatile LogTree[] forest = new LogTree[0];
    public static final Logger4 rootLogger = new Logger4(null);
    public static final Logger4 logger = rootLogger;
    public static final Logger4 log = rootLogger;
    public static final Logger4 LOG = rootLogger;
    public static final Logger4 instance = rootLogger;

    public static Logger4 tagged(String tag) {
        // A new logger is built on every call and nothing is cached, so two calls with the same
        // tag give distinct objects; forTag below does the same.
        return new Logger4(tag);
    }

    public static Logger4 forTag(String tag) {
        return new Logger4(tag);
    }
}
