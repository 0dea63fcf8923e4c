/*
 * Wraps a zxing MultiFormatReader that is configured once with the wanted formats; decode turns
 * one camera preview frame into a Result or null, and the result callback is held in a volatile
 * field.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;

/**
 * The QR scanner's decoder: a zxing reader with its hints (the formats to look for) and the
 * callback that receives what it decodes.
 */
public final class DecoderBundle {
    public final EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Volatile, so a new callback written by one thread is visible to another thread that reads
     * it.
     */
    public volatile ConnectCallback resultCallback;

    public DecoderBundle(List formats, ConnectCallback resultCallback) {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        this.resultCallback = resultCallback;
    }

    /**
     * Decodes one preview frame (NV21: its first width*height bytes are the luminance); null when
     * the frame holds no code.
     */
    public Result decode(byte[] frame, int width, int height) {
        try {
            // The crop is the whole frame, starting at 0,0 and not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // reset runs after every frame, whether a code was found or not, so no reader state
            // carries over into the next decodeWithState call.
            reader.reset();
        }
    }
}
