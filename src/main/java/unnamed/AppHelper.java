/*
 * Serves several callback roles from one class, and the delegate field holds a different object
 * for each role: a cache directory for the image store, a grid activity for session callbacks, a
 * preference fragment for the preference listener, and a one-element long array for the data sink.
 * Each method casts delegate to the type its role needs, so an instance may only be used through
 * the role it was built for. Images are stored as JPEG files named by photo id, inside one folder
 * per name under the app cache directory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.preference.Preference;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.MyPreferenceFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


public class AppHelper implements StateListener2, CameraInfo, Preference.OnPreferenceChangeListener, DataSink {
    /**
     * Shared static instance; volatile so a write on one thread is seen by readers on others.
     */
    public static volatile AppHelper instance;
    /**
     * The future a bridged Callable completes (see DispatchRunnable case 13).
     */
    public Object future;

    /**
     * Role tag fixed at construction; the Context constructor always sets 20.
     */
    public final byte type;
    public Object delegate;

    /**
     * Generic role constructor: the caller picks the delegate object and the tag that go together.
     */
    public AppHelper(Object obj, byte b2) {
        this.type = b2;
        this.delegate = obj;
    }

    /**
     * Image-store constructor: delegate becomes the ImageCache folder under the application cache
     * directory.
     */
    public AppHelper(Context context) {
        this.type = 20;
        Context appContext = context.getApplicationContext();
        File file = new File(appContext.getCacheDir(), "ImageCache");
        this.delegate = file;
        // mkdirs also creates any missing parents, and a failure here is not reported.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public File getImageDir(String name) {
        if (name == null) {
            return null;
        }
        // Spaces become underscores, so "My Cam" maps to the folder "My_Cam"; names that differ
        // only in space versus underscore share one folder.
        String folderName = name.replace(" ", "_");
        File imagesDir = (File) delegate;
        File folder = new File(imagesDir, folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public boolean hasBitmap(int photoId, String s) {
        if (s == null) {
            return false;
        }
        // The file is named by the id, so photo 42 is checked as "42.jpg"; getImageDir creates the
        // folder even when only checking.
        return (new File(getImageDir(s), photoId+".jpg")).exists();
    }

    public void saveBitmap(Bitmap bm, int photoId, String s) {
        if (s == null) {
            return;
        }
        File dir = getImageDir(s);
        File imageFile = new File(dir, photoId+".jpg");

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            // Quality 90 on the 0 to 100 JPEG scale; an existing file with the same id is
            // overwritten.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compression fails.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Bitmap loadBitmap(int photoId, String s) {
        if (s == null) {
            return null;
        }

        File imageFile = new File(getImageDir(s), photoId+".jpg");
        Bitmap bitmap = null;
        if (imageFile.exists()) {
            // decodeFile yields null for a file it cannot decode, so callers get null both for
            // missing and for unreadable images.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * Deletes depth-first, because a directory can only be deleted once its children are gone; a
     * null or missing file is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; the children are then skipped and the
            // directory delete below fails if it is not empty.
            File[] list = file.listFiles();
            if (list != null) {
                for (File child : list) {
                    deleteRecursively(child);
                }
            }
            file.delete();
            return;
        }
        file.delete();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getModel() {
        return "";
    }

    @Override
    public short[] getDeviceCodes() {
        // A new array is built on every call, so a caller may modify the result without affecting
        // later calls.
        return new short[]{4097, 4098, 4099, 4100, 4101, 4102, 4103, 4104, 4105, 4106, 4107, 4110, 4111, 4116, 4117, 4118, 4119, 4120, 4123, 4124, -28660, -28659, -28643, -26623, -26622, -26621, -26619, -28638, -28634, -28633, -28629, -28628, -28627, -28626};
    }

    @Override
    public String getManufacturer() {
        return "FUJIFILM";
    }

    public String getVersion() {
        return "";
    }


    /**
     * Each session callback logs one fixed event label under the same tracking category;
     * onFlagChanged and onValueChanged also rebuild the options menu.
     */
    @Override
    public void onStart(Device session) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionEnding");
    }

    @Override
    public void onLevelChanged(Device session, int v) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionEnded");
    }

    @Override
    public void onModeChanged(Device session, int v) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionResumeFailed");
    }

    @Override
    public void onIndexChanged(Device session, int v) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionStartFailed");
    }

    @Override
    public void onCountChanged(Device session, int v) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionSuspended");
    }

    @Override
    public void onNameChanged(Device session, String s) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionResuming");
    }

    @Override
    public void onFlagChanged(Device session, boolean flag) {
        GridActivity activity = (GridActivity) delegate;
        // Invalidating forces the options menu to be recreated, so menu items reflect the new
        // session state.
        activity.invalidateOptionsMenu();
        activity.app.logTrackEvent("Chromecast", "onSessionResumed");
    }

    @Override
    public void onValueChanged(Device session, String s) {
        GridActivity activity = (GridActivity) delegate;
        activity.invalidateOptionsMenu();
        activity.app.logTrackEvent("Chromecast", "onSessionStarted");
    }

    @Override
    public void onStop(Device session) {
        ((GridActivity) this.delegate).app.logTrackEvent("Chromecast", "onSessionStarting");
    }

    /**
     * The dark-mode preference changed: the settings screen is recreated in the new theme.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ((MyPreferenceFragment)delegate).requireActivity().recreate();
        // Returning true lets the preference store the new value.
        return true;
    }

    /**
     * Accumulates a running total in the first array slot; the byte array is ignored, so calls
     * with 5 then 3 files leave 8.
     */
    @Override
    public void onData(int totalFiles, byte[] eventTimeBytes) {
        ((long[])delegate)[0] = ((long[])delegate)[0] + (long)totalFiles;
    }

}
