package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * How an HTTP connection reaches a server: the address, the proxy, and the socket address
 * connected to.
 */
public final class Route {
    public Address a;
    public Proxy b;
    public InetSocketAddress c;
}
