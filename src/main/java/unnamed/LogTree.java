package unnamed;

/**
 * A destination for log lines (the "tree" that AppLog's facade hands every line to).
 */
public abstract class LogTree {
    public abstract void log(int priority, String tag, String message, Throwable t);
}
