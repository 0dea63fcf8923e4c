/*
 * Picks a power-of-two sample size from the given width and height, decodes the piped stream with
 * BitmapFactory, and closes the pipe afterwards in every case.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

/**
 * Decodes an image while it is still downloading, from the pipe the download writes into. The
 * image (width x height, from its metadata) is sampled down by powers of two until it fits
 * maxSize on its longer side; the result is null if the data is not an image.
 */
public final class DecodeTask implements Callable<Bitmap> {
    public final TaggedHolder2 owner;
    public final ImageMetadata metadata;
    public final PipeInputStream input;
    public final int maxSize;
    public final int width;
    public final int height;

    public DecodeTask(TaggedHolder2 owner, ImageMetadata metadata, PipeInputStream input, int maxSize, int width, int height, byte kind) {
        this.owner = owner;
        this.metadata = metadata;
        this.input = input;
        this.maxSize = maxSize;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap call() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longer = Math.max(this.width, this.height);
        // Doubling goes on while the next halving still reaches maxSize. For 4000x3000 and maxSize
        // 1000, 4000/2 and 4000/4 pass but 4000/8 does not, so inSampleSize is 4 and the long side
        // decodes to about 1000. A maxSize of 0 or less keeps 1.
        while (this.maxSize > 0 && longer / (options.inSampleSize * 2) >= this.maxSize) {
            options.inSampleSize *= 2;
        }
        try {
            return BitmapFactory.decodeStream(this.input, null, options);
        } finally {
            this.input.close();
        }
    }
}
