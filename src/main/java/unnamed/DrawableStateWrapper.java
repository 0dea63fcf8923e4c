/*
 * Drawable constant state working in one of two modes chosen by constructor. In mode 0 it wraps
 * another ConstantState and wraps each new drawable from it in a fresh TintableDrawable whose
 * callback is attached to the inner drawable. In mode 1 it holds a single CachedDrawable and hands
 * back that same instance.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableStateWrapper extends Drawable.ConstantState {

    /**
     * 0 means state is a Drawable.ConstantState; 1 means state is a CachedDrawable. Each switch
     * below casts state according to this value.
     */
    public final byte mode;
    public final Object state;

    public DrawableStateWrapper(CachedDrawable drawable) {
        super();
        mode = 1;
        state = drawable;
    }

    public DrawableStateWrapper(Drawable.ConstantState constantState) {
        super();
        mode = 0;
        state = constantState;
    }

    @Override
    public boolean canApplyTheme() {
        switch (mode) {
            case 0:
                return ((Drawable.ConstantState)state).canApplyTheme();
            default:
                return super.canApplyTheme();
        }
    }

    @Override
    public final int getChangingConfigurations() {
        // Mode 1 reports no configuration changes that would need the drawable to be recreated.
        switch (mode) {
            case 0:
                return ((Drawable.ConstantState)state).getChangingConfigurations();
            default:
                return 0;
        }
    }

    @Override
    public final Drawable newDrawable() {
        switch (mode) {
            case 0:
                TintableDrawable wrapper = new TintableDrawable(null);
                wrapper.wrapped = ((Drawable.ConstantState)state).newDrawable();
                // The inner drawable's invalidation and scheduling calls go to the wrapper's
                // callback, so the wrapper can relay redraws.
                wrapper.wrapped.setCallback(wrapper.callback);
                return wrapper;
            default:
                // No copy is made: every caller in mode 1 gets the same drawable object, so state
                // changes on it are shared.
                return (CachedDrawable)state;
        }
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        switch (mode) {
            case 0:
                TintableDrawable wrapper = new TintableDrawable(null);
                wrapper.wrapped = ((Drawable.ConstantState)state).newDrawable(resources);
                wrapper.wrapped.setCallback(wrapper.callback);
                return wrapper;
            default:
                // The base ConstantState implementation falls back to newDrawable(), so mode 1
                // again returns the shared CachedDrawable.
                return super.newDrawable(resources);
        }
    }

    @Override
    public Drawable newDrawable(Resources resources, Resources.Theme theme) {
        switch (mode) {
            case 0:
                TintableDrawable wrapper = new TintableDrawable(null);
                wrapper.wrapped = ((Drawable.ConstantState)state).newDrawable(resources, theme);
                wrapper.wrapped.setCallback(wrapper.callback);
                return wrapper;
            default:
                return super.newDrawable(resources, theme);
        }
    }
}
