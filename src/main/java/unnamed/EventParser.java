/*
 * Plain state holder with public fields and no methods. Every field starts as null or false, so
 * callers must set them all before use.
 */
package unnamed;

import java.text.DateFormat;
import java.util.HashSet;

/**
 * State for parsing camera event timestamps ("yyyyMMdd'T'HHmmss.S"), once as UTC and once in the
 * local zone, and the events already seen.
 */
public final class EventParser {
    public HashSet seenEvents;
    public boolean started;
    public CameraDownloadManager manager;
    public DateFormat utcFormat;
    public DateFormat localFormat;
}
