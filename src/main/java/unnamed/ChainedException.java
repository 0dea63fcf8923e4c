package unnamed;

/**
 * An exception carrying a description and a cause, without a captured stack trace.
 */
public final class ChainedException extends Exception {
  /** Builds a chained exception from the given arguments. */
  public ChainedException(String description, Throwable cause) {
    super(description, cause);
  }

  /**
   * Throwable's constructors call this method, so every instance skips the capture.
   */
  @Override
  public final Throwable fillInStackTrace() {
    // Overridden to skip capturing a stack trace.
    return this;
  }
}
