/*
 * Mutable data holder with no behavior, grouping a Uri, four lists, a timestamp, mime info, a
 * flag, a display order, a receiver and options.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;

public final class PickerItem {
    public Uri uri;
    public ArrayList names;
    public ArrayList texts;
    public ArrayList extras;
    public long timestamp;
    public MediaDelta mimeInfo;
    public boolean fullLength;
    public int displayOrder;
    public DispatchingReceiver request;
    public ArrayList mediaSettings;
    public PickerOptions options;
}
