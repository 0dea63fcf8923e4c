/*
 * Looks up views inside a fragment's current view hierarchy; hasView lets callers check that one
 * exists before calling findViewById.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentViewFinder extends ViewContainer {
    public final Fragment fragment;

    public FragmentViewFinder(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override // unnamed.ViewContainer
    public final View findViewById(int i) {
        // Without a view, the lookup reports an error and returns null instead of searching.
        View view = this.fragment.mView;
        if (view != null) {
            return view.findViewById(i);
        }
        Errors.report(AnchorTypes.concat("Fragment ", this.fragment, " does not have a view"));
        return null;
    }

    @Override // unnamed.ViewContainer
    public final boolean hasView() {
        return this.fragment.mView != null;
    }
}
