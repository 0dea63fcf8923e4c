/*
 * Int-keyed table of Nodes that also holds an ordered array of child tables, each tagged with a
 * groupId. The second argument of lookup and put selects the scope. A positive value targets the
 * first child with that groupId; otherwise the children are searched in array order.
 */
package unnamed;

import java.util.TreeMap;

public final class HierarchicalMap extends Node {
    public final TreeMap entries;
    public HierarchicalMap[] children;
    public final int groupId;

    public HierarchicalMap(int i, int i2) {
        this.type = i2;
        this.groupId = i;
        this.entries = new TreeMap();
    }

    public final void addChild(HierarchicalMap tree) {
        HierarchicalMap[] treeArr = this.children;
        // Appends by copying into an array one slot longer, so children keep insertion order, and
        // that order sets the search order.
        HierarchicalMap[] latestSample = treeArr == null ? new HierarchicalMap[1] : new HierarchicalMap[(treeArr.length + 1)];
        latestSample[treeArr == null ? 0 : treeArr.length] = tree;
        if (treeArr != null) {
            System.arraycopy(treeArr, 0, latestSample, 0, treeArr.length);
        }
        this.children = latestSample;
    }

    public final Node lookup(int i, int i2) {
        Node entry = (Node) this.entries.get(i);
        if (entry != null) {
            return entry;
        }
        int i3 = 0;
        if (i2 > 0) {
            while (this.children != null && i3 < this.children.length) {
                HierarchicalMap tree2 = this.children[i3];
                if (tree2.groupId == i2) {
                    // With no matching child the result is null. The child's own search also
                    // covers its children.
                    return tree2.lookup(i, -1);
                }
                i3++;
            }
            return entry;
        }
        // Depth-first: the first child subtree that holds the key wins.
        while (true) {
            HierarchicalMap[] treeArr = this.children;
            if (treeArr == null || i3 >= treeArr.length) {
                return entry;
            }
            entry = treeArr[i3].lookup(i, -1);
            if (entry != null) {
                return entry;
            }
            i3++;
        }
    }

    public final void remove(int i) {
        this.entries.remove(Integer.valueOf(i));
    }

    public final Node put(int codepoint, int i2, Node tile) {
        int i = 0;
        Node existing = null;
        if (i2 > 0) {
            while (this.children != null && i < this.children.length) {
                HierarchicalMap tree2 = this.children[i];
                if (tree2.groupId == i2) {
                    return tree2.put(codepoint, -1, tile);
                }
                i++;
            }
            return null;
        } else if (i2 == 0) {
            return (Node) this.entries.put(codepoint, tile);
        } else {
            // A negative value replaces the key in the own entries of the first child whose
            // subtree holds it, and returns the old Node. If no child holds it, nothing is stored
            // and null is returned.
            while (this.children != null && i < this.children.length) {
                existing = this.children[i].lookup(codepoint, -1);
                if (existing != null) {
                    this.children[i].put(codepoint, 0, tile);
                    return existing;
                }
                i++;
            }
        }
        return existing;
    }
}
