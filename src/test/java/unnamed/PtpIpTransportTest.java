/*
 * Exercises PacketTransport in mode 0 over a PtpConnection against a camera side scripted on the
 * loopback. answer must be called first: it opens a ServerSocket, starts an async task that reads
 * exactly one length-prefixed packet and writes the given replies, and then connects the
 * transport, which the test drives. The future returns the packet the transport sent, so a test
 * can check its bytes after the call. tearDown closes the transport and the server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The PTP/IP command channel (PacketTransport mode 0 over PtpConnection) against a camera side
 * scripted in the test on the loopback: the packets it builds, and how it reads responses.
 */
public class PtpIpTransportTest
{
    ServerSocket server;
    PacketTransport transport;

    /** A camera side that reads one request packet and answers it with the given packets (none: closes). */
    CompletableFuture<byte[]> answer(byte[]... replies) throws Exception
    {
        // Port 0 on loopback with a backlog of 1 is enough for the single connection each test
        // makes.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        CompletableFuture<byte[]> request = CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[4];
                in.readFully(head);
                // The first 4 bytes are the packet's own little-endian length including
                // themselves, so the rest is length − 4 bytes.
                byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                System.arraycopy(head, 0, packet, 0, 4);
                in.readFully(packet, 4, packet.length - 4);
                OutputStream out = socket.getOutputStream();
                for (byte[] reply : replies) {
                    out.write(reply);
                }
                out.flush();
                // Keeps the connection open for 200 ms after the replies before try-with-resources
                // closes it; with no replies the camera side only waits and closes.
                Thread.sleep(200);
                return packet;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        PtpConnection channel = new PtpConnection(InetAddress.getLoopbackAddress());
        // Connects right away; the async task's accept takes the connection whenever it runs,
        // since the listening socket already exists.
        channel.connectMain(server.getLocalPort());
        transport = new PacketTransport((byte) 0);
        transport.channel = channel;
        return request;
    }

    /** Operation response (type 7): code, transaction id. */
    static byte[] response(int code, int transactionId)
    {
        // 14 bytes: length 14, type 7, a 2-byte code and a 4-byte transaction id, all
        // little-endian.
        return ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putInt(14).putInt(7).putShort((short) code).putInt(transactionId).array();
    }

    @After
    public void tearDown() throws Exception
    {
        if (transport != null) {
            transport.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void commandPacketIsBuiltAndAnErrorResponseCodeIsRaised() throws Exception
    {
        // The response carries code 0x2019 for the same transaction 7, so sendCommand must turn it
        // into an ErrorCodeException.
        CompletableFuture<byte[]> request = answer(response(0x2019, 7));
        try {
            transport.sendCommand((short) 0x1008, 7, new int[]{0x11223344}, 2000);
            fail("the camera answered Device Busy");
        } catch (ErrorCodeException e) {
            assertEquals((short) 0x2019, e.code);
        }
        // Operation request: length 22, type 6, data phase 1 (no data out), code, transaction id, parameter.
        ByteBuffer sent = ByteBuffer.wrap(request.get(5, TimeUnit.SECONDS)).order(ByteOrder.LITTLE_ENDIAN);
        // 22 = 4 length + 4 type + 4 data phase + 2 code + 4 transaction id + 4 for the single
        // parameter.
        assertEquals(22, sent.capacity());
        assertEquals(22, sent.getInt(0));
        assertEquals(6, sent.getInt(4));
        assertEquals(1, sent.getInt(8));
        assertEquals((short) 0x1008, sent.getShort(12));
        assertEquals(7, sent.getInt(14));
        assertEquals(0x11223344, sent.getInt(18));
    }

    @Test
    public void dataOfTheRightTransactionIsReadAfterAnEarlierOnesLeftover() throws Exception
    {
        // end: length 15 = 12-byte header + 3 data bytes, type 12, transaction 5. start: length
        // 20, type 9, transaction 5, and an 8-byte total of 3.
        byte[] end = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).putInt(15).putInt(12).putInt(5).put(new byte[]{'a', 'b', 'c'}).array();
        byte[] start = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(20).putInt(9).putInt(5).putLong(3).array();
        // A response of transaction 4 is still in the stream before the answer to transaction 5.
        answer(response(0x2001, 4), start, end, response(0x2001, 5));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        List<Integer> ids = new ArrayList<>();
        transport.receiveData((transactionId, total, done, buffer, offset, count) -> {
            ids.add(transactionId);
            received.write(buffer, offset, count);
        }, (short) 0x1001, 5, null, 2000);
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, received.toByteArray());
        assertTrue(ids.stream().allMatch(id -> id == 5));
    }

    @Test
    public void aClosedSocketFailsTheCommand() throws Exception
    {
        answer();
        try {
            transport.sendCommand((short) 0x1002, 1, new int[]{1}, 2000);
            fail("the camera closed the connection");
        } catch (CameraRuntimeException expected) {
        }
    }

    /** The camera closes the connection inside a packet: the transfer fails instead of reading on forever. */
    @Test(timeout = 10000)
    public void aSocketClosedInsideTheResponseAfterTheDataFailsTheTransfer() throws Exception
    {
        byte[] start = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(20).putInt(9).putInt(5).putLong(3).array();
        // The response is cut to 12 of its 14 bytes, so the socket closes inside it; the timeout
        // turns an endless read into a failure.
        answer(start, Arrays.copyOf(response(0x2001, 5), 12));
        try {
            transport.receiveData((transactionId, total, done, buffer, offset, count) -> { }, (short) 0x1001, 5, null, 2000);
            fail("the camera closed the connection");
        } catch (CameraRuntimeException expected) {
        }
    }

    @Test(timeout = 10000)
    public void aSocketClosedInsideTheDataFailsTheTransfer() throws Exception
    {
        byte[] start = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(20).putInt(9).putInt(5).putLong(1024).array();
        // The header claims 1036 bytes, that is 12 + 1024, but only 10 data bytes follow before
        // the socket closes.
        byte[] end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN).putInt(1036).putInt(12).putInt(5).put(new byte[10]).array();
        answer(start, end);
        try {
            transport.receiveData((transactionId, total, done, buffer, offset, count) -> { }, (short) 0x1001, 5, null, 2000);
            fail("the camera closed the connection");
        } catch (CameraRuntimeException expected) {
        }
    }
}
