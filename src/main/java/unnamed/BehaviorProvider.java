/*
 * Exposes a CoordinatorBehavior through one getter for implementing classes.
 */
package unnamed;

public interface BehaviorProvider {
    public CoordinatorBehavior getBehavior();
}
