package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * A holder shared by several roles, each using its own fields: the key and value types (and
 * default value) of a protobuf map entry; styled attributes read for a view (array, also as
 * wrapped); a counter or listener registry (holder); the activity a dialog belongs to.
 */
public class MapEntryMeta {
    public final byte kind;
    public Object keyType;
    public Object valueType;
    public Object defaultValue;
    public Object array;
    public Object wrapped;
    public Object holder;
    public Object activity;

    public MapEntryMeta(byte kind) {
        this.kind = kind;
    }

    public MapEntryMeta(Object keyType, Object valueType, Object defaultValue, byte kind) {
        this.kind = kind;
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    /**
     * The attributes attrs of set, styled by defStyleAttr and defStyleRes.
     */
    public static MapEntryMeta obtain(int defStyleAttr, int defStyleRes, Context context, AttributeSet set, int[] attrs) {
        MapEntryMeta meta = new MapEntryMeta((byte) 0);
        TypedArray typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        meta.array = typedArray;
        meta.wrapped = typedArray;
        return meta;
    }

    public ColorStateList getColorStateList(int index) {
        return ((TypedArray) array).getColorStateList(index);
    }

    public void recycle() {
        ((TypedArray) array).recycle();
    }
}
