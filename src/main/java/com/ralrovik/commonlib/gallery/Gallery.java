/*
 * Platform Gallery strip whose only addition is scrollToItem, a bounds-checked animated selection;
 * both constructors pass straight through.
 */
package com.ralrovik.commonlib.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal thumbnail strip of the image viewer: the platform's Gallery, which keeps the
 * selected item centred, with a call to scroll to an item.
 */
@SuppressWarnings("deprecation")
public class Gallery extends android.widget.Gallery {
    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the strip so that the item at position is selected and centred.
     */
    public void scrollToItem(int position) {
        // Positions outside 0 to getCount()-1, including every position on an empty adapter, are
        // ignored rather than passed to setSelection.
        if (position >= 0 && position < getCount()) {
            setSelection(position, true);
        }
    }
}
