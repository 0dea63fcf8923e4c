package unnamed;

/**
 * An output file created as a MediaStore Downloads row (API 34 and above).
 */
public final class MediaStoreFile extends OutputFile {
    @Override
    public boolean delete() {
        try {
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
