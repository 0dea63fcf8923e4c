/*
 * Reads one XML element's attributes, through the ConstraintSetAttrs.styleable array, into four
 * margin dimensions and a layout resource id. If that id names a layout resource, the constructor
 * also inflates the layout and passes its root view to a new ConstraintSetApplier, so building the
 * object does more than fill fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintStateAttributes {
    /**
     * NaN marks a margin whose attribute is absent, because getDimension returns the default it is
     * passed.
     */
    public float topMargin = Float.NaN;
    public float startMargin = Float.NaN;
    public float endMargin = Float.NaN;
    public float bottomMargin = Float.NaN;
    public int layoutId = -1;

    public ConstraintStateAttributes(Context context, XmlResourceParser parser) {
        // The parser must sit on the element to be read, since the attribute set reflects its
        // current tag.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ConstraintSetAttrs.styleable);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            // getIndex returns a position within ConstraintSetAttrs.styleable, so the numbers 0 to
            // 4 below follow that array's order; any other position is only logged.
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.layoutId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                int resourceId = this.layoutId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(resourceTypeName)) {
                    ConstraintSetApplier constraintSetApplier = new ConstraintSetApplier();
                    // The cast on the next line requires the inflated layout's root to be a
                    // ConstraintLayout.
                    View inflate = LayoutInflater.from(context).inflate(resourceId, (ViewGroup) null);
                    constraintSetApplier.apply((ConstraintLayout) inflate);
                }
            } else if (index == 1) {
                this.bottomMargin = obtainStyledAttributes.getDimension(index, this.bottomMargin);
            } else if (index == 2) {
                this.startMargin = obtainStyledAttributes.getDimension(index, this.startMargin);
            } else if (index == 3) {
                this.endMargin = obtainStyledAttributes.getDimension(index, this.endMargin);
            } else if (index == 4) {
                this.topMargin = obtainStyledAttributes.getDimension(index, this.topMargin);
            } else {
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        // Recycling has to come after every read, because the TypedArray may be reused once it is
        // returned.
        obtainStyledAttributes.recycle();
    }
}
