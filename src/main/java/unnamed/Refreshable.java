/*
 * Single-method callback for bringing shown content up to date.
 */
package unnamed;

/**
 * Something whose shown content can be brought up to date on request.
 */
public interface Refreshable {
    void refresh();
}
