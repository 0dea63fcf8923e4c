/*
 * Settings subclass of NikonShootingSettings that answers many capability queries with constants.
 * It maps live-view, zoom and exposure-simulation controls onto camera property codes through the
 * CameraDownloadManager. The constructor registers callbacks for the two codes that onStart,
 * onZoom, isExposureReady and setExposureSim read or write. ready2 is false until initViews
 * finishes, and getOptions returns null before then.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SettingsItem extends NikonShootingSettings
{
    public boolean ready2;


    public SettingsItem(final AppContext ctx, final ShootingSettings view, final CameraDownloadManager downloader) {
        super(ctx, view, downloader);

        // Both codes get the same ControlMessage kind, 20; -11843 is the property onZoom writes
        // and -11909 the one the exposure methods use.
        downloader.postPropertyCallback((short)-11843, new ControlMessage((byte)20));
        downloader.postPropertyCallback((short)-11909, new ControlMessage((byte)20));
    }

    @Override
    public final float getMaxZoom() {
        return 7.5f;
    }

    @Override
    public final int getOptionCount() {
        return 2;
    }

    @Override
    public final boolean isReady() {
        return this.ready2;
    }

    @Override
    public final void onStart() {
        // Starting resets -11843, the property onZoom drives, to 0.
        camera.selectChoice((short) -11843, 0, new PresenterAction(this, (byte)17));
    }

    @Override
    public final short getDefaultCode() {
        return -11909;
    }

    @Override
    public final int getSpeed(final boolean b) {
        return 1;
    }

    @Override
    public final boolean isExposureReady() {
        final CameraDownloadManager d;
        d = this.camera;
        // Without a camera, exposure simulation counts as off; otherwise it is on only when -11909
        // reads exactly 1.
        if (d == null) {
            return false;
        }

        return d.getPropertyCurrent((short) -11909) == 1;

    }

    @Override
    public final Bitmap processBitmap(final Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public final void setExposureSim(final boolean b) {
        final CameraDownloadManager d = this.camera;
        if (d == null) {
            return;
        }
        // Writes 1 or 0 to the property isExposureReady reads, and does nothing when no camera is
        // attached.
        d.selectChoice((short)-11909, b ? 1 : 0, null);
    }

    @Override
    public short getNoneCode() {
        // getNoneCode and getApertureCode switch to their other code only when focus is ready and
        // the matching override flag is set.
        if (isFocusReady() && afAreaOverride) {
            return -11784;
        }
        return 20508;
    }

    @Override
    public final void refreshLiveView() {
        final CameraDownloadManager d = this.camera;
        final short n = -28478;
        final int n2 = 1;
        // Sets -28478 to 1 before the parent refresh, while stopLiveView writes 0 to it after the
        // parent stop. Unlike the exposure methods, this has no check for a null camera.
        d.postValue(n, n2, null, true);
        super.refreshLiveView();
    }

    @Override
    public final boolean isRecording() {
        return true;
    }

    @Override
    public void onZoom(final int n) {
        int apertureCode = 0;
        // On a change from state 0 to 1, the current value at the aperture code is read first, and
        // a CleanupTask is posted to the handler when it is a long-exposure mode.
        if (0 == this.liveViewState && 1 == n) {
            apertureCode = this.camera.getPropertyCurrent(getApertureCode());
            if (this.isLongExposureMode(apertureCode)) {
                this.handler.post(new CleanupTask(this, (byte)4));
            }
        }
        this.liveViewState = n;
        CameraDownloadManager d;
        int n2;
        short n3;
        // State 1 sends 1024, state 2 sends 512 and any other state sends 0, all to -11843; for
        // example, onZoom(2) selects 512.
        if (this.liveViewState == 1) {
            d = this.camera;
            n2 = 1024;
            n3 = -11843;
        }
        else if (this.liveViewState == 2) {
            d = this.camera;
            n2 = 512;
            n3 = -11843;
        }
        else {
            d = this.camera;
            n2 = 0;
            n3 = -11843;
        }
        d.selectChoice(n3, n2, null);
    }

    @Override
    public final void initViews() {
        super.initViews();
        this.ready2 = true;
    }

    @Override
    public final boolean isCanonR() {
        return true;
    }

    @Override
    public final boolean hasLiveView() {
        return false;
    }

    @Override
    public final void stopLiveView() {
        super.stopLiveView();

        camera.postValue((short)-28478, 0, null, true);
    }

    public final boolean isSimpleUi() {
        return true;
    }

    @Override
    public short getApertureCode() {
        if (isFocusReady() && picStyleOverride) {
            return -11782;
        }
        return 20490;

    }

    @Override
    public ArrayList getOptions() {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        // Returns null until initViews has set ready2, so callers must handle a null list.
        if (!ready2) {
            return null;
        }
        final int propertyCurrent = this.camera.getPropertyCurrent((short)-12202);
        // When -12202 reads neither 0 nor -1, a seven-entry list is returned, otherwise a
        // ten-entry one; entries repeat, and the order as built is kept.
        if (0 != propertyCurrent && -1 != propertyCurrent) {
            list.add(-1);
            list.add(1);
            list.add(3);
            list.add(4);
            list.add((Integer)4);
            list.add((Integer)5);
            list.add((Integer)5);
            return list;

        }
        list.add((-1));
        list.add((0));
        list.add((2));
        list.add((3));
        list.add((Integer)3);
        list.add((Integer)4);
        list.add((Integer)4);
        list.add((Integer)4);
        list.add((Integer)5);
        list.add((Integer)5);
        return list;
    }

    @Override
    public final boolean needsLiveViewPause(final int n, final short n2) {
        return false;
    }

}
