/*
 * Keeps a deque of RealConnection objects and hands one to an AllocationTracker when its address,
 * route and capacity allow reuse. acquireConnection scans the deque for the first usable
 * connection and records the claim as an AllocationRef in that connection's reference list.
 * pruneAndGetAllocationCount walks the same list, drops references whose call was
 * garbage-collected without releasing, logs each as a leak and returns how many claims remain.
 * recordFailure reports failed proxied routes and adds every failed route to a set shared under a
 * lock.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Proxy;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ConnectionPool
{
  /**
   * Zero core threads, an unbounded maximum and a SynchronousQueue mean each submitted task is
   * handed straight to a thread, one being created when none is idle, and idle threads end after
   * 60 seconds.
   */
  public static final ThreadPoolExecutor CLEANUP_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, 
    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), 
    new NamedThreadFactory("OkHttp ConnectionPool", true));
  public final byte maxIdleConnections;
  public final long keepAliveDurationNs;
  public final CleanupTask cleanupTask = new CleanupTask(this, (byte) 25);
  public final ArrayDeque connections = new ArrayDeque();
  public final TaggedHolder routeDatabase = new TaggedHolder((byte) 8);
  public boolean cleanupRunning;

  public ConnectionPool()
  {
    this.maxIdleConnections = 5;
    // 300 seconds expressed in nanoseconds, i.e. 300,000,000,000.
    this.keepAliveDurationNs = (300L * 1000L * 1000L * 1000L);
  }

  public final void recordFailure(Route route, IOException exception)
  {
    // Direct routes skip the report; only proxied routes pass the target URL, the proxy's socket
    // address and the exception to connectFailed.
    if (route.b.type() != Proxy.Type.DIRECT)
    {
      Address address = route.a;
      address.g.connectFailed(address.a.l(), route.b.address(), exception);
    }

    // The lock guards the shared set, and because it is a LinkedHashSet a route that fails twice
    // is stored once.
    synchronized (this.routeDatabase)
    {
      TaggedHolder holder = this.routeDatabase;
      ((LinkedHashSet) holder.target).add(route);
    }
  }

  /**
   * Returns the number of live claims on the connection, removing cleared ones as it goes; the
   * index only advances on a live entry because removal shifts the next entry into the current
   * slot.
   */
  public final int pruneAndGetAllocationCount(RealConnection connection, long now)
  {
    ArrayList references = connection.p;
    int index = 0;

    while (true)
    {
      if (index < references.size())
      {
        Reference reference = (Reference) references.get(index);
        if (reference.get() != null)
        {
          ++index;
        } else
        {
          // A cleared reference means the caller dropped its claim without releasing it, so the
          // stack trace captured when the claim was made is logged with the leak message.
          AllocationRef ref = (AllocationRef) reference;
          String s = "A connection to " + connection.c.a.a + " was leaked. Did you forget to close a response body?";
          PlatformLogger.INSTANCE.logLeak(ref.callStackTrace, s);

          references.remove(index);
          // Setting k makes acquireConnection skip this connection from now on.
          connection.k = true;
          if (references.isEmpty())
          {
            // When the last claim was a leak, q is backdated by the keep-alive duration and 0 is
            // returned at once.
            connection.q = now - this.keepAliveDurationNs;
            return 0;
          }
        }
      } else
      {
        return references.size();
      }
    }
  }

  /**
   * Returns true and binds the first matching connection to the tracker, or false when none fits;
   * requireMultiplexed limits the scan to connections whose h is set.
   */
  public final boolean acquireConnection(Address address, AllocationTracker tracker, ArrayList list, boolean requireMultiplexed)
           throws NoSuchAlgorithmException
  {
    Iterator iterator = this.connections.iterator();
    nextConnection:
    while (iterator.hasNext())
    {
      RealConnection connection = (RealConnection) iterator.next();
      if (requireMultiplexed && connection.h == null)
      {
        continue;
      }

      Route route = connection.c;
      ArrayList references = connection.p;
      // A connection is only considered while it has fewer claims than o and k is not set.
      if (references.size() < connection.o && !connection.k)
      {
        Address thatAddress = route.a;
        boolean hasMatch = thatAddress.a(address);
        HttpUrl url = address.a;
        String host = url.d;
        if (!hasMatch)
        {
          continue;
        }

        // A different host is still accepted only when h is set, the route list is given, and some
        // route in it is direct, this route is direct and both share the same c.
        if (!host.equals(route.a.a.d))
        {
          if (connection.h == null || list == null)
          {
            continue;
          }

          int index = 0;
          int size = list.size();
          while (true)
          {
            if (index >= size)
            {
              continue nextConnection;
            }

            Route candidate = (Route) list.get(index);
            Proxy.Type type = candidate.b.type();
            Proxy.Type direct = Proxy.Type.DIRECT;
            if (type == direct && route.b.type() == direct && route.c.equals(candidate.c))
            {
              // A matching route still needs the address's i to be ProtocolVersion.INSTANCE and
              // the connection's j to accept the URL.
              if (address.i != ProtocolVersion.INSTANCE || !connection.j(url))
              {
                continue nextConnection;
              }

              // The host is checked against the connection's f.c; an SSLPeerUnverifiedException
              // moves on to the next connection rather than failing the call.
              try
              {
                address.j.a(host, connection.f.c);
                break;
              } catch (SSLPeerUnverifiedException exception)
              {
                continue nextConnection;
              }
            }

            ++index;
          }
        }

        // A tracker may hold only one connection, so binding a second one throws.
        if (tracker.connection != null)
        {
          throw new IllegalStateException();
        }

        tracker.connection = connection;
        // The new AllocationRef carries the tracker's call stack trace so a later leak can be
        // reported from where the claim was made.
        references.add(new AllocationRef(tracker, tracker.callStackTrace));
        return true;
      }
    }

    return false;
  }
}
