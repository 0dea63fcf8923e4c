/*
 * Sets one accessibility property on a view, with type choosing the property: 0 for screen-reader
 * focusable, 1 for pane title, 2 for state description, and any other value for heading. On a
 * platform at least as new as minApi, the matching platform setter is called directly. Below that
 * level the value is kept in a view tag under tagKey. Only a real change then installs a compat
 * accessibility delegate, stores the new tag and sends an accessibility state-change notice
 * carrying changeId.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagUpdater
{
    /**
     * changeId is passed to the accessibility notification, and minApi is the first API level at
     * which the setter is used directly. Both are narrowed to byte in the constructor, so values
     * above 127 wrap.
     */
    public final byte changeId;
    public final byte minApi;
    public final int tagKey;
    public final byte type;
    /**
     * The stored tag must be an instance of this class to count as the current value.
     */
    public final Class valueClass;
    
    public ViewTagUpdater(final int tagKey, final Class valueClass, final int changeId, final int minApi, final byte type) {
        super();
        this.type = type;
        this.tagKey = tagKey;
        this.valueClass = valueClass;
        this.changeId = (byte)changeId;
        this.minApi = (byte)minApi;
    }
    
    public final void setViewTagValue(final View view, final Object value) {
        if (Build.VERSION.SDK_INT >= this.minApi) {
            final byte type = this.type;
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        ViewTagCompat.setAccessibilityHeading(view, (Boolean)value);
                    }
                    else {
                        ViewTagCompat23.setStateDescription(view, (CharSequence)value);
                    }
                }
                else {
                    ViewTagCompat.setAccessibilityPaneTitle(view, (CharSequence)value);
                }
            }
            else {
                ViewTagCompat.setScreenReaderFocusable(view, (Boolean)value);
            }
        }
        else {
            Object current;
            if (Build.VERSION.SDK_INT >= this.minApi) {
                final byte type = this.type;
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            current = ViewTagCompat.isAccessibilityHeading(view);
                        }
                        else {
                            current = ViewTagCompat23.getStateDescription(view);
                        }
                    }
                    else {
                        current = ViewTagCompat.getAccessibilityPaneTitle(view);
                    }
                }
                else {
                    current = ViewTagCompat.isScreenReaderFocusable(view);
                }
            }
            else {
                // older platforms keep the value in a view tag
                current = view.getTag(this.tagKey);
                // A tag of any other class is treated as no value.
                if (!this.valueClass.isInstance(current)) {
                    current = null;
                }
            }
            boolean changed;
            switch (this.type) {
                case 0: {
                    // Booleans are compared with null read as false, so a stored null and a new
                    // false count as unchanged, while null and true count as a change.
                    final boolean oldValue = current != null && (Boolean)current;
                    final boolean newValue = value != null && (Boolean)value;
                    changed = oldValue != newValue;
                    break;
                }
                case 1: {
                    // TextUtils.equals compares the text content and treats two nulls as equal;
                    // for example, a stored "Menu" and a new "Menu" make no change.
                    changed = !TextUtils.equals((CharSequence)current, (CharSequence)value);
                    break;
                }
                case 2: {
                    changed = !TextUtils.equals((CharSequence)current, (CharSequence)value);
                    break;
                }
                default: {
                    final boolean oldValue = current != null && (Boolean)current;
                    final boolean newValue = value != null && (Boolean)value;
                    changed = oldValue != newValue;
                    break;
                }
            }
            if (changed) {
                // The compat delegate of an existing DelegateWrapper is reused, any other platform
                // delegate is wrapped, and a view with no delegate gets a fresh CompatDelegate.
                final View.AccessibilityDelegate delegate = ViewDelegateCompat.getAccessibilityDelegate(view);
                CompatDelegate compatDelegate;
                if (delegate != null) {
                    if (delegate instanceof DelegateWrapper) {
                        compatDelegate = ((DelegateWrapper)delegate).compat;
                    }
                    else {
                        compatDelegate = new CompatDelegate(delegate);
                    }
                }
                else {
                    compatDelegate = null;
                }
                CompatDelegate resolved = compatDelegate;
                if (compatDelegate == null) {
                    resolved = new CompatDelegate();
                }
                ViewDelegateCompat.setAccessibilityDelegate(view, resolved);
                // The delegate is set before the tag is written and the notice is sent, so the
                // view already has a compat delegate when the change is announced.
                view.setTag(this.tagKey, value);
                ViewDelegateCompat.notifyAccessibilityStateChanged(view, this.changeId);
            }
        }
    }
}
