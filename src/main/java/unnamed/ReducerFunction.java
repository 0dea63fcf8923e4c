/*
 * Implements several fold steps in one class, with kind choosing the step; each combines an
 * accumulator with a SessionState element. Kind 0 joins elements into a comma-separated string.
 * Kind 1 adds an element to a CoroutineContext while keeping any AbstractDispatcher outermost.
 * Kinds 3 and 4 append with plusElement and kind 5 counts. Kind 7 returns null, and kinds 2, 6 and
 * the default return the accumulator unchanged.
 */
package unnamed;

public final class ReducerFunction implements Reducer {

    public final byte kind;

    public ReducerFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object reduce(Object set, Object value) {
        switch (kind) {
            case 0:
                String prefix = (String) set;
                SessionState item = (SessionState) value;
                // These getClass() calls act as null checks, so a null accumulator or element
                // throws NullPointerException before any work.
                prefix.getClass();
                item.getClass();
                // Example: "" and A give A's text, then "A" and B give "A, B".
                return prefix.length() == 0 ? item.toString() : prefix + ", " + item;
            case 1:
                CoroutineContext channel = (CoroutineContext) set;
                SessionState element = (SessionState) value;
                channel.getClass();
                element.getClass();
                // Removing the element's own key first keeps one entry per key, with the new
                // element replacing any older one.
                CoroutineContext context = channel.minusKey(element.getKey());
                Dispatchers dispatcher = Dispatchers.EMPTY;
                // If nothing else remains, the element alone is the result.
                if (context == dispatcher) {
                    return element;
                }
                ContextKey internal = ContextKey.KEY;
                // The dispatcher is pulled out and re-added as the outermost entry, e.g. context
                // (X, D) plus E becomes ((X, E), D).
                AbstractDispatcher handle = (AbstractDispatcher) context.get(internal);
                if (handle == null) {
                    return new CombinedContext(context, element);
                }
                CoroutineContext share = context.minusKey(internal);
                // When the dispatcher was the only other entry, the result is just (E, D).
                if (share == dispatcher) {
                    return new CombinedContext(element, handle);
                }
                return new CombinedContext(new CombinedContext(share, element), handle);

            case 5:
                int n = ((Integer) set).intValue();
                SessionState constant = (SessionState) value;
                // The element is ignored and one is added, so folding three elements from 0 yields
                // 3.
                return n + 1;
            case 6:
                Object result = (SessionState) value;
                return set;
            case 3:
                return ((CoroutineContext) set).plusElement((SessionState) value);
            case 7:
                // Both paths return null; a non-null accumulator is first reported through
                // Transformer.reportNonNull.
                if (set == null) {
                    SessionState remembered = (SessionState) value;
                } else {
                    Transformer.reportNonNull();
                }
                return null;
            case 2:
                boolean flag = (Boolean) set;
                SessionState other = (SessionState) value;
                return flag;
            case 4:
                return ((CoroutineContext) set).plusElement((SessionState) value);
            default:
                SessionHolder holder = (SessionHolder) set;
                SessionState last = (SessionState) value;
                return holder;
        }
    }
}
