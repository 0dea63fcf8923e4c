/*
 * Immutable success flag and message; error builds a failed result carrying only the message, and
 * successes are built with the constructor.
 */
package unnamed;

/**
 * Outcome of a file operation on the phone side (download folder, free space, saving a file):
 * success, or the message to show.
 */
public final class Result {
    public final boolean success;
    public final String message;

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static Result error(String message) {
        return new Result(false, message);
    }
}
