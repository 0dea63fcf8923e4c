/*
 * Layered extras map in which each layer may point to a parent layer. A layer starts unfrozen, and
 * its constructor passes whether the given parent is frozen to TypefaceCompatImpl.checkState, so
 * parents are expected to be frozen before children are built. freeze marks a layer frozen once.
 * hasExtra and toString walk the chain from this layer up through every parent.
 */
package unnamed;

public abstract class SpanExtras
{
    public static final ExtraKey KEY;
    public final Map2 extras;
    public boolean frozen;
    public final SpanExtras parent;
    
    public SpanExtras(final SpanExtras parent, final Map2 extras) {
        this.frozen = false;
        if (parent != null) {
            TypefaceCompatImpl.checkState(parent.frozen);
        }
        this.parent = parent;
        this.extras = extras;
    }
    
    public final SpanExtras freeze() {
        // A second freeze reports the state and returns null instead of a layer.
        if (this.frozen) {
            ExtensionVersion.reportInvalidState("Already frozen");
            return null;
        }
        this.frozen = true;
        final SpanExtras parent = this.parent;
        // A child with no extras of its own adds nothing, so freezing it returns the parent and
        // the empty layer drops out of the chain.
        if (parent != null && this.extras.isEmpty()) {
            return parent;
        }
        return this;
    }
    
    public final boolean hasExtra() {
        // True if KEY is in this layer or in any ancestor, checked from the nearest layer outward.
        return this.extras.containsKey(SpanExtras.KEY) || (this.parent != null && this.parent.hasExtra());
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("SpanExtras<");
        for (SpanExtras parent = this; parent != null; parent = parent.parent) {
            for (int i = 0; i < parent.extras.count; ++i) {
                sb.append("[");
                sb.append(parent.extras.itemAt(i));
                sb.append("], ");
            }
        }
        return sb.append(">").toString();
    }
    
    static {
        KEY = new ExtraKey();
    }
}
