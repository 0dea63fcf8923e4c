/*
 * Stores, once and for all, the object a subclass passes to its constructor.
 */
package unnamed;

/**
 * Base of AbstractStateHolder; holds the state its subclass passes.
 */
public abstract class StateHolderBase {
    public final Object state;

    protected StateHolderBase(Object state) {
        this.state = state;
    }
}
