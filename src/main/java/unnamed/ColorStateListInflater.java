/*
 * Reads the item children of an XML state list and stores, for each item, a state set and a holder
 * with the parsed size-change value. Parsing stops at the end of the document or at the end tag
 * that closes the starting element. The parallel arrays stateSets and states grow by ten entries
 * when needed, and stateCount tracks the used slots. The first item, and any item with no states,
 * also becomes defaultState. Both arrays must be non-null before inflate is called, since their
 * lengths are read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.ralrovik.cameraconnectcast.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateListInflater {
    public int stateCount;
    public TaggedHolder defaultState;
    public int[][] stateSets;
    public TaggedHolder[] states;

    public final void inflate(Context context, XmlResourceParser xml, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Only direct children of the current element are read, and depth marks that level.
        int depth = xml.getDepth() + 1;
        while (true) {
            int next = xml.next();
            // XmlPullParser uses 1 for END_DOCUMENT, 2 for START_TAG and 3 for END_TAG.
            if (next != 1) {
                int depth2 = xml.getDepth();
                // An end tag above the child level closes the parent element and ends the loop.
                if (depth2 >= depth || next != 3) {
                    if (next == 2 && depth2 <= depth && xml.getName().equals("item")) {
                        Resources resources = context.getResources();
                        int[] ia = com.google.android.material.R.styleable.StateListSizeChange;
                        TypedArray ta;
                        if (theme == null) {
                            ta = resources.obtainAttributes(attrs, ia);
                        } else {
                            ta = theme.obtainStyledAttributes(attrs, ia, 0, 0);
                        }
                        IdValuePair v1 = null;
                        // v1 stays null when the attribute is missing or is neither a dimension
                        // nor a fraction.
                        TypedValue value = ta.peekValue(0);
                        if (value != null) {
                            // Dimension values become pixel sizes, fraction values stay fractions.
                            if (value.type == 5) {
                                int a = TypedValue.complexToDimensionPixelSize(value.data, ta.getResources().getDisplayMetrics());
                                v1 = new IdValuePair(2, a);
                            } else if (value.type == 6) {
                                v1 = new IdValuePair(1, value.getFraction(1.0F, 1.0F));
                            }
                        }
                        ta.recycle();
                        int count = attrs.getAttributeCount();
                        int[] ia2 = new int[count];
                        int j = 0;
                        for (int i = 0; i < count; i++) {
                            int attrResId = attrs.getAttributeNameResource(i);
                            // Every attribute except widthChange counts as a state. A true value
                            // keeps the resource id and a false value stores it negated, which is
                            // the form StateSet matching expects.
                            if (attrResId != R.attr.widthChange) {
                                int l = j + 1;
                                if (!attrs.getAttributeBooleanValue(i, false)) {
                                    attrResId = -attrResId;
                                }
                                ia2[j] = attrResId;
                                j = l;
                            }
                        }
                        // Cuts the array down to the j states actually written.
                        ia2 = StateSet.trimStateSet(ia2, j);
                        TaggedHolder t = new TaggedHolder((byte) 12);
                        t.target = v1;
                        if (this.stateCount == 0 || ia2.length == 0) {
                            this.defaultState = t;
                        }
                        // When the arrays are full, both are copied into new ones with ten more
                        // slots; for example, length 10 with count 10 becomes length 20.
                        if (this.stateCount >= this.stateSets.length) {
                            int N = this.stateCount + 10;
                            int[][] iArr = new int[N][];
                            System.arraycopy(this.stateSets, 0, iArr, 0, this.stateCount);
                            this.stateSets = iArr;
                            TaggedHolder[] pVarArr = new TaggedHolder[N];
                            System.arraycopy(this.states, 0, pVarArr, 0, this.stateCount);
                            this.states = pVarArr;
                        }
                        this.stateSets[this.stateCount] = ia2;
                        this.states[this.stateCount] = t;
                        this.stateCount++;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }
}
