/*
 * Chooses, for each TLS connection attempt, the next connection spec in the list that the socket
 * is compatible with, then narrows the socket's enabled protocols and cipher suites to that spec.
 * nextSpecIndex moves past the chosen spec, so a later call on the same selector resumes from the
 * following one. hasCompatibleSpec records whether any later spec would also match. When
 * isFallback is set and the socket supports TLS_FALLBACK_SCSV, that suite is added to the enabled
 * list.
 */
package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
   public int nextSpecIndex;
   public final List connectionSpecs;
   public boolean isFallback;
   public boolean hasCompatibleSpec;

   public ConnectionSpecSelector(List connectionSpecs) {
      this.nextSpecIndex = 0;
      this.connectionSpecs = connectionSpecs;
   }

   public final ConnectionSpec configureSocket(SSLSocket sslSocket) throws UnknownServiceException {
      int i;
      ConnectionSpec connectionSpec = null;
      List connectionSpecs = this.connectionSpecs;
      int size = connectionSpecs.size();
      // The scan starts at nextSpecIndex, not 0; with three specs and the first already chosen,
      // the next call starts at index 1.
      for(i = this.nextSpecIndex; true; ++i) {
         if(i >= size) {
            break;
         }
         ConnectionSpec cs = (ConnectionSpec) connectionSpecs.get(i);
         if(cs.a(sslSocket)) {
            connectionSpec = cs;
            this.nextSpecIndex = i + 1;
            break;
         }
      }
      if(connectionSpec == null) {
         // Reached when no remaining spec matches; the message lists the fallback flag, all specs
         // and the socket's enabled protocols.
         throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + this.isFallback + ", modes=" + connectionSpecs + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
      }
      boolean result = false;
      // Set true only if some spec after the chosen one also matches this socket.
      for(i = this.nextSpecIndex; i < connectionSpecs.size(); ++i) {
         if (((ConnectionSpec)connectionSpecs.get(i)).a(sslSocket)) {
            result = true;
            break;
         }
      }
      this.hasCompatibleSpec = result;
      Platform platform = Platform.s;
      boolean isFallback = this.isFallback;
      platform.getClass();
      String[] tlsVersions = connectionSpec.d;
      String[] cipherSuites = connectionSpec.c;
      // A null list in the spec keeps the socket's enabled cipher suites or protocols as they are;
      // otherwise Util.k combines the socket's enabled values with the spec's.
      String[] cipherSuitesIntersection = cipherSuites != null ? Util.k(CipherSuites.ORDER_BY_NAME, sslSocket.getEnabledCipherSuites(), cipherSuites) : sslSocket.getEnabledCipherSuites();
      String[] tlsVersionsIntersection = tlsVersions != null ? Util.k(Util.i, sslSocket.getEnabledProtocols(), tlsVersions) : sslSocket.getEnabledProtocols();
      String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();
      Comparator comparator = CipherSuites.ORDER_BY_NAME;
      byte[] bytes = Util.a;
      int fallbackIndex = -1;
      // Searches the socket's supported suites with the name comparator; fallbackIndex stays -1
      // when the SCSV is absent.
      for(int j = 0, length = supportedCipherSuites.length; j < length; ++j) {
         if (comparator.compare(supportedCipherSuites[j], "TLS_FALLBACK_SCSV") == 0) {
            fallbackIndex = j;
            break;
         }
      }
      // The SCSV is appended to a copy one element longer, so 5 matched suites become 6 with the
      // SCSV last.
      if (isFallback && fallbackIndex != -1) {
         String fallbackSuite = supportedCipherSuites[fallbackIndex];
         String[] withFallback = new String[cipherSuitesIntersection.length + 1];
         System.arraycopy(cipherSuitesIntersection, 0, withFallback, 0, cipherSuitesIntersection.length);
         withFallback[withFallback.length - 1] = fallbackSuite;
         cipherSuitesIntersection = withFallback;
      }
      // The builder starts from the chosen spec and is then overridden with the narrowed lists;
      // the method still returns the chosen spec, not this narrowed one.
      ConnectionSpecBuilder connectionSpecBuilder = new ConnectionSpecBuilder();
      connectionSpecBuilder.tls = connectionSpec.a;
      connectionSpecBuilder.cipherSuites = connectionSpec.c;
      connectionSpecBuilder.tlsVersions = connectionSpec.d;
      connectionSpecBuilder.supportsTlsExtensions = connectionSpec.b;
      connectionSpecBuilder.cipherSuites(cipherSuitesIntersection);
      connectionSpecBuilder.tlsVersions(tlsVersionsIntersection);
      ConnectionSpec connectionSpec2 = new ConnectionSpec(connectionSpecBuilder);
      // A null list leaves that socket setting untouched.
      if(connectionSpec2.d != null) {
         sslSocket.setEnabledProtocols(connectionSpec2.d);
      }

      if(connectionSpec2.c != null) {
         sslSocket.setEnabledCipherSuites(connectionSpec2.c);
      }

      return connectionSpec;
   }
}
