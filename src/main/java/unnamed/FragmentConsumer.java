/*
 * Passes one kind of value to a fragment, chosen by the type byte: a Configuration, an Integer
 * level, a MultiWindowModeInfo or a PipModeInfo. Each case first checks the fragment's J() and
 * does nothing when it returns false; otherwise it calls one fragment method with false as its
 * first argument.
 */
package unnamed;

import android.content.res.Configuration;

public final class FragmentConsumer implements ValueConsumer
{
    /**
     * Type 0 expects a Configuration, 1 an Integer, 2 a MultiWindowModeInfo, and any other value a
     * PipModeInfo. Passing a different object fails with ClassCastException.
     */
    public final byte type;
    public final androidx.fragment.app.d fragment;
    
    public FragmentConsumer(final androidx.fragment.app.d fragment, final byte type) {
        this.type = type;
        this.fragment = fragment;
    }
    
    @Override
    public final void accept(final Object o) {
        final byte type = this.type;
        final androidx.fragment.app.d fragment = this.fragment;
        switch (type) {
            case 0: {
                final Configuration configuration = (Configuration)o;
                if (fragment.J()) {
                    fragment.h(false, configuration);
                    return;
                }
                return;
            }
            case 1: {
                final Integer level = (Integer)o;
                boolean b;
                // The Integer is unboxed for the comparison, and only the value 80 leads to the
                // call; any other level is ignored.
                if (fragment.J() && level == 80) {
                    b = true;
                }
                else {
                    b = false;
                }
                if (b) {
                    fragment.l(false);
                    return;
                }
                return;
            }
            case 2: {
                final MultiWindowModeInfo info = (MultiWindowModeInfo)o;
                if (fragment.J()) {
                    final boolean inMode = info.inMode;
                    fragment.m(false);
                    return;
                }
                return;
            }
            default: {
                final PipModeInfo info = (PipModeInfo)o;
                if (fragment.J()) {
                    final boolean inMode = info.inMode;
                    fragment.r(false);
                    return;
                }
                return;
            }
        }
    }
}
