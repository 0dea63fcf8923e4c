/*
 * Holds a growing list of ids of items removed from a cached media queue; the list is filled in by
 * its users.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Owner of a cached media queue; collects the ids of the items that its cache evicted.
 */
public class QueueController {
    public final ArrayList removedIds = new ArrayList();
}
