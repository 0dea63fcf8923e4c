/*
 * Searches the local network for a camera from WifiDeviceSearch's local address and returns the
 * DiscoveredCamera it finds, or null. Mode 0 uses SSDP: it multicasts four M-SEARCH requests for
 * different service types, reads replies and passes each one to session.parseDiscoveryResponse.
 * Any other mode uses a jmDNS client to browse the _ptp._tcp.local. service type and waits up to
 * 10 seconds for a WhoisResponseHandler to complete a CompletableFuture. The socket and the jmDNS
 * client are released on every exit path.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

public final class DiscoveryTask implements Supplier {
    public final byte mode;

    public final WifiDeviceSearch session;

    /**
     * mode picks the search method: 0 means SSDP multicast, and any other value means jmDNS.
     */
    public DiscoveryTask(WifiDeviceSearch session, byte mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final Object get() {
        byte mode = this.mode;
        WifiDeviceSearch session = this.session;
        DiscoveredCamera candidate;
        switch (mode) {
            case 0: {
                // Binds to session.localAddress on an ephemeral port (0); try-with-resources
                // closes the socket on every return or exception.
                try (MulticastSocket socket = new MulticastSocket(
                        new InetSocketAddress(session.localAddress, 0))) {
                    InetSocketAddress multicastAddress = new InetSocketAddress("239.255.255.250", 1900);
                    // Each receive blocks for at most 4400 ms, then throws SocketTimeoutException,
                    // which the loop below catches so it can retry.
                    socket.setSoTimeout(4400);
                    socket.setReuseAddress(true);
                    socket.setLoopbackMode(false);
                    // A TTL of 4 limits how many router hops the search packets may travel.
                    socket.setTimeToLive(4);
                    // Joins the group on the interface that owns localAddress, so the search stays
                    // on the network the session uses.
                    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(session.localAddress);
                    socket.joinGroup(multicastAddress, networkInterface);
                    Charset charset = StandardCharsets.UTF_8;
                    // MX: 1 asks responders, under the SSDP rules, to answer within one second.
                    byte[] smArr1 = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nST: urn:schemas-canon-com:service:ICPO-SmartPhoneEOSSystemService:1\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n\r\n".getBytes(charset);
                    DatagramPacket pkt1 = new DatagramPacket(smArr1, smArr1.length, multicastAddress);
                    byte[] smArr2 = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nST: urn:schemas-canon-com:service:MobileConnectedCameraService:1\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n\r\n".getBytes(charset);
                    DatagramPacket pkt2 = new DatagramPacket(smArr2, smArr2.length, multicastAddress);
                    byte[] smArr3 = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nST: urn:schemas-sony-com:service:ScalarWebAPI:1\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n\r\n".getBytes(charset);
                    DatagramPacket pkt3 = new DatagramPacket(smArr3, smArr3.length, multicastAddress);
                    byte[] smArr4 = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nST: urn:schemas-sony-com:service:DigitalImaging:1\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n\r\n".getBytes(charset);
                    DatagramPacket pkt4 = new DatagramPacket(smArr4, smArr4.length, multicastAddress);
                    // Replies longer than 512 bytes are cut off at the buffer size.
                    byte[] responseBuffer = new byte[512];
                    DatagramPacket response = new DatagramPacket(responseBuffer, responseBuffer.length);
                    // Each round sends all four search requests, then waits for a single reply
                    for (int attempt = 0; !Thread.currentThread().isInterrupted() && attempt < 2; ) {
                        DatagramPacket[] packets = new DatagramPacket[4];
                        packets[0] = pkt1;
                        packets[1] = pkt2;
                        packets[2] = pkt3;
                        packets[3] = pkt4;
                        try {
                            for (DatagramPacket p : packets) {
                                socket.send(p);
                                // Sends are spaced 100 ms apart.
                                Thread.sleep(100);
                            }
                            AppLog.forTag(session.logTag).info("SSDP discover sent");
                            // The attempt counter advances after sending, so at most two rounds
                            // run; a reply that does not parse to a device also uses up its round.
                            ++attempt;
                            socket.receive(response);
                            DiscoveredCamera device = session.parseDiscoveryResponse(response);
                            if (device != null) {
                                return device;
                            }
                        } catch (SocketTimeoutException ignored) {
                        }
                    }
                    // Reached after both rounds end without a device, or after the thread is
                    // interrupted; the group is left before the failure below.
                    socket.leaveGroup(multicastAddress, networkInterface);
                } catch (InterruptedException interrupt) {
                    // Catching InterruptedException from Thread.sleep clears the interrupt flag,
                    // so it is set again for the caller to see.
                    Thread.currentThread().interrupt();
                    ErrorLogger.report("SSDP interrupted", interrupt);
                    return null;
                } catch (Exception generic) {
                    // Any other failure, including socket setup errors, goes to
                    // ControlMessage.handle, and null is returned.
                    ControlMessage.handle(generic);
                    return null;
                }
                // No device was found: Internal.fail is called with a message, then null is
                // returned.
                Internal.fail("SSDP search interrupted");
                return null;
            }
            default: {
                String tag = session.logTag;
                // The listener is given this future, and the wait below gets the camera from it.
                CompletableFuture completionSignal = new CompletableFuture();
                candidate = null;
                JmDnsClient jmdnsClient = null;
                try {
                    try {
                        jmdnsClient = session.createJmdnsInstance();
                        WhoisResponseHandler listener = new WhoisResponseHandler(session, completionSignal);
                        Log.d(tag, "start jmdns search on " + session.localAddress);
                        jmdnsClient.addServiceListener("_ptp._tcp.local.", listener, false);
                        candidate = (DiscoveredCamera) completionSignal.get(10L, TimeUnit.SECONDS);
                    } catch (TimeoutException e) {
                        Log.d(tag, "jmDNS search timed out");
                        throw new RuntimeException("jmDNS timeout", e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                } finally {
                    // The client is unregistered and closed whether the search succeeded or
                    // failed; a close error is only logged.
                    if (jmdnsClient != null) {
                        try {
                            jmdnsClient.unregisterAllServices();
                            jmdnsClient.close();
                        } catch (IOException closeError) {
                            Log.e(tag, "jmDNS close error", closeError);
                        }
                    }
                }
                return candidate;
            }
        }
    }
}
