/*
 * Carries a target, an int and a kind, all fixed at construction. run copies them into locals and
 * dispatches on kind, and every kind other than 3 returns without doing anything.
 */
package unnamed;


import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.util.ArrayList;

/**
 * A delayed step with an int value (kind 3: select the value in the live view's value picker).
 */
public final class DispatchTask implements Runnable
{
    public final byte kind;
    public final Object target;
    public final int value;
    
    public DispatchTask(final Object o, final int value, final byte kind) {
        this.kind = kind;
        this.value = value;
        this.target = o;
    }
    
    @Override
    public final void run() {
        final byte kind = this.kind;
        final int value = this.value;
        final Object target = this.target;
        switch (kind) {
            case 3: {
                final LiveViewActivity activity = ((CameraStatusListener)target).activity;
                final ArrayList values = activity.valueList;
                // Nothing happens when the activity has no list or an empty one. indexOf gets
                // value boxed as an Integer, so it matches an element equal to that Integer. With
                // no match it returns -1, and selectIndex gets -1.
                if (values != null && !values.isEmpty()) {
                    activity.valuePicker.selectIndex(activity.valueList.indexOf(value));
                }
                return;
            }
        }
    }
}
