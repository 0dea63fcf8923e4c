/*
 * Declares a Boolean ConfigKey named do_not_log_to_logcat for logging options.
 */
package unnamed;

public abstract class LogOptions {
  public static final ConfigKey DO_NOT_LOG_TO_LOGCAT =
      new ConfigKey("do_not_log_to_logcat", Boolean.class, false, false);
}
