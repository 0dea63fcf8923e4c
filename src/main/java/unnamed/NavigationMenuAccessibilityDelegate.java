/*
 * Reports the navigation menu to accessibility services as a one-column list whose row count is
 * the number of adapter items of view types 0 and 1.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.internal.NavigationMenuView;

public final class NavigationMenuAccessibilityDelegate extends al1 {

    public final NavigationPresenter presenter;
    public NavigationMenuAccessibilityDelegate(NavigationPresenter presenter, NavigationMenuView menuView) {
        super(menuView);
        this.presenter = presenter;
    }

    @Override
    public final void d(View host, k1 info) {
        super.d(host, info);
        NavigationPresenter navigationPresenter = presenter.adapter.presenter;
        int i = 0;
        // count the items of view types 0 and 1
        for (int j = 0; j < navigationPresenter.adapter.items.size(); j++) {
            int type = navigationPresenter.adapter.itemTypeAt(j);
            if (type == 0 || type == 1) {
                i++;
            }
        }
        // For example, item types 0, 1, 2, 0 give 3 rows; false marks the collection as not
        // hierarchical.
        AccessibilityNodeInfo.CollectionInfo collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(i, 1, false);
        info.a.setCollectionInfo(collectionInfo);
    }
}
