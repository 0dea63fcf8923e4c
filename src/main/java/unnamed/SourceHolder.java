/*
 * Mutable holder for one SourceRecord reference, null until assigned.
 */
package unnamed;

public final class SourceHolder {
  public SourceRecord source;
}
