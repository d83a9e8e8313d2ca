package com.fennotix.user.net;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The app's one HTTP client: a static front over android-async-http's AsyncHttpClient. send posts
 * a form, fetch is a GET, sendCached posts unless ResponseCallback's disk cache still holds the
 * answer. The standard http.proxyHost / http.proxyPort system properties are read at each request.
 */
public class ApiClient {

    /** How long an answer of sendCached is served from the disk cache: 10 minutes. */
    private static final long CACHE_TIMEOUT = 10 * 60 * 1000L;

    /**
     * One static client for the whole app: timeouts, retries, the pool and headers set here apply
     * to every later request.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request runs in its own context over the client's shared one: httpclient keeps the
         * request's connection in the context, and requests running at once must not read each other's.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };
    /**
     * Kept in step with the client's headers so hasHeader can answer; change both together.
     */
    private static final Map<String, String> headers = new HashMap<String, String>();

    public static void setTimeout(long timeout) {
        // Passed to AsyncHttpClient in milliseconds; the long is narrowed to int, so values above
        // Integer.MAX_VALUE overflow.
        client.setTimeout((int) timeout);
    }

    public static void setMaxConnections(int maxConnections) {
        client.setMaxConnections(maxConnections);
    }

    public static void setMaxRetries(int retries) {
        client.setMaxRetriesAndTimeout(retries, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
    }

    public static void setMaxConcurrent(int threads) {
        // threads must be at least 1; newFixedThreadPool throws IllegalArgumentException
        // otherwise.
        client.setThreadPool(Executors.newFixedThreadPool(threads));
    }

    public static synchronized void addHeader(String name, String value) {
        // The client appends, so adding a name twice sends it twice while the map keeps only the
        // last value; use setHeader to replace.
        headers.put(name, value);
        client.addHeader(name, value);
    }

    public static synchronized void setHeader(String name, String value) {
        // Removed first so only one header of this name is sent.
        client.removeHeader(name);
        addHeader(name, value);
    }

    /**
     * Whether a header of this name is set.
     */
    public static synchronized boolean hasHeader(String name) {
        return headers.containsKey(name);
    }

    /**
     * Drops every header (the ticket cookie with them); UserApi sets the user-agent again.
     */
    public static synchronized void reset() {
        headers.clear();
        client.removeAllHeaders();
    }

    /**
     * Cancels the requests still running and drops every header.
     */
    public static void clear() {
        // Running requests are cancelled, with interruption, before the headers go.
        client.cancelAllRequests(true);
        reset();
    }

    public static synchronized void clearCookies() {
        // Only the Cookie header is dropped; all others stay.
        headers.remove("Cookie");
        client.removeHeader("Cookie");
    }

    public static void send(String url, RequestParams params, JsonResponseHandler<?> handler) {
        // prepare runs before the request so the handler already holds the URI and params when the
        // answer arrives.
        prepare(url, params, handler);
        client.post(url, params, handler);
    }

    public static void sendCached(String url, RequestParams params, ResponseCallback<?> handler) {
        prepare(url, params, handler);
        // The cache settings must be in place before tryLoadCache; when it returns true, no
        // request is sent.
        handler.setHasCache(true);
        handler.setCacheTimeout(CACHE_TIMEOUT);
        if (handler.tryLoadCache()) {
            return;
        }
        client.post(url, params, handler);
    }

    public static void fetch(String url, RequestParams params, JsonResponseHandler<?> handler) {
        prepare(url, params, handler);
        client.get(url, params, handler);
    }

    private static void prepare(String url, RequestParams params, JsonResponseHandler<?> handler) {
        // URI.create throws IllegalArgumentException for a malformed url, before anything is sent.
        handler.setUri(URI.create(url));
        handler.setParams(params);
        applyProxy();
    }

    private static synchronized void applyProxy() {
        String host = System.getProperty("http.proxyHost");
        // An unset or empty host removes the proxy, so one set by an earlier request does not
        // linger.
        if (host == null || host.length() == 0) {
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            // The port defaults to 80; a non-numeric port throws NumberFormatException.
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }
}
