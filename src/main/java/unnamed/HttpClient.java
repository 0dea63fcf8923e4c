/*
 * Wraps one request as a call that can run only once. execute marks the call used, starts the
 * tracker's timeout, records a stack trace, queues itself on the dispatcher and builds the
 * interceptor chain that produces the response. The dispatcher's finishCall runs in finally
 * whatever the outcome.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;

public final class HttpClient implements Cloneable {
    /**
     * This is assigned in newCall, not in the constructor, and both execute and the chain read it.
     */
    public AllocationTracker tracker;
    public boolean executed;
    public final HttpRequest httpRequest;
    public final Request request;

    public HttpClient(HttpRequest httpRequest, Request request)
    {
        this.httpRequest = httpRequest;
        this.request = request;
    }

    public static HttpClient newCall(HttpRequest httpRequest, Request request) {
        final HttpClient call = new HttpClient(httpRequest, request);
        call.tracker = new AllocationTracker(httpRequest, call);
        return call;
    }

    public final Response execute() {
        // The check and the set happen under one lock, so a second execute, even from another
        // thread, throws "Already Executed".
        synchronized (this) {
            if (executed)
                throw new IllegalStateException("Already Executed");
            executed = true;
        }
        tracker.timeout.enter();
        AllocationTracker current = tracker;
        current.callStackTrace = PlatformLogger.instance.captureStackTrace();
        try {
            ActionCallbackHandler dispatcher = this.httpRequest.dispatcher;
            synchronized (dispatcher) {
                ((ArrayDeque) dispatcher.quaternary).add(this);
            }
            return getResponseWithInterceptorChain();
        } finally {
            final ActionCallbackHandler dispatcher1 = this.httpRequest.dispatcher;
            dispatcher1.finishCall(this);
        }
    }

    public final Response getResponseWithInterceptorChain()
    {
        try {
            // List order is chain order, starting at index 0: application interceptors first, then
            // the built-in and config interceptors, then network interceptors, and
            // ConfigInterceptor kind 1 last.
            ArrayList interceptors = new ArrayList<>();
            final HttpRequest httpRequest = this.httpRequest;
            interceptors.addAll(httpRequest.interceptors);
            interceptors.add(new BuiltInInterceptor(httpRequest, (byte) 1));
            final PreferencesSerializer serializer = httpRequest.serializer;
            interceptors.add(new BuiltInInterceptor(serializer, (byte) 0));
            interceptors.add(new ConfigInterceptor((byte) 0));
            interceptors.add(new ConfigInterceptor((byte) 2));
            interceptors.addAll(httpRequest.networkInterceptors);
            interceptors.add(new ConfigInterceptor((byte) 1));
            final AllocationTracker tracker = this.tracker;
            final int connectTimeout = httpRequest.connectTimeout;
            final int readTimeout = httpRequest.readTimeout;
            final int writeTimeout = httpRequest.writeTimeout;
            final Request request = this.request;
            final RealChain realChain = new RealChain(interceptors, tracker, null, 0, request, this, connectTimeout, readTimeout, writeTimeout);

            // This flag makes releaseCall run once per call: with the exception on IOException,
            // and with null otherwise.
            boolean released = false;
            try {
                final Response response = realChain.proceed(request);
                // If the call was canceled after the response arrived, the response is closed and
                // the IOException goes through the catch to releaseCall.
                if (tracker.isCanceled()) {
                    Durations.closeQuietly(response);
                    throw new IOException("Canceled");
                }
                return response;
            }
            catch (IOException e2) {
                released = true;
                throw tracker.releaseCall(e2);
            } finally {
                if (!released) {
                    tracker.releaseCall(null);
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object clone()
    {
        // Gives a new call for the same request, with executed false and a new tracker.
        return HttpClient.newCall(this.httpRequest, this.request);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
