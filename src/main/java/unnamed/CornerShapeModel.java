/*
 * Describes a shape outline as four corner treatments, four corner sizes and four edge objects,
 * and builds those values from themed XML attributes. fromAttributes resolves a base
 * shape-appearance style plus an optional overlay into a themed context, reads the overlay
 * attribute set, and hands it to createBuilder. createBuilder fills a ShapeBuilder per corner,
 * falling back to a shared family and a shared size when a corner has none of its own. Changes go
 * through toBuilder, which carries the current values into a ShapeBuilder that a with-method
 * adjusts before build produces the result.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class CornerShapeModel implements ShapeAppearanceProvider {
    public static final RelativeCornerSize HALF_RELATIVE_SIZE = new RelativeCornerSize(0.5F);
    /**
     * These twelve fields are public and mutable; the no-argument constructor sets all of them,
     * while the int constructor leaves them null, so they must be assigned before isRoundedRect
     * runs.
     */
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public ContextKey topEdge;
    public ContextKey rightEdge;
    public ContextKey bottomEdge;
    public ContextKey leftEdge;

    /**
     * Every corner starts as a rounded treatment with an absolute size of zero, and every edge is
     * a plain ContextKey, the exact class that isRoundedRect requires.
     */
    public CornerShapeModel() {
        topLeftCorner = new RoundedCornerTreatment();
        topRightCorner = new RoundedCornerTreatment();
        bottomRightCorner = new RoundedCornerTreatment();
        bottomLeftCorner = new RoundedCornerTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0.0F);
        topRightCornerSize = new AbsoluteCornerSize(0.0F);
        bottomRightCornerSize = new AbsoluteCornerSize(0.0F);
        bottomLeftCornerSize = new AbsoluteCornerSize(0.0F);
        topEdge = new ContextKey();
        rightEdge = new ContextKey();
        bottomEdge = new ContextKey();
        leftEdge = new ContextKey();
    }

    /**
     * Index 0 of the first array is the base style resource and index 1 the overlay; both read as
     * 0 when unset, and a zero overlay is not applied.
     */
    public static ShapeBuilder fromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        CornerSize defaultCornerSize = new AbsoluteCornerSize(0.0F);
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, ShapeAttributes.SHAPE_APPEARANCE_ATTRS, defStyleAttr, defStyleRes);
        int attrValue0 = styledAttributes.getResourceId(0, 0);
        int attrValue1 = styledAttributes.getResourceId(1, 0);
        // Only the two resource IDs are needed, so the array is recycled before the themed context
        // is built from them.
        styledAttributes.recycle();
        Context wrappedContext = new ContextThemeWrapper(context, attrValue0);
        if (attrValue1 != 0) {
            // Passing true forces the overlay's values to replace any the base style already set
            // for the same attributes.
            wrappedContext.getTheme().applyStyle(attrValue1, true);
        }
        // This second array passes to createBuilder, which recycles it, so it must not be used
        // after that call.
        styledAttributes = wrappedContext.obtainStyledAttributes(ShapeAttributes.SHAPE_APPEARANCE_OVERLAY_ATTRS);
        return createBuilder(styledAttributes, defaultCornerSize);
    }

    /**
     * Index 0 is the shared corner family, the fallback for indexes 3, 4, 2 and 1 (top-left,
     * top-right, bottom-right, bottom-left); index 5 is the shared size, falling back to
     * defaultCornerSize, and it is in turn the fallback for sizes 8, 9, 7 and 6. If only index 0
     * is 1 and index 5 is 8dp, all four corners get the treatment for family 1 and an 8dp absolute
     * size.
     */
    public static ShapeBuilder createBuilder(TypedArray typedArray, CornerSize defaultCornerSize) {
        ShapeBuilder builder;
        try {
            int cornerFamily = typedArray.getInt(0, 0);
            int topLeftCornerFamily = typedArray.getInt(3, cornerFamily);
            int topRightCornerFamily = typedArray.getInt(4, cornerFamily);
            int bottomRightCornerFamily = typedArray.getInt(2, cornerFamily);
            int bottomLeftCornerFamily = typedArray.getInt(1, cornerFamily);
            CornerSize defaultCornerSizeValue = getCornerSize(typedArray, 5, defaultCornerSize);
            CornerSize topLeftCornerSize = getCornerSize(typedArray, 8, defaultCornerSizeValue);
            CornerSize topRightCornerSize = getCornerSize(typedArray, 9, defaultCornerSizeValue);
            CornerSize bottomRightCornerSize = getCornerSize(typedArray, 7, defaultCornerSizeValue);
            CornerSize bottomLeftCornerSize = getCornerSize(typedArray, 6, defaultCornerSizeValue);
            builder = new ShapeBuilder();
            builder.topLeftCorner = CornerTreatmentFactory.createCornerTreatment(topLeftCornerFamily);
            builder.topLeftCornerSize = topLeftCornerSize;
            builder.topRightCorner = CornerTreatmentFactory.createCornerTreatment(topRightCornerFamily);
            builder.topRightCornerSize = topRightCornerSize;
            builder.bottomRightCorner = CornerTreatmentFactory.createCornerTreatment(bottomRightCornerFamily);
            builder.bottomRightCornerSize = bottomRightCornerSize;
            builder.bottomLeftCorner = CornerTreatmentFactory.createCornerTreatment(bottomLeftCornerFamily);
            builder.bottomLeftCornerSize = bottomLeftCornerSize;
            return builder;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Type 5 is TypedValue.TYPE_DIMENSION and type 6 is TYPE_FRACTION. A dimension becomes whole
     * pixels for the current density, so 4dp at density 2.0 gives 8. A fraction is read with base
     * 1, so 50% gives 0.5. A missing index or any other type returns the default.
     */
    public static CornerSize getCornerSize(TypedArray typedArray, int index, CornerSize defaultCornerSize) {
        TypedValue peekValue = typedArray.peekValue(index);
        if (peekValue != null) {
            if (peekValue.type == 5) {
                return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
            }
            if (peekValue.type == 6) {
                return new RelativeCornerSize(peekValue.getFraction(1.0F, 1.0F));
            }
        }
        return defaultCornerSize;
    }

    @Override
    public CornerShapeModel withCornerSize(float cornerSize) {
        ShapeBuilder builder = this.toBuilder();
        builder.setCornerSize(cornerSize);
        return builder.build();
    }

    @Override
    public CornerShapeModel withEdgeMask(int[] edgeMask) {
        return this;
    }

    @Override
    public CornerShapeModel withDefaultCorners() {
        return this;
    }

    @Override
    public CornerShapeModel withRelativeCornerSize(RelativeCornerSize relativeCornerSize) {
        ShapeBuilder builder = this.toBuilder();
        builder.topLeftCornerSize = relativeCornerSize;
        builder.topRightCornerSize = relativeCornerSize;
        builder.bottomRightCornerSize = relativeCornerSize;
        builder.bottomLeftCornerSize = relativeCornerSize;
        return builder.build();
    }

    @Override
    public boolean isEmptyShape() {
        return false;
    }

    /**
     * Edges must have exactly the class ContextKey, so a subclass fails the test. Treatments pass
     * with instanceof, so a subclass of RoundedCornerTreatment is accepted.
     */
    public boolean isRoundedRect(RectF rect) {
        boolean allEdgesAreContextKeys = this.leftEdge.getClass().equals(ContextKey.class)
                && this.rightEdge.getClass().equals(ContextKey.class)
                && this.topEdge.getClass().equals(ContextKey.class)
                && this.bottomEdge.getClass().equals(ContextKey.class);
        // Sizes are resolved against this rect and compared with exact float equality, so an
        // absolute 20 and a relative size that resolves to 20.0 for this rect count as equal, and
        // the answer can change with a different rect.
        float topLeftCornerSizeValue = this.topLeftCornerSize.getCornerSize(rect);
        boolean allCornerSizesEqual = (this.topRightCornerSize.getCornerSize(rect) == topLeftCornerSizeValue)
                && (this.bottomLeftCornerSize.getCornerSize(rect) == topLeftCornerSizeValue)
                && (this.bottomRightCornerSize.getCornerSize(rect) == topLeftCornerSizeValue);
        boolean allCornersAreRounded = (this.topRightCorner instanceof RoundedCornerTreatment)
                && (this.topLeftCorner instanceof RoundedCornerTreatment)
                && (this.bottomRightCorner instanceof RoundedCornerTreatment)
                && (this.bottomLeftCorner instanceof RoundedCornerTreatment);
        return allEdgesAreContextKeys && allCornerSizesEqual && allCornersAreRounded;
    }

    public ShapeBuilder toBuilder() {
        // All twelve fields are copied as references, so the builder and this model share the same
        // treatment, size and edge objects.
        ShapeBuilder builder = new ShapeBuilder(0);
        builder.topLeftCorner = this.topLeftCorner;
        builder.topRightCorner = this.topRightCorner;
        builder.bottomRightCorner = this.bottomRightCorner;
        builder.bottomLeftCorner = this.bottomLeftCorner;
        builder.topLeftCornerSize = this.topLeftCornerSize;
        builder.topRightCornerSize = this.topRightCornerSize;
        builder.bottomRightCornerSize = this.bottomRightCornerSize;
        builder.bottomLeftCornerSize = this.bottomLeftCornerSize;
        builder.topEdge = this.topEdge;
        builder.rightEdge = this.rightEdge;
        builder.bottomEdge = this.bottomEdge;
        builder.leftEdge = this.leftEdge;
        return builder;
    }

    @Override
    public String toString() {
        // Only the four sizes appear, in the order top-left, top-right, bottom-right, bottom-left;
        // treatments and edges are left out.
        return "[" + this.topLeftCornerSize + ", " + this.topRightCornerSize + ", " + this.bottomRightCornerSize + ", " + this.bottomLeftCornerSize + "]";
    }

    /** Leaves every corner and edge unset. */
    public CornerShapeModel(int unused) {}
}
