/*
 * Holds the state kept for one fragment entry: index, fragment, hidden flag, current and last
 * lifecycle states, and four animation ids. The two-argument constructor makes a visible entry and
 * the three-argument one a hidden entry. Both start at RESUMED and leave the animation ids at 0.
 */
package unnamed;

public final class FragmentStateHolder {
   public int enterAnim;
   public int exitAnim;
   public androidx.fragment.app.Fragment fragment;
   public boolean hidden;
   public LifecycleState currentState;
   public LifecycleState lastState;
   public int index;
   public int popEnterAnim;
   public int popExitAnim;

   public FragmentStateHolder() {
   }

   public FragmentStateHolder(int index, androidx.fragment.app.Fragment f) {
      this.index = index;
      this.fragment = f;
      this.hidden = false;
      this.currentState = LifecycleState.RESUMED;
      this.lastState = LifecycleState.RESUMED;
   }

   public FragmentStateHolder(int index, androidx.fragment.app.Fragment f, int variant) {
      this.index = index;
      this.fragment = f;
      this.hidden = true;
      this.currentState = LifecycleState.RESUMED;
      this.lastState = LifecycleState.RESUMED;
   }
}
