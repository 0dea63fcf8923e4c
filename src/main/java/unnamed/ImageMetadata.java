/*
 * Holds one photo's details and carries them to and from storage as a Parcel. The no-argument
 * constructor starts empty for filling from image data. writeToParcel and the Parcel constructor
 * must mirror each other field for field. equals and hashCode cover only the stored fields.
 */
package unnamed;

import android.os.Parcel;

import java.util.Arrays;
import java.util.Objects;

/**
 * EXIF-style details of one photo, read from its thumbnail or full image, plus the histograms the
 * viewer computes. Stored per handle in the "exifdata" table as a marshalled Parcel.
 */
public class ImageMetadata {
    public int width;
    public int height;
    /**
     * 1 is the EXIF orientation for an image that needs no rotation, so a photo without
     * orientation data is drawn as it is.
     */
    public int orientation = 1;
    public int iso;
    public int rating;
    public double exposureTime;
    public double fNumber;
    public double focalLength;
    public double exposureBias;
    public int exposureCompensation;
    public double latitude;
    public double longitude;
    public String lensModel;
    public String cameraMake;
    public String cameraModel;
    public String software;
    public int whiteBalance;
    public int flash;
    public int meteringMode;
    public int exposureProgram;
    /**
     * The histogram arrays live only in memory; they are neither written to the parcel nor
     * compared.
     */
    public int[] histogramFull;
    public int[] histogramRed;
    public int[] histogramGreen;
    public int[] histogramBlue;
    public int[] thumbHistogramFull;
    public int[] thumbHistogramRed;
    public int[] thumbHistogramGreen;
    public int[] thumbHistogramBlue;

    public ImageMetadata() {
    }

    /**
     * Reads what writeToParcel wrote, in the same order. Histograms are not stored.
     */
    public ImageMetadata(Parcel parcel) {
        // Each read must match the type and position of the write in writeToParcel. A new field
        // has to be added at the same place in both methods, or every later field of a stored row
        // is misread.
        width = parcel.readInt();
        height = parcel.readInt();
        orientation = parcel.readInt();
        iso = parcel.readInt();
        rating = parcel.readInt();
        exposureTime = parcel.readDouble();
        fNumber = parcel.readDouble();
        focalLength = parcel.readDouble();
        exposureBias = parcel.readDouble();
        exposureCompensation = parcel.readInt();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        lensModel = parcel.readString();
        cameraMake = parcel.readString();
        cameraModel = parcel.readString();
        software = parcel.readString();
        whiteBalance = parcel.readInt();
        flash = parcel.readInt();
        meteringMode = parcel.readInt();
        exposureProgram = parcel.readInt();
    }

    /**
     * The parcel holds fields only, with no version marker, so the layout itself is the format of
     * the stored rows.
     */
    public void writeToParcel(Parcel parcel) {
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(orientation);
        parcel.writeInt(iso);
        parcel.writeInt(rating);
        parcel.writeDouble(exposureTime);
        parcel.writeDouble(fNumber);
        parcel.writeDouble(focalLength);
        parcel.writeDouble(exposureBias);
        parcel.writeInt(exposureCompensation);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(lensModel);
        parcel.writeString(cameraMake);
        parcel.writeString(cameraModel);
        parcel.writeString(software);
        parcel.writeInt(whiteBalance);
        parcel.writeInt(flash);
        parcel.writeInt(meteringMode);
        parcel.writeInt(exposureProgram);
    }

    /**
     * Equal when every stored field is equal; the histograms are not compared.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageMetadata)) {
            return false;
        }
        ImageMetadata o = (ImageMetadata) other;
        // Doubles are compared with ==, so two objects whose field is NaN are never equal, and 0.0
        // equals -0.0.
        return width == o.width && height == o.height && orientation == o.orientation && iso == o.iso
                && rating == o.rating && exposureTime == o.exposureTime && fNumber == o.fNumber
                && focalLength == o.focalLength && exposureBias == o.exposureBias
                && exposureCompensation == o.exposureCompensation && latitude == o.latitude
                && longitude == o.longitude && Objects.equals(lensModel, o.lensModel)
                && Objects.equals(cameraMake, o.cameraMake) && Objects.equals(cameraModel, o.cameraModel)
                && Objects.equals(software, o.software) && whiteBalance == o.whiteBalance && flash == o.flash
                && meteringMode == o.meteringMode && exposureProgram == o.exposureProgram;
    }

    @Override
    public int hashCode() {
        // The hash uses only a subset of the fields that equals compares, so equal objects always
        // produce the same hash.
        return Arrays.hashCode(new Object[] {width, height, orientation, iso, rating, exposureTime, fNumber,
                focalLength, latitude, longitude, cameraModel});
    }
}
