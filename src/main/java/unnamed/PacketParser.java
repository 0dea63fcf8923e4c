/*
 * A plain holder of parser state with no behaviour. The code driving the parse reads and updates
 * these fields directly.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * State for parsing vendor packets: the chunk being assembled, the last code seen and the entries
 * and values read so far.
 */
public final class PacketParser {
    public ChunkBuffer chunkBuffer;
    public int lastCode;
    public CameraDownloadManager manager;
    public SparseArray entries;
    public HashMap values;
}
