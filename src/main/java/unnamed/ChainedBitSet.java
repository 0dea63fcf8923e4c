package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.ralrovik.cameraconnectcast.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

// Shared by several roles; 'type' selects which fields and methods are in use.
public final class ChainedBitSet implements Callback, DataListener {

    public final byte type;
    /**
     * In the bit-set role (type 1), each link holds 64 bits. Index i lives in link i/64 at bit
     * i%64, reached through next.
     */
    public long bits;
    public Object next;

    public ChainedBitSet(byte type) {
        this.type = type;
        switch (type) {
            case 2:
                // For type 2, next holds the request handlers and bits counts the threads started.
                this.next = Collections.synchronizedList(new ArrayList<>());
                return;
            default:
                bits = 0;
                return;
        }
    }

    @Override
    public void onData(int index, long offset, long totalSize, byte[] buffer, int start, int count) {
        CameraDownloadManager dl = (CameraDownloadManager) this.next;
        // currentIndex -1 means no file is in progress, so incoming data is dropped.
        if (dl.currentIndex != -1) {
            try {
                dl.currentOutputStream.write(buffer, start, count);
                dl = (CameraDownloadManager) this.next;
                long written = count;
                dl.downloadedBytes += written;
                double doneForAll = dl.totalDownloadedBytes += written;
                PickerItem download = dl.bulkDownload;
                // Progress over the whole batch, e.g. 3,000,000 of 12,000,000 bytes gives 25.
                int progress = (int) (doneForAll / download.size * 100.);
                int id = dl.currentIndex;
                if (id >= 0 && download.urls != null && id < download.urls.size()) {
                    dl = (CameraDownloadManager) this.next;
                    // Here bits holds the current file's size, giving a fraction such as 512 of
                    // 2048 bytes = 0.25.
                    dl.downloadProgress = (float) dl.downloadedBytes / this.bits;
                    int thumbIndex = ((CameraDownloadManager) this.next).thumbIndex;
                    float downloadProgress = ((CameraDownloadManager) this.next).downloadProgress;
                    ((CameraDownloadManager) this.next).mainHandler.post(new ProgressRunnable(this, thumbIndex, downloadProgress));
                }
                long now = System.currentTimeMillis();
                CameraDownloadManager manager = (CameraDownloadManager) this.next;
                // Update the notification at most every 500 ms and only when the percentage changed
                if (now - manager.lastNotifyTime > 500 && progress != manager.lastNotifyProgress) {
                    manager.startDownloadService(offset);
                    manager = (CameraDownloadManager) this.next;
                    manager.lastNotifyTime = now;
                    manager.lastNotifyProgress = progress;
                    NotificationBuilder builder = manager.bulkDownload.metadata;
                    Resources resources = manager.context.getResources();
                    Object[] args = new Object[3];
                    CameraDownloadManager current = (CameraDownloadManager) this.next;
                    args[0] = current.bulkDownload.paths.get(current.currentIndex);
                    args[1] = "" + (((CameraDownloadManager) this.next).currentIndex + 1);
                    args[2] = "" + ((CameraDownloadManager) this.next).bulkDownload.urls.size();
                    String title = resources.getString(R.string.bulk_download, args);
                    builder.contentTitle = NotificationBuilder.textOf(title);
                    builder.setProgress(100, progress, false);
                    builder.channelId = "Download";
                    builder.setContentIntent(null);
                    builder.notification.icon = 2131231084;
                    builder.contentText = NotificationBuilder.textOf(progress + " %");
                    // A single-file batch replaces the title with the text that has no index or
                    // count.
                    if (((CameraDownloadManager) this.next).bulkDownload.urls.size() == 1) {
                        manager = (CameraDownloadManager) this.next;
                        NotificationBuilder single = manager.bulkDownload.metadata;
                        Resources singleResources = manager.context.getResources();
                        Object[] singleArgs = new Object[1];
                        current = (CameraDownloadManager) this.next;
                        singleArgs[0] = current.bulkDownload.paths.get(current.currentIndex);
                        String singleTitle = singleResources.getString(R.string.bulk_download_1, singleArgs);
                        single.contentTitle = NotificationBuilder.textOf(singleTitle);
                        single.setContentIntent(null);
                        single.channelId = "Download";
                        single.notification.icon = 2131231084;
                    }
                    manager = (CameraDownloadManager) this.next;
                    PickerItem item = manager.bulkDownload;
                    NotificationBuilder serviceBuilder = item.metadata;
                    serviceBuilder.priority = 3;
                    serviceBuilder.category = "service";
                    if (Build.VERSION.SDK_INT >= 31) {
                        serviceBuilder.immediateForeground = true;
                    }
                    // The notification at item.position is cancelled before the batch notification
                    // is posted under the fixed id 9999.
                    manager.notificationManager.cancel(item.position);
                    manager = (CameraDownloadManager) this.next;
                    manager.notificationManager.notify(9999, manager.bulkDownload.metadata.build());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        switch (type) {
            case 3:
                // Failures that carry no code are reported as 13.
                int code = e instanceof CodedException ? ((CodedException) e).error.code : 13;
                long requestId = this.bits;
                // For type 3, bits is the request id, and every registered listener receives the
                // error.
                for (ErrorListener listener : (List<ErrorListener>) ((ListenerRegistry) ((MapEntryMeta) this.next).holder).entries.listeners) {
                    listener.onError(requestId, code, null);
                }
                return;
            default:
                MapEntryMeta meta = (MapEntryMeta) this.next;
                long value = this.bits;
                ((AtomicLong) meta.holder).set(value);
                return;
        }
    }

    public void clear(int index) {
        // A missing child means the bit is already clear, so no link is created.
        if (index >= 64) {
            ChainedBitSet child = (ChainedBitSet) this.next;
            if (child == null) {
                return;
            }
            child.clear(index - 64);
        } else {
            bits &= ~(1L << index);
        }
    }

    /**
     * Counts the set bits below index across the chain. For example, bits 0b1011 with index 3
     * gives 2.
     */
    public int countBitsBelow(int index) {
        ChainedBitSet child = (ChainedBitSet) this.next;
        if (child == null) {
            long mask = this.bits;
            if (index >= 64) {
                return Long.bitCount(mask);
            }
            return Long.bitCount(((1L << index) - 1) & mask);
        } else if (index < 64) {
            return Long.bitCount(((1L << index) - 1) & this.bits);
        } else {
            return child.countBitsBelow(index - 64) + Long.bitCount(this.bits);
        }
    }


    public void ensureChild() {
        if ((ChainedBitSet) this.next == null) {
            this.next = new ChainedBitSet((byte) 1);
        }
    }

    /**
     * Threads are numbered from 1 by bits and marked daemon. The handler is listed before its
     * thread starts.
     */
    public void startRequestThread(RequestHandler request) {
        List<RequestHandler> threads = (List) next;
        bits += 1;
        Thread handler = new Thread(request);
        handler.setDaemon(true);
        StringBuilder name = new StringBuilder();
        name.append("NanoHttpd Request Processor (#");
        name.append(bits);
        name.append(")");
        handler.setName(name.toString());
        threads.add(request);
        handler.start();
    }

    /**
     * Reading an index of 64 or more creates any missing links, so get can grow the chain.
     */
    public boolean get(int index) {
        if (index >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.next).get(index - 64);
        } else {
            return (bits & (1L << index)) != 0;
        }
    }

    /**
     * Bits at and above index move up by one. For example, 0b101 with insert(1, true) becomes
     * 0b1011.
     */
    public void insert(int index, boolean value) {
        if (index >= 64) {
            ensureChild();
            ((ChainedBitSet) this.next).insert((index - 64), value);
            return;
        }
        long mask = this.bits;
        // the top bit is shifted out and carried into the next set
        boolean carry = (0x8000000000000000L & mask) != 0;
        long shiftedMask = (1L << index) - 1;
        this.bits = (mask & (~shiftedMask)) << 1 | (mask & shiftedMask);
        if (value) {
            set(index);
        } else {
            clear(index);
        }
        // The insert is passed on even with a false carry whenever a child exists, so the child's
        // bits shift too.
        if (carry || (ChainedBitSet) this.next != null) {
            ensureChild();
            ((ChainedBitSet) this.next).insert(0, carry);
        }
    }

    /**
     * Higher bits move down by one, and the child's bit 0 refills bit 63.
     */
    public boolean remove(int index) {
        if (index >= 64) {
            ensureChild();
            return ((ChainedBitSet) this.next).remove(index - 64);
        } else {
            final long mask;
            boolean wasSet;
            mask = 1L << index;
            wasSet = (bits & mask) != 0;
            bits &= (~mask);
            final long shiftedMask = mask - 1;
            // The removed bit is cleared first, so the rotation brings a zero into bit 63. For
            // example, 0b1011 with remove(1) becomes 0b101.
            bits = bits & shiftedMask | Long.rotateRight(bits & (~shiftedMask), 1);
            ChainedBitSet child = (ChainedBitSet) this.next;
            if (child != null) {
                if (child.get(0)) {
                    set(63);
                }
                ((ChainedBitSet) this.next).remove(0);
            }
            return wasSet;
        }
    }

    public void clearAll() {
        bits = 0;
        ChainedBitSet child = (ChainedBitSet) this.next;
        if (child != null) {
            child.clearAll();
        }
    }

    public void set(int index) {
        if (index >= 64) {
            ensureChild();
            ((ChainedBitSet) this.next).set(index - 64);
            return;
        }
        bits |= 1L << index;
    }

    /**
     * Drops the count and value and records the current time as the new start.
     */
    public void resetHealthMonitor() {
        PreferenceStore store = (PreferenceStore) this.next;
        store.ensureOpen();
        ((AppMeasurementContext) store.context).clock.getClass();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = store.preferences().edit();
        editor.remove("health_monitor:count");
        editor.remove("health_monitor:value");
        editor.putLong("health_monitor:start", now);
        editor.apply();
    }

    @Override
    public String toString() {
        switch (type) {
            case 1:
                ChainedBitSet child = (ChainedBitSet) this.next;
                if (child == null) {
                    return Long.toBinaryString(bits);
                }
                // Higher links print first, joined by "xx", so the most significant block is
                // leftmost.
                return child.toString() + "xx" + Long.toBinaryString(bits);
            default:
                return super.toString();
        }
    }

    public ChainedBitSet(PreferenceStore store, long timestamp) {
        this.type = (byte) 5;
        this.next = store;
        ns0.h("health_monitor");
        ns0.c(timestamp > 0L);
        this.bits = timestamp;
    }

    /**
     * next holds the callback or holder, and bits holds the request id or value that onError uses.
     */
    public ChainedBitSet(Object callback, long requestId, byte type) {
        this.type = type;
        this.bits = requestId;
        this.next = callback;
    }
}
