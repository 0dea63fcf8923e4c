/*
 * Holds one FragmentActivity, fixed at construction, for code that is given this holder.
 */
package unnamed;

public final class ActivityHolder
{
    public final androidx.fragment.app.FragmentActivity activity;
    
    public ActivityHolder(final androidx.fragment.app.FragmentActivity activity) {
        this.activity = activity;
    }
}
