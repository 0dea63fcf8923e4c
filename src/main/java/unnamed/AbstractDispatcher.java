/*
 * Base for coroutine dispatchers that also act as their own context element. dispatch hands every
 * task to DefaultDispatcher, and limitedParallelism2 checks the count before wrapping this
 * dispatcher in a LimitedDispatcher. get and minusKey resolve a key in one of two ways: by the
 * plain ContextKey, or by an ElementKey whose base is this element's key.
 */
package unnamed;

public abstract class AbstractDispatcher extends ContextElement implements SessionState {
    public static final ElementKey DISPATCHER_KEY;

    static {
        ContextKey contextKey = ContextKey.INSTANCE;
        // The ElementKey's cast function, built here from a SessionConfigsHandler, decides whether
        // a given element matches a polymorphic lookup.
        DISPATCHER_KEY = new ElementKey(contextKey, new SessionConfigsHandler((byte) 0));
    }

    public AbstractDispatcher() {
        super(ContextKey.INSTANCE);
    }

    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatch(coroutineContext, runnable);
    }

    public boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        // Every dispatcher except an UnconfinedDispatcher reports that dispatch is needed,
        // whatever context is passed.
        return !(this instanceof UnconfinedDispatcher);
    }

    public AbstractDispatcher limitedParallelism2(int i) {
        CornerTreatment.checkParallelism(i);
        return new LimitedDispatcher(this, i);
    }

    @Override
    public final SessionState get(Registrar key) {
        if (key instanceof ElementKey) {
            ElementKey keyed = (ElementKey) key;
            // A polymorphic key matches when it is this element's key or derives from it; the
            // match still fails if the key's cast returns null.
            if (this.elementKey == keyed || keyed.baseKey == this.elementKey) {
                SessionState state = (SessionState) keyed.cast.invoke(this);
                if (state != null) {
                    return state;
                }
            }
            return null;
        }
        if (ContextKey.INSTANCE == key) {
            return this;
        }
        return null;
    }

    @Override
    public final CoroutineContext minusKey(Registrar key) {
        if (key instanceof ElementKey) {
            ElementKey keyed = (ElementKey) key;
            if (this.elementKey == keyed || keyed.baseKey == this.elementKey) {
                if (((SessionState) keyed.cast.invoke(this)) != null) {
                    // This element is the whole context, so removing a matching key leaves the
                    // empty context.
                    return Dispatchers.EMPTY;
                }
            }
            return this;
        }
        if (ContextKey.INSTANCE == key) {
            return Dispatchers.EMPTY;
        }
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + ResultUtils.hexAddress(this);
    }
}
