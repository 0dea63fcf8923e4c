/*
 * Layout container that keeps its children in an array whose first childCount slots are live.
 * collectGroups first adds each child to the cluster's widget list if it is absent. It then runs
 * GroupFinder.collect on every child with the same orientation, list and cluster.
 */
package unnamed;

import java.util.ArrayList;

public abstract class WidgetGroup extends LayoutWidget {
    public LayoutWidget[] children = new LayoutWidget[4];
    public int childCount = 0;

    public final void collectGroups(int orientation, WidgetCluster cluster, ArrayList list) {
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            LayoutWidget child = children[i];
            ArrayList widgets = cluster.widgets;
            if (!widgets.contains(child)) {
                widgets.add(child);
            }
        }
        for (; index < childCount; index++) {
            GroupFinder.collect(children[index], orientation, list, cluster);
        }
    }

    public void updateChildren() {}
}
