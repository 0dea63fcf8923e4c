/*
 * Single method that takes a stack trace array and returns another.
 */
package unnamed;

public interface StackTraceFilter
{
    StackTraceElement[] filter(final StackTraceElement[] elements);
}
