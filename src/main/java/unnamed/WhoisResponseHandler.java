/*
 * Completes a future with a DiscoveredCamera when a discovery response for a "ptp" service
 * arrives; error and request events are ignored. For a matching response it takes the first
 * resolved address and records the service name and a printable form of the TXT record on the
 * search's callback. It then picks a type code from prefixes of the service name.
 */
package unnamed;

import java.net.InetAddress;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class WhoisResponseHandler implements ServiceListener {

    public final CompletableFuture future;
    public final WifiDeviceSearch service;

    public WhoisResponseHandler(WifiDeviceSearch self, CompletableFuture future) {
        this.future = future;
        this.service = self;
    }

    @Override
    public final void onError(final ServiceEvent info) {

    }

    @Override
    public final void onRequest(final ServiceEvent info) {

    }

    @Override
    public final void onResponse(final ServiceEvent info) {
        String s;
        // A null type is treated as empty, so it fails the "ptp" comparison instead of throwing.
        if (info.info.type != null) {
            s = info.info.type;
        }
        else {
            s = "";
        }
        if (s.equals("ptp")) {
            final InetAddress[] addresses = info.info.getAddresses();
            InetAddress address;
            // With no addresses the camera is still reported, with a null address.
            if (addresses.length > 0) {
                address = addresses[0];
            }
            else {
                address = null;
            }
            final ServiceRecord info2 = info.info;
            // The attribute lookup holds the record's monitor, so it cannot interleave with other
            // code synchronized on the same record.
            synchronized (info2) {
                final byte[] array = (byte[]) info2.getAttributes().get("nicname.canon.com");
                if (array != null && array != TxtRecordCodec.EMPTY_BYTES) {
                    s = new String(array, 0, array.length, TxtRecordCodec.UTF8);
                }
            }
            Objects.toString(address);
            int n = info.info.port;
            this.service.callback.setProperty("ServiceName", info.name);
            final CameraClient clientCamera = this.service.callback;
            final ServiceRecord record = info.info;
            // Printable text of the TXT record, other bytes as octal escapes, capped at 200 bytes
            final StringBuilder builder = new StringBuilder();
            final int length = record.getTextBytes().length;
            for (int i = 0; i < length; i++) {
                // At the 201st byte "..." is appended and the loop stops, so the output shows at
                // most the first 200 bytes.
                if (i >= 200) {
                    builder.append("...");
                    break;
                }
                final int ch = record.getTextBytes()[i] & 0xff;
                // Bytes 32 to 127 are copied as characters; any other byte becomes \0 plus its
                // octal digits, so byte 10 appears as \012.
                if (ch >= 32 && ch <= 127) {
                    builder.append((char) ch);
                }
                else {
                    builder.append("\\0");
                    builder.append(Integer.toString(ch, 8));
                }
            }
            clientCamera.setProperty("NiceTextString", builder.toString());
            int n2;
            // Names starting with ILCE-, DSC- or NEX- get type 4, all others 2.
            if (info.name.startsWith("ILCE-") || info.name.startsWith("DSC-") || info.name.startsWith("NEX-")) {
                n2 = 4;
            }
            else {
                n2 = 2;
            }
            // A name starting with Z_ or with Z and a digit 1 to 9 then gets 3, overriding the
            // earlier choice; "Z6A" gives 3, while "Z0A" keeps 2.
            if (info.name.startsWith("Z_") || info.name.startsWith("Z1") || info.name.startsWith("Z2") || info.name.startsWith("Z3") || info.name.startsWith("Z4") || info.name.startsWith("Z5") || info.name.startsWith("Z6") || info.name.startsWith("Z7") || info.name.startsWith("Z8") || info.name.startsWith("Z9")) {
                n2 = 3;
            }
            // Only the first matching response sets the future's value; later complete calls do
            // not change an already completed future.
            this.future.complete(new DiscoveredCamera(address, n2));
        }

    }
}
