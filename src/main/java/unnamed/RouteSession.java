/*
 * Pairs a fixed provider with a descriptor that the router updates; the descriptor starts as null.
 */
package unnamed;

/**
 * What the router keeps for one registered route provider: the provider and its last descriptor.
 */
public final class RouteSession {
    public final RouteProvider provider;
    public Object descriptor;

    public RouteSession(RouteProvider provider) {
        this.provider = provider;
    }
}
