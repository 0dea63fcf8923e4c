/*
 * Drives UsbTransport against ScriptedDevice, a UsbDeviceConnection whose bulkTransfer records
 * every host write on OUT, hands out queued containers on IN and queued events on the interrupt
 * endpoint. Tests queue the device's containers first, then call a transport method and compare
 * the written bytes with containers built by the container helper. The checks cover framing, data
 * phases spanning several transfers, and which containers are skipped or rejected.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** The PTP containers UsbTransport sends and reads on the USB pipes. */
@RunWith(RobolectricTestRunner.class)
public class UsbContainerFramingTest
{
    /**
     * Endpoints are told apart by identity in ScriptedDevice, so the same instances must be passed
     * to UsbTransport.
     */
    static final UsbEndpoint IN = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    static final UsbEndpoint OUT = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
    static final UsbEndpoint EVENTS = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 8);

    /** A device that records what the host writes and sends scripted containers, each as its own transfer. */
    static class ScriptedDevice extends UsbDeviceConnection
    {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final List<Integer> writeSizes = new ArrayList<>();
        /**
         * Containers queued for IN; one is sent in order across as many reads as its size needs.
         */
        final ArrayDeque<byte[]> toHost = new ArrayDeque<>();
        final ArrayDeque<byte[]> events = new ArrayDeque<>();
        byte[] current;
        int pos;

        ScriptedDevice()
        {
            // Robolectric lets the connection be built without a native device; every call used
            // here is overridden.
            super(null);
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout)
        {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout)
        {
            // Every OUT write is accepted whole; its size is recorded so the test can check how
            // the transport splits a long container.
            if (endpoint == OUT) {
                written.write(buffer, offset, length);
                writeSizes.add(length);
                return length;
            }
            if (endpoint == EVENTS) {
                byte[] event = events.poll();
                // −1 on an empty queue is what bulkTransfer gives on failure or timeout.
                if (event == null) {
                    return -1;
                }
                System.arraycopy(event, 0, buffer, offset, event.length);
                return event.length;
            }
            if (current == null) {
                current = toHost.poll();
                pos = 0;
                // With nothing queued the read fails with −1, which the transport reports as end
                // of data.
                if (current == null) {
                    return -1;
                }
            }
            // A read takes at most the rest of the current container and never reaches into the
            // next one, so each container ends a transfer. A 40012-byte container read in
            // 16384-byte calls comes as 16384, 16384 and 7244.
            int count = Math.min(length, current.length - pos);
            System.arraycopy(current, pos, buffer, offset, count);
            pos += count;
            if (pos == current.length) {
                current = null;
            }
            return count;
        }
    }

    /**
     * PTP USB container: 4-byte total length, 2-byte type, 2-byte code, 4-byte transaction id,
     * little-endian, then the payload.
     */
    static byte[] container(int type, int code, int tid, byte[] payload)
    {
        return ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(12 + payload.length).putShort((short) type).putShort((short) code).putInt(tid).put(payload).array();
    }

    static byte[] ints(int... values)
    {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    static byte[] pattern(int size)
    {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The i/251 term breaks the 256-byte period of i*31, so a chunk written at the wrong
            // offset or twice gives different bytes.
            bytes[i] = (byte) (i * 31 + i / 251);
        }
        return bytes;
    }

    @Test
    public void dataPhasesAreFramedAndLongOnesCrossTransfers() throws Exception
    {
        ScriptedDevice device = new ScriptedDevice();
        UsbTransport transport = new UsbTransport(device, null, IN, OUT, EVENTS, "cam");

        // device to host: GetObject (0x1009) of 40000 bytes, read in several transfers
        byte[] object = pattern(40000);
        device.toHost.add(container(2, 0x1009, 7, object));
        device.toHost.add(container(3, 0x2001, 7, new byte[0]));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        long[] last = new long[2];
        transport.receiveData((tid, total, got, buffer, offset, count) -> {
            received.write(buffer, offset, count);
            last[0] = total;
            last[1] = got;
        }, (short) 0x1009, 7, new int[]{0x42}, 1000);
        // The command container is type 1 with the single parameter 0x42: 16 bytes in all.
        assertArrayEquals(container(1, 0x1009, 7, ints(0x42)), device.written.toByteArray());
        assertArrayEquals(object, received.toByteArray());
        // total and got are both 40000 at the last callback, so the callback's total is the
        // payload size without the 12-byte header.
        assertEquals(40000, last[0]);
        assertEquals(40000, last[1]);

        // host to device: SendObject (0x100D) of 20000 bytes: command, then one data container in 16384-byte writes
        device.written.reset();
        device.writeSizes.clear();
        byte[] upload = pattern(20000);
        device.toHost.add(container(3, 0x2001, 8, new byte[0]));
        transport.sendData(new CameraErrorCodes(upload), (short) 0x100D, 8, null, 1000);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(container(1, 0x100D, 8, new byte[0]));
        expected.write(container(2, 0x100D, 8, upload));
        assertArrayEquals(expected.toByteArray(), device.written.toByteArray());
        // The command goes in one 12-byte write; the 20012-byte data container goes in a
        // 16384-byte write and a 3628-byte rest.
        assertEquals(List.of(12, 16384, 20012 - 16384), device.writeSizes);
    }

    @Test
    public void responsesEventsAndBrokenContainers() throws Exception
    {
        ScriptedDevice device = new ScriptedDevice();
        UsbTransport transport = new UsbTransport(device, null, IN, OUT, EVENTS, "cam");

        // an event container between phases is skipped; a response of another transaction too
        device.toHost.add(container(4, 0x4002, 0xFFFFFFFF, ints(5)));
        device.toHost.add(container(3, 0x2001, 2, new byte[0]));
        device.toHost.add(container(3, 0x2019, 3, new byte[0]));
        try {
            transport.sendCommand((short) 0x1002, 3, new int[]{1}, 1000);
            fail("device busy must be thrown");
        } catch (ErrorCodeException e) {
            assertEquals((short) 0x2019, e.code);
        }

        // A command container (type 1) from the device fails with a message naming the type.
        device.toHost.add(container(1, 0x1001, 4, new byte[0]));
        try {
            transport.sendCommand((short) 0x1001, 4, null, 1000);
            fail("a command container from the device is not a phase");
        } catch (CameraRuntimeException e) {
            assertTrue(e.getMessage().contains("type"));
        }

        try {
            // Nothing more is queued, so the read returns −1.
            transport.sendCommand((short) 0x1001, 5, null, 1000);
            fail("no answer");
        } catch (CameraRuntimeException e) {
            assertTrue(e.getMessage().contains("end of data"));
        }

        // interrupt pipe: the event's code, transaction id and parameter as on the PTP/IP event channel
        device.events.add(container(4, 0x4002, 9, ints(0x1234)));
        // The event comes back without its length and type: code at offset 0, transaction id at 2,
        // parameter at 6.
        CameraErrorCodes event = transport.pollEvent(10);
        assertEquals(0x4002, event.readShort(0));
        assertEquals(9, event.readInt(2));
        assertEquals(0x1234, event.readInt(6));
    }
}
