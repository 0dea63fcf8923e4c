/*
 * Reads the twelve property words from the camera, changes the bits of one flash setting and posts
 * thirteen words back. words[0] holds the byte length 52, which is thirteen 4-byte words, so
 * property word i sits at words[i + 1]. The three fields hold the same controls object.
 */
package unnamed;

/**
 * The flash settings of a Canon body (array property -11829), for the speedlite dialog. A write
 * sends the byte length 52 and the twelve words of the property, with the changed bits.
 */
public final class CameraHolder {
    public final CanonShootingControls shootingControls;
    public final CanonShootingControls target;
    public final CanonShootingControls controls;

    public CameraHolder(CanonShootingControls controls) {
        this.shootingControls = controls;
        this.target = controls;
        this.controls = controls;
    }

    /**
     * 1 manual, 2 TTL: bits 16-19 of word 0 (0x10000 is manual).
     */
    public final void setPrimaryMode(int mode) {
        int[] words = readWords();
        // readWords returns null while the camera is missing or disconnected, so the setter then
        // sends nothing.
        if (words == null) {
            return;
        }
        // Example: mode 1 on 0x00020000 clears the nibble and sets 0x10000, giving 0x00010000;
        // mode 2 only clears it.
        words[1] = (words[1] & ~0xF0000) | (mode == 1 ? 0x10000 : 0);
        send(words, "set flash mode", mode == 1 ? "M" : "TTL");
    }

    /**
     * 1 first curtain, 2 second curtain, 3 high speed: bits 20-23 of word 3.
     */
    public final void setSecondaryMode(int mode) {
        int[] words = readWords();
        if (words == null) {
            return;
        }
        // Mode 1 and any unknown mode clear the nibble.
        int bits = mode == 2 ? 0x400000 : mode == 3 ? 0x800000 : 0;
        words[4] = (words[4] & ~0xF00000) | bits;
        send(words, "set flash sync", "" + mode);
    }

    public final int[] readWords() {
        CameraDownloadManager camera = shootingControls.camera;
        if (camera == null || !camera.connected) {
            return null;
        }
        int[] words = new int[13];
        words[0] = 52;
        for (int i = 0; i < 12; i++) {
            int value = camera.getPropertyArrayValue(i, (short) -11829);
            // An element that reads -1 is sent as 0.
            words[i + 1] = value == -1 ? 0 : value;
        }
        return words;
    }

    public final void send(int[] words, String key, String value) {
        shootingControls.camera.postSetProperty((short) -11829, words, null);
        shootingControls.logPair(key, value);
    }
}
