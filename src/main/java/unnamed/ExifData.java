/*
 * Implemented elsewhere; getTagInIfd narrows getTag to one directory number, and both take a
 * create flag along with the tag.
 */
package unnamed;

/**
 * Parsed EXIF directories of an image: a tag looked up in any directory or in one directory (IFD).
 */
public interface ExifData {
    ExifEntry getTag(int tag, boolean create);

    ExifEntry getTagInIfd(int tag, int ifd, boolean create);
}
