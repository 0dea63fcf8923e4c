/*
 * Starts the app the way a launcher would. It resolves the MAIN/LAUNCHER intent within the app's
 * package, builds that activity through its full lifecycle, then runs queued main-looper work.
 * Other tests reuse startLauncher and saveScreen. NATIVE graphics mode makes drawing produce real
 * pixels, so the saved PNG shows the screen.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start: the launcher activity from the manifest, run in Robolectric. It saves a
 * picture of the screen it shows to target/screens/start.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
    @SuppressWarnings("unchecked")
    static Activity startLauncher() throws Exception
    {
        // The automatic search looks at this machine, never at the fixed camera addresses.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("search_address", "127.0.0.1").commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must exist, otherwise the choice below would be ambiguous.
        assertEquals(1, found.size());
        // Class.forName returns Class<?>, hence the unchecked cast and its suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Runs the work the activity posted during setup, so tests see its finished state.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static File saveScreen(Activity activity, String name) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out reports 0 width or height, and createBitmap rejects
        // zero sizes, so the bitmap is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens if it is
        // missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        return file;
    }

    @Test
    public void startsOnTheConnectScreen() throws Exception
    {
        Activity activity = startLauncher();
        assertTrue(activity instanceof ConnectActivity);
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_automatic)).isShown());
        // A non-empty file shows the PNG was actually written.
        assertTrue(saveScreen(activity, "start").length() > 0);
    }
}
