/*
 * Stores previews on disk keyed by camera model and photo handle, so a handle finds its file only
 * under the same model's folder. contains, load and save turn a null model into a miss or a no-op,
 * while getDirectory alone maps null to an "unknown" folder. A folder that cannot be made ends
 * save quietly, and a write error is only printed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoded previews saved as JPEG files, <handle>.jpg in one folder per camera model under the
 * app's cache folder.
 */
public final class PreviewDiskCache {
    public final File directory;

    public PreviewDiskCache(Context context) {
        directory = new File(context.getCacheDir(), "previews");
    }

    public File getDirectory(String model) {
        // Any character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore; for example "a b/c" gives the folder "a_b_c".
        String name = model == null ? "unknown" : model.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(directory, name);
    }

    public boolean contains(int handle, String model) {
        return model != null && new File(getDirectory(model), handle + ".jpg").exists();
    }

    public Bitmap load(int handle, String model) {
        if (model == null) {
            return null;
        }
        // decodeFile gives null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(getDirectory(model), handle + ".jpg").getPath());
    }

    public void save(Bitmap bitmap, int handle, String model) {
        if (model == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File folder = getDirectory(model);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, handle + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
