package unnamed;

import java.util.Date;

/**
 * Read-only accessors for one object's metadata. No setters are declared.
 */
public interface ObjectInfo {
    int getSequence();

    int getSize();

    short getShortCode();

    int getType();

    int getVersion();

    long getLength();

    String getFileName();

    boolean isEncrypted();

    boolean isValid();

    Date getModifiedDate();

}
