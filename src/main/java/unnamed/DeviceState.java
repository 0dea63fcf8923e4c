/*
 * Copies a DeviceInfo's operation and property codes into sets and keeps its version; readiness is
 * taken from isValid() once, here, and afterwards changes only through the public field.
 */
package unnamed;

import java.util.HashSet;

/**
 * What the connected device supports: its operation codes, its property codes, and whether its
 * vendor protocol is ready. From vendor extension version 300 on, property commands take the
 * property code followed by a 0 parameter.
 */
public final class DeviceState {
    /**
     * Raw sets: each code is stored boxed as Short, so lookups must also pass a short; an int of
     * the same value would box to Integer and never match.
     */
    public final HashSet supported = new HashSet();
    public final HashSet propertyCodes = new HashSet();
    public final int version;
    public boolean ready;

    public DeviceState(DeviceInfo info) {
        for (short code : info.operations) {
            supported.add(code);
        }
        for (short code : info.properties) {
            propertyCodes.add(code);
        }
        version = info.vendorExtensionVersion;
        ready = info.isValid();
    }

    public boolean supports(short code) {
        return supported.contains(code) || propertyCodes.contains(code);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return ready;
    }

    public boolean usesPairedParams() {
        // The test is inclusive, so 299 gives false and 300 gives true; needsTrailingArg uses the
        // same test.
        return version >= 300;
    }

    public boolean needsTrailingArg() {
        return version >= 300;
    }
}
