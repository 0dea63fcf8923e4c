/*
 * Mutable record with parallel name, source, size and URL fields for the JPEG, RAW and movie forms
 * of one item. The has and delete flags say which files exist and which to remove; with no
 * constructor or checks, keeping the flags, names and URLs consistent is up to whoever fills the
 * fields.
 */
package unnamed;

import java.util.Date;

/**
 * One content of an HTTP JSON camera's storage: a still (its JPEG as primary file, its RAW as
 * secondary file) or a movie. handle is the 16-bit id the driver lists it under; the file sizes
 * (the hashes) are read lazily from the file URLs (the sources).
 */
public final class ContentItem {
    public int handle;
    public String uri;
    public boolean hasPrimary;
    public boolean hasSecondary;
    public boolean isMovie;
    public boolean hidden;
    public boolean deletePrimary;
    public boolean deleteSecondary;
    public Date lastModified;
    public Object metadata;
    public String jpgName;
    public String rawName;
    public String movName;
    public String jpgSource;
    public String rawSource;
    public String movSource;
    public long jpgSize;
    public long rawSize;
    public long movSize;
    public String thumbnailUrl;
    public String originalUrl;
    public String primaryUrl;
    public String secondaryUrl;
    public String movieUrl;
}
