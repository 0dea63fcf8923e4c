/*
 * Accessibility node provider built on a StateHolder; its override adds no extra data to node info
 * when extra data is requested.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class NoOpAccessibilityHelper
extends NodeProviderBase {
    public NoOpAccessibilityHelper(StateHolder stateHolder) {
        super(stateHolder);
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int n, AccessibilityNodeInfo accessibilityNodeInfo, String string, Bundle bundle) {
    }
}
