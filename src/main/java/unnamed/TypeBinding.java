/*
 * Immutable triple linking a TypeSource to a FlagType with an integer index, with no behavior of
 * its own.
 */
package unnamed;

public final class TypeBinding {
    public final TypeSource source;
    public final FlagType target;
    public final int index;

    public TypeBinding(TypeSource source, FlagType target, int index) {
        this.source = source;
        this.target = target;
        this.index = index;
    }
}
