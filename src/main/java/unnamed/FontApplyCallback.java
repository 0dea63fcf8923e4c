/*
 * Applies a retrieved typeface to a weakly held TextView. When a weight is given on API 28 and
 * later, the font is first rebuilt with that weight. While the holder is active, the font is then
 * stored there and set on the view if the view still exists.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FontApplyCallback extends FontCallbackBase {

    public final int style;
    public final TextViewFontHolder holder;

    // -1 represents no weight was specified
    public final int weight;

    public final WeakReference<TextView> viewRef;

    public FontApplyCallback(TextViewFontHolder holder, int weight, int style, WeakReference<TextView> viewRef) {
        this.holder = holder;
        this.weight = weight;
        this.style = style;
        this.viewRef = viewRef;
    }

    @Override
    public final void onFontRetrieved(Typeface val) {
        Typeface r = val;

        // only reshape if weight was specified
        if (Build.VERSION.SDK_INT >= 28 && weight != -1) {
            // For example, style BOLD_ITALIC (3) has the ITALIC bit 2 set, so italic is true.
            r = TypefaceCompat2.create(val, weight, (style & Typeface.ITALIC) != 0);
        }
        if (holder.active) {

            holder.typeface = r;
            TextView textView = viewRef.get();
            if (textView != null) {
                if (textView.isAttachedToWindow()) {
                    // An attached view gets the font through its message queue and a detached one
                    // is updated directly, both with the holder's current generation.
                    textView.post(new FontApplyTask(textView, r, holder.generation, (byte) 0));
                } else {
                    TextViewFontHolder.applyFont(textView, r, holder.generation);
                }
            }
        }
    }

}
