/*
 * Keeps a wheel of choices in step with one camera property. refresh copies the connection's
 * allowed values into values, turns each one into a label through the camera's formatValue, and
 * selects the current value. A user pick goes back through a ClickActionListener. values maps
 * wheel positions to raw values, so it must stay in the same order as the labels shown.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.commonlib.views.WheelView;

import java.util.ArrayList;

/**
 * Fills a WheelView with the values a camera property allows, labelled by the camera model, and
 * marks the current one. Picking a label sets that value on the camera (ClickActionListener 2).
 */
public final class OptionListAdapter implements SelectionListener {
    public final LiveViewActivity activity;
    public final WheelView wheel;
    public final short propertyCode;
    public final String propertyName;
    /**
     * Raw allowed values in wheel order, so index i is the value behind label i. The list is kept
     * across refreshes so that an unchanged list is not labelled again.
     */
    public final ArrayList values = new ArrayList();

    public OptionListAdapter(LiveViewActivity activity, WheelView wheel, short propertyCode, String propertyName) {
        this.activity = activity;
        this.wheel = wheel;
        this.propertyCode = propertyCode;
        this.propertyName = propertyName;
        // With a null wheel no listener is set, and refresh returns at once, so the adapter does
        // nothing.
        if (wheel != null) {
            wheel.setOnWheelItemSelectedListener(this);
        }
    }

    /**
     * Reads the allowed values and the current value again; a property without values hides the
     * wheel.
     */
    public final void refresh() {
        if (wheel == null || activity.camera == null) {
            return;
        }
        CameraDownloadManager connection = activity.connection;
        ArrayList choices = connection.getChoiceValues(propertyCode);
        if (choices == null || choices.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        // Labels are rebuilt only when the list differs. A routine refresh just moves the
        // selection and leaves the wheel's items in place.
        if (!choices.equals(values)) {
            values.clear();
            values.addAll(choices);
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                labels.add(activity.camera.formatValue((Integer) values.get(i), propertyCode));
            }
            wheel.setItems(labels);
        }
        // If the current value is not among the choices, indexOf gives -1, and that is passed to
        // selectIndex as it is.
        wheel.selectIndex(values.indexOf(connection.getPropertyCurrent(propertyCode)));
    }

    @Override
    public final void onItemSelected(int position, int previous) {
        // Positions outside values are dropped, e.g. position 5 when there are three values.
        if (position >= 0 && position < values.size()) {
            new ClickActionListener(this, values.get(position), (byte) 2).onClick(wheel);
        }
    }
}
