/*
 * Indexed access to one tag's components; callers cast each returned value themselves.
 */
package unnamed;

/**
 * One EXIF tag; its components are read by index (Integer or Rational).
 */
public interface ExifEntry {
    Object getValue(int index);
}
