/*
 * Tree node contract that hands out its child nodes as an array.
 */
package unnamed;

public interface ChildProvider extends TreeNode {
    TreeNode[] getChildren();
}
