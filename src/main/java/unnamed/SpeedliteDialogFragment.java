/*
 * Builds and keeps in step a dialog of flash settings: a fire-flash checkbox, a TTL/M mode strip,
 * a Sync1/Sync2/SyncH strip, and exposure, zoom and factor wheels. onCreateView fills each wheel
 * from a fixed list of raw values paired by index with its labels, then registers with the host
 * ShootingSettings activity for device events. refreshControls reads bit fields of property code
 * -11829 from the device properties in cameraHolder and turns them into checkbox state, strip
 * selections and wheel positions. onValue re-runs it for that code, and the cancel,
 * configuration-change and onStart2 paths call the host's onDialogClosed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.commonlib.views.WheelView;

import java.util.ArrayList;

/**
 * The host activity must be a ShootingSettings, and cameraHolder and cameraInfo must be set before
 * onCreateView runs, because both are read there without null checks.
 */
public class SpeedliteDialogFragment extends BaseDialogFragment implements DeviceEventListener {

    /**
     * Item order in these adapters matters: refreshControls selects by position, with 0 meaning
     * TTL or Sync1, 1 meaning M or Sync2, and 2 meaning SyncH.
     */
    public ButtonStripAdapter modeAdapter;
    public ButtonStripAdapter syncAdapter;

    public RecyclerView modeList;
    public RecyclerView syncList;

    public WheelView exposureWheel;
    public WheelView zoomWheel;
    public WheelView factorWheel;
    /**
     * Each list is parallel to its wheel's labels, and a wheel index maps to the raw value at that
     * index, so both lists must keep the same length and order.
     */
    public ArrayList<Integer> exposureValues;
    public ArrayList<Integer> zoomValues;
    public ArrayList<Integer> factorValues;

    public CameraModel cameraInfo;
    public CameraHolder cameraHolder;

    public CheckBox fireFlashCheckBox;

    /**
     * Starts true, so onStart2 dismisses the dialog unless this flag is cleared first.
     */
    public boolean shouldNotify = true;

    @Override
    public final void onStart2() {
        if (this.shouldNotify)
        {
            dismiss();
            ((ShootingSettings) getActivity()).onDialogClosed();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_speedlite_dialog, viewGroup);

        // The returned preferences are not kept.
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        Button closeButton = (Button) v.findViewById(R.id.btnClose);
        // Each listener takes this fragment and a byte tag, and the same listener class is reused
        // with different tags for different controls.
        closeButton.setOnClickListener(new CloseClickListener(this, (byte)9));

        fireFlashCheckBox = (CheckBox)v.findViewById(R.id.cb_fireFlash);
        fireFlashCheckBox.setOnCheckedChangeListener(new FireFlashCheckListener(this, (byte)3));
        // The cast requires shootingControls to be a CanonShootingControls. A missing or invalid
        // property set leaves the box unchecked, and otherwise it is checked unless the low nibble
        // of word 1 is 2.
        DeviceProperties d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        fireFlashCheckBox.setChecked(d != null && d.valid && (d.getValue(1, (short)-11829) & 15) != 2);

        modeList = (RecyclerView) v.findViewById(R.id.modeList);
        // An orientation of 0 is LinearLayoutManager.HORIZONTAL, so the mode buttons sit in a row.
        modeList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        Resources resources = this.getContext().getResources();
        ArrayList<ActionItem> ttlActions = new ArrayList<ActionItem>();
        Drawable ttlDrawable = resources.getDrawable(R.drawable.flash_ttl);
        ttlActions.add(new ActionItem(ttlDrawable, new ExposureStepRunnable(this, (byte)0), "TTL"));
        Drawable mDrawable = resources.getDrawable(R.drawable.expmode_manual);
        ttlActions.add(new ActionItem(mDrawable, new ExposureStepRunnable(this, (byte)1), "M"));
        this.modeAdapter = new ButtonStripAdapter(this.getActivity(), this.cameraInfo, ttlActions);
        modeList.setAdapter(this.modeAdapter);

        syncList = (RecyclerView) v.findViewById(R.id.syncList);
        syncList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        ArrayList<ActionItem> syncActions = new ArrayList<ActionItem>();
        Drawable syncDrawable = resources.getDrawable(R.drawable.flash_sync1);
        syncActions.add(new ActionItem(syncDrawable, new ExposureStepRunnable(this, (byte)2), "Sync1"));
        Drawable sync2Drawable = resources.getDrawable(R.drawable.flash_sync2);
        syncActions.add(new ActionItem(sync2Drawable, new ExposureStepRunnable(this, (byte)3), "Sync2"));
        Drawable syncHDrawable = resources.getDrawable(R.drawable.flash_synch);
        syncActions.add(new ActionItem(syncHDrawable, new ExposureStepRunnable(this, (byte)4), "SyncH"));
        this.syncAdapter = new ButtonStripAdapter(this.getActivity(), this.cameraInfo, syncActions);
        syncList.setAdapter(this.syncAdapter);

        //ExposureValue
        this.exposureWheel = (WheelView) v.findViewById(R.id.wv_exposure);
        this.exposureValues = new ArrayList<Integer>();
        ShootingOption isoMode = ShootingOption.Iso_Auto;
        // The values are the top byte of property word 3 as read in refreshControls, so they lie
        // in 0..255. Read as signed bytes, 232..253 are -24..-3, so the list rises from -24 to 24
        // through 0 at index 9.
        this.exposureValues.add(232);
        this.exposureValues.add(235);
        this.exposureValues.add(237);
        this.exposureValues.add(240);
        this.exposureValues.add(243);
        this.exposureValues.add(245);
        this.exposureValues.add(248);
        this.exposureValues.add(251);
        this.exposureValues.add(253);
        this.exposureValues.add(0);
        this.exposureValues.add(3);
        this.exposureValues.add(5);
        this.exposureValues.add(8);
        this.exposureValues.add(11);
        this.exposureValues.add(13);
        this.exposureValues.add(16);
        this.exposureValues.add(19);
        this.exposureValues.add(21);
        this.exposureValues.add(24);
        ArrayList<String> exposureStrings = new ArrayList<String>();
        for (Integer value : this.exposureValues) {
            // Labels come from cameraInfo's formatter under code -12256 rather than a fixed table,
            // so the text matches the camera's own format.
            exposureStrings.add(this.cameraInfo.formatValue(value, (short)-12256));
        }
        this.exposureWheel.setItems(exposureStrings);
        this.exposureWheel.setOnWheelItemSelectedListener(new SettingChangeListener(this, (byte)0));

        //ZoomValue
        this.zoomWheel = (WheelView) v.findViewById(R.id.wv_zoom);
        this.zoomValues = new ArrayList<Integer>();
        // 0x0E comes first and is paired with "A". The remaining raw values rise in odd steps from
        // 0x03 to 0x0F, matching 24mm to 105mm.
        this.zoomValues.add(0x0E);
        this.zoomValues.add(0x03);
        this.zoomValues.add(0x05);
        this.zoomValues.add(0x07);
        this.zoomValues.add(0x09);
        this.zoomValues.add(0x0B);
        this.zoomValues.add(0x0D);
        this.zoomValues.add(0x0F);
        ArrayList<String> zoomStrings = new ArrayList<String>();
        zoomStrings.add("A");
        zoomStrings.add("24mm");
        zoomStrings.add("28mm");
        zoomStrings.add("35mm");
        zoomStrings.add("50mm");
        zoomStrings.add("70mm");
        zoomStrings.add("80mm");
        zoomStrings.add("105mm");
        this.zoomWheel.setItems(zoomStrings);
        // Zoom uses CallbackRouter with the label list instead of SettingChangeListener.
        this.zoomWheel.setOnWheelItemSelectedListener(new CallbackRouter(this, zoomStrings, (byte)16));

        //FactorValue
        this.factorWheel = (WheelView) v.findViewById(R.id.wv_factor);
        this.factorValues = new ArrayList<Integer>();
        // Raw values fall from 0x30 to 0x00 while labels run from 64 to 1/1. Only every third
        // entry has a number, and the "." entries are the steps between them. For example, index 9
        // is raw 0x18, shown as "1/8".
        this.factorValues.add(0x30);
        this.factorValues.add(0x2D);
        this.factorValues.add(0x2A);
        this.factorValues.add(0x28);
        this.factorValues.add(0x25);
        this.factorValues.add(0x22);
        this.factorValues.add(0x20);
        this.factorValues.add(0x1D);
        this.factorValues.add(0x1A);
        this.factorValues.add(0x18);
        this.factorValues.add(0x15);
        this.factorValues.add(0x12);
        this.factorValues.add(0x10);
        this.factorValues.add(0x0D);
        this.factorValues.add(0x0A);
        this.factorValues.add(0x08);
        this.factorValues.add(0x05);
        this.factorValues.add(0x02);
        this.factorValues.add(0x00);
        ArrayList<String> factorStrings = new ArrayList<String>();
        factorStrings.add("64");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("32");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("16");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("1/8");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("1/4");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("1/2");
        factorStrings.add(".");
        factorStrings.add(".");
        factorStrings.add("1/1");
        this.factorWheel.setItems(factorStrings);
        this.factorWheel.setOnWheelItemSelectedListener(new SettingChangeListener(this, (byte)1));

        // This sets the initial state before the listener is registered, so the controls are right
        // even if no event arrives.
        this.refreshControls();

        ((ShootingSettings) this.getActivity()).addDeviceEventListener(this);

        return v;
    }

    @Override
    public final void onDestroyView() {
        ((ShootingSettings) this.getActivity()).removeDeviceEventListener(this);
        // Unregistering here pairs with the registration in onCreateView, so the activity stops
        // calling refreshControls once this view is gone.
        super.onDestroyView();
    }

    @Override
    public final void onValue(int value, short propertyCode) {
        // Only the property code that refreshControls decodes triggers a refresh, and the value
        // argument is ignored because refreshControls reads the stored properties again.
        if (propertyCode == -11829)
            this.refreshControls();
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ((ShootingSettings) this.getActivity()).onDialogClosed();
    }

    @Override
    public final void onConfigurationChanged(Configuration c) {
        // The dialog's size was fixed from the orientation in onCreateDialog, so it is closed and
        // reported instead of being laid out again.
        dismiss();
        ((ShootingSettings) this.getActivity()).onDialogClosed();
        super.onConfigurationChanged(c);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        Dialog dia = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, requested before the content is set.
        dia.requestWindowFeature(1);
        boolean islandscape = this.getResources().getConfiguration().orientation == 2;
        // Unit 1 is COMPLEX_UNIT_DIP, so at a density of 2.0 the 350dp height becomes 700 pixels.
        // Only portrait uses this fixed height, since orientation 2 is ORIENTATION_LANDSCAPE.
        int height = (int)TypedValue.applyDimension(1, 350.0f, this.getResources().getDisplayMetrics());
        dia.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, islandscape ? WindowManager.LayoutParams.WRAP_CONTENT : height);
        dia.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams windowParams = dia.getWindow().getAttributes();
        // The window itself is 90% opaque, and the screen behind it is dimmed by half.
        windowParams.dimAmount = 0.5f;
        windowParams.alpha = 0.9f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dia.getWindow().setAttributes(windowParams);
        return dia;
    }

    /**
     * Every read checks for null and the valid flag, and falls back to a default when either
     * fails. A decoded value that matches no list entry leaves that wheel where it was.
     */
    public final void refreshControls()
    {
        DeviceProperties d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        fireFlashCheckBox.setChecked(d != null && d.valid && (d.getValue(1, (short)-11829) & 15) != 2);

        // 1 = manual, 2 = TTL
        d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        // Without usable properties, the mode falls back to TTL.
        int modeValue = 2;
        if(d != null && d.valid) {
            // The mask 983040 is 0xF0000, bits 16 to 19 of word 0. Only 0x10000 selects M, and
            // every other nibble value selects TTL.
            int n = d.getValue(0, (short)-11829) & 983040;
            if(n == 65536)
                modeValue = 1;
        }

        // modeValue is only ever 1 or 2, so exactly one of these two blocks runs.
        if (modeValue == 2){
            this.modeAdapter.selectedIndex = 0;
            this.modeAdapter.refresh();
            // Visibility 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. In M the exposure wheel keeps
            // its space, while in TTL the factor wheel gives its space up.
            this.exposureWheel.setVisibility(0);
            this.factorWheel.setVisibility(8);
        }
        if (modeValue == 1)
        {
            this.modeAdapter.selectedIndex = 1;
            this.modeAdapter.refresh();
            this.exposureWheel.setVisibility(4);
            this.factorWheel.setVisibility(0);
        }

        int value = 1;
        d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        if (d != null && d.valid) {
            // The mask 15728640 is 0xF00000, bits 20 to 23 of word 3. For example, a word of
            // 0x00400000 gives 0x400000, which selects index 1 (Sync2), while 0x800000 selects
            // SyncH and any other value selects Sync1.
            int i = d.getValue(3, (short)-11829) & 15728640;
            if (i == 4194304)
                value = 2;
            else if (i == 8388608)
                value = 3;
        }

        if(value == 1){
            this.syncAdapter.selectedIndex = 0;
            this.syncAdapter.refresh();
        }
        if(value == 2){
            this.syncAdapter.selectedIndex = 1;
            this.syncAdapter.refresh();
        }
        if(value == 3){
            this.syncAdapter.selectedIndex = 2;
            this.syncAdapter.refresh();
        }

        int exposureValue = 0;
        d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        if (d != null && d.valid)
            exposureValue = d.getValue(3, (short)-11829) >>> 24; //Exposure

        int index = this.exposureValues.indexOf(exposureValue);
        if (index >= 0)
            this.exposureWheel.selectIndex(index);

        // The default of 1 is not in zoomValues, so the zoom wheel is left unchanged when
        // properties are unusable.
        int zoomValue = 1;
        d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        if (d != null && d.valid)
            zoomValue = (d.getValue(4, (short)-11829) >>> 8) & 0xff; //Zoom

        index = this.zoomValues.indexOf(zoomValue);
        if (index >= 0)
            this.zoomWheel.selectIndex(index);

        int factorValue = 1;
        d = ((CanonShootingControls) cameraHolder.shootingControls).deviceProperties;
        if (d != null && d.valid)
            factorValue = (d.getValue(3, (short)-11829) >>> 16) & 0xff; //Factor

        index = this.factorValues.indexOf(factorValue);
        if (index >= 0)
            this.factorWheel.selectIndex(index);
    }
}
