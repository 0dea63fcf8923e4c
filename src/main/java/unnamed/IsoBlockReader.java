/*
 * Creates an ObjectInfoReader, passing host and compact unchanged, and adds no behaviour of its
 * own.
 */
package unnamed;

/**
 * The first Canon EOS R bodies (R, RP, R3, R5, R5 C, R6): they keep the EOS operations,
 * including the batch object listing that later R bodies lack.
 */
public final class IsoBlockReader extends ObjectInfoReader {
    public IsoBlockReader(CameraDownloadManager host, boolean compact) {
        super(host, compact);
    }
}
