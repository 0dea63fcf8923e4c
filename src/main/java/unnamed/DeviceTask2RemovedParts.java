/*
 * Sets read, write and connect timeouts on a request config, wraps that config in an HttpRequest,
 * and builds a request aimed at the /ccapi path of a camera's address on port 80.
 */
package unnamed;


// The hand-built HTTP client set-up moved verbatim out of DeviceTask2 (copied okhttp builder internals: HttpRequestConfig,
// Durations, RequestBuilder); the live file builds the probe with the real okhttp API. Left out of the build.
final class DeviceTask2RemovedParts {
    static final class DeviceTask2 {
    void runPart() {
                    // Timeouts: read 3, write 1, connect 5, in the units of Durations.toTimeout.
                    final HttpRequestConfig okHttpClient = new HttpRequestConfig();
                    okHttpClient.readTimeout = Durations.toTimeout(3L);
                    okHttpClient.writeTimeout = Durations.toTimeout(1L);
                    okHttpClient.connectTimeout = Durations.toTimeout(5L);
                    // The client is created only after all three timeouts are assigned to the
                    // config it receives.
                    final HttpRequest client = new HttpRequest(okHttpClient);
                    final RequestBuilder request = new RequestBuilder((byte) 3);
                    // The probe targets port 80 at /ccapi. The body is closed on success, and I/O
                    // failures are only logged.
                    request.url("http://" + emitEvent.hostAddress.getHostAddress() + ":" + 80 + "/ccapi");
                    // build() comes after url(), so the request carries the full address string
                    // put together just above.
                    final Request ok = request.build();
    }

    }
}
