/*
 * Runs a single daemon thread that both sends the queries and reads every packet on the shared
 * socket. The lists of browsed types, known instances and host addresses are guarded by this
 * object's lock. The receive loop parses each packet under the lock, collecting Notices, and calls
 * the listeners only after releasing it. An instance is announced once, resolved once, once it has
 * TXT data and an address, and removed on a goodbye. close sets a volatile flag and closes the
 * socket, so the blocked receive ends and the thread exits.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A small multicast DNS browser (RFC 6762, DNS-SD RFC 6763) on one local address. It joins the
 * mDNS group on port 5353, asks for the instances of each browsed service type (PTR), then for
 * the SRV, TXT and A records still missing, and tells the listener about each instance: announced,
 * resolved, gone. Queries go out at once and then every second, three times in all after each
 * addServiceListener; answers that arrive later (announcements) are still handled.
 */
public final class JmDnsClient implements Closeable {
    /**
     * The IPv4 mDNS group and port that RFC 6762 fixes for all queries and answers.
     */
    static final String GROUP = "224.0.0.251";
    static final int PORT = 5353;
    /**
     * DNS record type codes; ANY asks for every record of a name, so one question can bring both
     * SRV and TXT.
     */
    private static final int TYPE_A = 1;
    private static final int TYPE_PTR = 12;
    private static final int TYPE_TXT = 16;
    private static final int TYPE_SRV = 33;
    private static final int TYPE_ANY = 255;
    /**
     * The Internet class, sent with every question; the class of incoming records is not checked.
     */
    private static final int CLASS_IN = 1;
    private static final String TAG = "JmDnsClient";

    /** A browsed service type ("_ptp._tcp.local.") and its listener. */
    private static final class Browse {
        /**
         * Compared case-insensitively with PTR owners and instance names.
         */
        final String type;
        final ServiceListener listener;

        Browse(String type, ServiceListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    /** One instance of a browsed type, while it is known. */
    private static final class Instance {
        final Browse browse;
        final String name;
        final ServiceRecord record;
        /**
         * hasText is set once a TXT record arrives; announced and resolved each flip only once, so
         * each listener event fires at most once per instance.
         */
        boolean hasText;
        boolean announced;
        boolean resolved;

        Instance(Browse browse, String name, ServiceRecord record) {
            this.browse = browse;
            this.name = name;
            this.record = record;
        }
    }

    /** A listener call to make once the lock is released: 0 announced, 1 gone, 2 resolved. */
    private static final class Notice {
        /**
         * Decides which listener method handle calls: 0 onError, 1 onRequest, any other
         * onResponse.
         */
        final int kind;
        final ServiceListener listener;
        final ServiceEvent event;

        Notice(int kind, Instance instance) {
            this.kind = kind;
            this.listener = instance.browse.listener;
            this.event = new ServiceEvent(instance.name, instance.record);
        }
    }

    private final MulticastSocket socket;
    private final InetSocketAddress group;
    private final ArrayList<Browse> browses = new ArrayList<>();
    /** Instances by their full name in lower case. */
    private final HashMap<String, Instance> instances = new HashMap<>();
    /** IPv4 addresses by host name in lower case. */
    private final HashMap<String, ArrayList<InetAddress>> hosts = new HashMap<>();
    /**
     * Created by the first addServiceListener and never replaced, so at most one receiving thread
     * exists.
     */
    private Thread receiver;
    /**
     * Queries still to send; takeQuery counts it down, and both new listeners and new instances
     * raise it again.
     */
    private int queriesLeft;
    /**
     * Volatile because the receiving thread reads it without taking the lock.
     */
    private volatile boolean closed;

    /**
     * Joins the mDNS group on the interface of localAddress (the default interface when null).
     */
    public JmDnsClient(InetAddress localAddress) throws IOException {
        group = new InetSocketAddress(InetAddress.getByName(GROUP), PORT);
        // Bound to 5353 itself, so multicast answers sent to the group port reach this socket.
        socket = new MulticastSocket(PORT);
        try {
            // An address that belongs to no interface also gives null, and the default interface
            // is then used.
            NetworkInterface networkInterface = localAddress == null ? null : NetworkInterface.getByInetAddress(localAddress);
            if (networkInterface != null) {
                socket.setNetworkInterface(networkInterface);
            }
            // The outgoing hop limit is set to 255.
            socket.setTimeToLive(255);
            socket.joinGroup(group, networkInterface);
        } catch (IOException e) {
            // The socket is closed before the exception is rethrown, so a failed constructor does
            // not keep the port bound.
            socket.close();
            throw e;
        }
    }

    /**
     * Browses type (a full DNS-SD type such as "_ptp._tcp.local."). The listener is called on this
     * client's receiving thread, whatever synch says.
     */
    public void addServiceListener(String type, ServiceListener listener, boolean synch) {
        synchronized (this) {
            // Each call adds an entry, so browsing the same type twice asks twice and notifies
            // both listeners.
            browses.add(new Browse(type, listener));
            // Every call restarts the count at three, even while the thread is already running.
            queriesLeft = 3;
            if (receiver != null) {
                return;
            }
            receiver = new Thread(this::receive, TAG);
            // A daemon thread does not keep the process alive on its own.
            receiver.setDaemon(true);
        }
        // Only the call that created the thread reaches this point, so start runs exactly once.
        receiver.start();
    }

    /**
     * This client announces no services of its own, so nothing is withdrawn; it stops browsing.
     */
    public synchronized void unregisterAllServices() {
        // The host address cache is kept and the thread keeps receiving; with no browses, incoming
        // PTR records match nothing.
        browses.clear();
        instances.clear();
        queriesLeft = 0;
    }

    @Override
    public void close() throws IOException {
        // The flag is set first, so the IOException from the closed socket ends the loop without
        // being logged.
        closed = true;
        Thread thread;
        synchronized (this) {
            thread = receiver;
        }
        try {
            // A failure to leave the group is ignored, and the finally block still closes the
            // socket.
            socket.leaveGroup(group, socket.getNetworkInterface());
        } catch (IOException ignored) {
        } finally {
            socket.close();
        }
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void receive() {
        // 9000 bytes is the largest mDNS message RFC 6762 allows, so no valid packet is cut short.
        byte[] buffer = new byte[9000];
        // Starting at 0 makes the first pass send at once.
        long nextQuery = 0;
        while (!closed) {
            try {
                long now = System.currentTimeMillis();
                // A query goes out at most once a second; after addServiceListener at time 0 they
                // go at about 0, 1 and 2 seconds, then stop.
                if (now >= nextQuery && takeQuery()) {
                    sendQuery();
                    nextQuery = now + 1000;
                }
                // The one-second timeout wakes the loop to send the next query even when nothing
                // arrives.
                socket.setSoTimeout(1000);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                try {
                    // A packet that fails to parse throws a RuntimeException, which is logged and
                    // skipped; the loop keeps running.
                    handle(packet.getData(), packet.getLength());
                } catch (RuntimeException malformed) {
                    Log.d(TAG, "ignored a malformed mDNS packet: " + malformed);
                }
            } catch (SocketTimeoutException ignored) {
            } catch (IOException e) {
                if (!closed) {
                    Log.w(TAG, "mDNS receive failed", e);
                }
                // Any other I/O error ends the thread for good, and only addServiceListener from a
                // new client starts another.
                return;
            }
        }
    }

    private synchronized boolean takeQuery() {
        if (queriesLeft <= 0) {
            return false;
        }
        queriesLeft--;
        return true;
    }

    /**
     * One query holding a PTR question per browsed type and questions for what the known
     * instances still lack.
     */
    private void sendQuery() throws IOException {
        // The questions are collected under the lock and sent after it is released.
        ByteArrayOutputStream questions = new ByteArrayOutputStream();
        int count = 0;
        synchronized (this) {
            for (Browse browse : browses) {
                writeQuestion(questions, null, browse.type, TYPE_PTR);
                count++;
            }
            for (Instance instance : instances.values()) {
                // Asking ANY on the instance's full name fetches SRV and TXT together.
                if (instance.record.host == null || !instance.hasText) {
                    writeQuestion(questions, instance.name, instance.browse.type, TYPE_ANY);
                    count++;
                } else if (!hosts.containsKey(instance.record.host.toLowerCase(Locale.ROOT))) {
                    writeQuestion(questions, null, instance.record.host, TYPE_A);
                    count++;
                }
            }
        }
        // With nothing to ask, no empty query is sent, though takeQuery has still used up one
        // query.
        if (count == 0) {
            return;
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // Header: id 0, flags 0 (a standard query), count questions, no records.
        writeShort(message, 0);
        writeShort(message, 0);
        writeShort(message, count);
        writeShort(message, 0);
        writeShort(message, 0);
        writeShort(message, 0);
        questions.writeTo(message);
        byte[] data = message.toByteArray();
        // Sent to the group, so every responder on the link receives it.
        socket.send(new DatagramPacket(data, data.length, group));
    }

    /**
     * firstLabel is written as one label even if it holds dots; for example "Cam" with
     * "_ptp._tcp.local." gives 3 Cam 4 _ptp 4 _tcp 5 local 0, then type and class.
     */
    private static void writeQuestion(ByteArrayOutputStream out, String firstLabel, String name, int type) {
        if (firstLabel != null) {
            writeLabel(out, firstLabel);
        }
        for (String label : name.split("\\.")) {
            // The empty piece after a trailing dot is skipped, so the root is written once, as the
            // single 0.
            if (!label.isEmpty()) {
                writeLabel(out, label);
            }
        }
        out.write(0);
        writeShort(out, type);
        writeShort(out, CLASS_IN);
    }

    private static void writeLabel(ByteArrayOutputStream out, String label) {
        byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
        // Labels longer than 63 bytes, the DNS limit, are cut short.
        int length = Math.min(bytes.length, 63);
        out.write(length);
        out.write(bytes, 0, length);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // Big-endian, as DNS requires.
        out.write(value >> 8 & 0xff);
        out.write(value & 0xff);
    }

    private static int readShort(byte[] data, int at) {
        return (data[at] & 0xff) << 8 | data[at + 1] & 0xff;
    }

    /**
     * Reads the (possibly compressed) name at at[0] as "label.label.", and moves at[0] past it.
     */
    private static String readName(byte[] data, int[] at, int length) {
        StringBuilder name = new StringBuilder();
        int position = at[0];
        boolean jumped = false;
        // jumps counts compression pointers across the whole name.
        for (int jumps = 0; ; ) {
            if (position >= length) {
                throw new IllegalArgumentException("name runs past the packet");
            }
            int labelLength = data[position] & 0xff;
            // Top bits 11 mark a pointer; for example C0 0C points to offset 12, the first name
            // after the header.
            if ((labelLength & 0xc0) == 0xc0) {
                if (!jumped) {
                    // Only the first pointer moves at[0], to just past its two bytes; later jumps
                    // do not change where reading continues.
                    at[0] = position + 2;
                    jumped = true;
                }
                // More than 32 pointers in a single name is taken as a loop and the packet is
                // rejected.
                if (++jumps > 32) {
                    throw new IllegalArgumentException("name pointer loop");
                }
                position = (labelLength & 0x3f) << 8 | data[position + 1] & 0xff;
                continue;
            }
            if (labelLength == 0) {
                if (!jumped) {
                    // A name with no pointer ends just past its zero byte.
                    at[0] = position + 1;
                }
                return name.toString();
            }
            if (position + 1 + labelLength > length) {
                throw new IllegalArgumentException("label runs past the packet");
            }
            // Each label is followed by a dot, so names end in "." and match the browsed types,
            // such as "local.".
            name.append(new String(data, position + 1, labelLength, StandardCharsets.UTF_8)).append('.');
            position += 1 + labelLength;
        }
    }

    private void handle(byte[] data, int length) {
        // Packets whose QR bit is clear are queries, and this client only reads answers.
        if (length < 12 || (readShort(data, 2) & 0x8000) == 0) {
            // Too short, or a question from someone else.
            return;
        }
        int questionCount = readShort(data, 4);
        // Answer, authority and additional records are read alike, since mDNS responders put SRV,
        // TXT and A records in the additional part.
        int recordCount = readShort(data, 6) + readShort(data, 8) + readShort(data, 10);
        int[] at = {12};
        for (int i = 0; i < questionCount; i++) {
            // Each question is its name plus four bytes of type and class, skipped.
            readName(data, at, length);
            at[0] += 4;
        }
        ArrayList<Notice> notices = new ArrayList<>();
        synchronized (this) {
            // Reading stops early if the packet ends before the declared count.
            for (int i = 0; i < recordCount && at[0] < length; i++) {
                String owner = readName(data, at, length);
                // Each record has 10 fixed bytes after its name: type, class, TTL and data length.
                if (at[0] + 10 > length) {
                    throw new IllegalArgumentException("record runs past the packet");
                }
                int type = readShort(data, at[0]);
                // The TTL is 32 bits, built from two shorts; the class at offset 2 is ignored.
                long ttl = (long) readShort(data, at[0] + 4) << 16 | readShort(data, at[0] + 6);
                int dataLength = readShort(data, at[0] + 8);
                int start = at[0] + 10;
                if (start + dataLength > length) {
                    throw new IllegalArgumentException("record runs past the packet");
                }
                readRecord(data, length, owner, type, ttl, start, dataLength, notices);
                // The next record starts after this one's data, whatever its type, and even when
                // readRecord ignored it.
                at[0] = start + dataLength;
            }
            // Checked over all instances after the packet, so records from earlier packets can
            // also complete an instance.
            for (Instance instance : instances.values()) {
                if (!instance.announced) {
                    instance.announced = true;
                    notices.add(new Notice(0, instance));
                }
                ArrayList<InetAddress> addresses = instance.record.host == null ? null
                        : hosts.get(instance.record.host.toLowerCase(Locale.ROOT));
                // A non-null host shows the SRV arrived; with TXT and cached addresses as well,
                // the instance counts as resolved.
                if (!instance.resolved && instance.hasText && addresses != null) {
                    instance.resolved = true;
                    // The addresses are replaced under the record's own lock, the same lock the
                    // SRV update takes.
                    synchronized (instance.record) {
                        instance.record.addresses.clear();
                        instance.record.addresses.addAll(addresses);
                    }
                    notices.add(new Notice(2, instance));
                }
            }
        }
        // The listeners are called outside the lock, in the order the events arose.
        for (Notice notice : notices) {
            if (notice.kind == 0) {
                notice.listener.onError(notice.event);
            } else if (notice.kind == 1) {
                notice.listener.onRequest(notice.event);
            } else {
                notice.listener.onResponse(notice.event);
            }
        }
    }

    private void readRecord(byte[] data, int length, String owner, int type, long ttl, int start, int dataLength,
            ArrayList<Notice> notices) {
        // Owners are compared in lower case, matching how instances and hosts are stored.
        String key = owner.toLowerCase(Locale.ROOT);
        if (type == TYPE_PTR) {
            // The PTR data is the instance's full name, read with a separate offset so at[0] is
            // not moved.
            String target = readName(data, new int[]{start}, length);
            for (Browse browse : browses) {
                String suffix = "." + browse.type.toLowerCase(Locale.ROOT);
                String targetKey = target.toLowerCase(Locale.ROOT);
                // For owner "_ptp._tcp.local." and target "Cam._ptp._tcp.local.", the suffix is
                // "._ptp._tcp.local." and the name is "Cam"; a target equal to the bare suffix is
                // skipped.
                if (!key.equals(browse.type.toLowerCase(Locale.ROOT)) || !targetKey.endsWith(suffix)
                        || targetKey.length() == suffix.length()) {
                    continue;
                }
                String name = target.substring(0, target.length() - suffix.length());
                Instance known = instances.get(targetKey);
                // A TTL of 0 marks a goodbye; an unknown instance saying goodbye is ignored.
                if (ttl == 0) {
                    // A goodbye: the instance is gone.
                    if (known != null) {
                        instances.remove(targetKey);
                        notices.add(new Notice(1, known));
                    }
                } else if (known == null) {
                    // Stored under the lower-cased full name, so SRV and TXT records owned by that
                    // name find it.
                    instances.put(targetKey, new Instance(browse, name, new ServiceRecord(application(browse.type))));
                    // The questions for its SRV, TXT and address go out with the next queries.
                    queriesLeft = Math.max(queriesLeft, 3);
                }
            }
        } else if (type == TYPE_SRV && dataLength >= 7) {
            Instance instance = instances.get(key);
            if (instance != null) {
                synchronized (instance.record) {
                    // The port follows the two-byte priority and weight; the target host name
                    // starts at offset 6.
                    instance.record.port = readShort(data, start + 4);
                    instance.record.host = readName(data, new int[]{start + 6}, length);
                }
            }
        } else if (type == TYPE_TXT) {
            Instance instance = instances.get(key);
            if (instance != null) {
                byte[] text = new byte[dataLength];
                System.arraycopy(data, start, text, 0, dataLength);
                // TXT data is handed over raw; an empty TXT still counts as received.
                instance.record.setTextBytes(text);
                instance.hasText = true;
            }
        } else if (type == TYPE_A && dataLength == 4) {
            byte[] address = new byte[4];
            System.arraycopy(data, start, address, 0, 4);
            try {
                // getByAddress attaches owner as the host name without any lookup.
                InetAddress inetAddress = InetAddress.getByAddress(owner, address);
                ArrayList<InetAddress> list = hosts.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    hosts.put(key, list);
                }
                // Repeated announcements of the same address do not add duplicates.
                if (!list.contains(inetAddress)) {
                    list.add(inetAddress);
                }
            } catch (IOException ignored) {
                // getByAddress only refuses a wrong length, checked above.
            }
        }
    }

    /**
     * The application of a type: "ptp" for "_ptp._tcp.local.".
     */
    private static String application(String type) {
        // For "_ptp._tcp.local." this gives "ptp"; a type with no dot or leading underscore is
        // returned as it is.
        int dot = type.indexOf('.');
        String first = dot < 0 ? type : type.substring(0, dot);
        return first.startsWith("_") ? first.substring(1) : first;
    }
}
