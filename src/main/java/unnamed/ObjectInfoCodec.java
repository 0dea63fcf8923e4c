/*
 * Flattens an object's info into a fixed sequence of Parcel primitives and rebuilds a FileInfo
 * from them; both methods must keep the same field order and types.
 */
package unnamed;

import android.os.Parcel;

import java.util.Date;

/**
 * Writes an object's info into a Parcel for the "objectinfo2" table and reads it back.
 */
public final class ObjectInfoCodec {
    public void writeObjectInfo(Parcel parcel, ObjectInfo info) {
        parcel.writeInt(info.getStorageId());
        parcel.writeInt(info.getFormat());
        parcel.writeInt(info.isProtected() ? 1 : 0);
        parcel.writeLong(info.getFileSize());
        parcel.writeString(info.getFileName());
        Date date = info.getCaptureDate();
        // A null capture date is stored as 0 and reads back as the epoch, not null.
        parcel.writeLong(date != null ? date.getTime() : 0L);
        parcel.writeInt(info.getWidth());
        parcel.writeInt(info.getHeight());
    }

    public ObjectInfo readObjectInfo(Parcel parcel) {
        int storageId = parcel.readInt();
        // The format travels as an int and is narrowed on read, so e.g. 65535 comes back as -1.
        short format = (short) parcel.readInt();
        boolean isProtected = parcel.readInt() != 0;
        long size = parcel.readLong();
        String name = parcel.readString();
        Date date = new Date(parcel.readLong());
        int width = parcel.readInt();
        int height = parcel.readInt();
        return new FileInfo(storageId, format, isProtected, size, name, date, width, height);
    }
}
