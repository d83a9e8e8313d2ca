/*
 * Declares the contract for one HTTP request task: getters and setters carry the request's URI,
 * params, headers, sync mode, caching and retry settings. start, finish and cancel mark its
 * lifecycle, and handleResponse, onSuccess and onFailure carry the response back.
 */
package com.fennotix.user.net;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface HttpTaskCallback {
    public void setUri(URI uri);

    public void setParams(RequestParams params);

    public void setSyncMode(boolean syncMode);

    public void setHeaders(Header[] headers);

    public URI getUri();

    public RequestParams getParams();

    public Header[] getHeaders();

    public void setUseCache(boolean useCache);

    public void setRetryPolicy(int retries, int timeout);

    public void setRetryCount(int count);

    public boolean isRetrying();

    public void start();

    public void finish();

    public boolean isCancelled();

    public void cancel();

    /**
     * Reading an HttpResponse entity can throw IOException, and this signature lets it escape to
     * the caller.
     */
    public void handleResponse(HttpResponse response) throws IOException;

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void attachResponse(HttpTaskCallback callback, HttpResponse response);

    public void detachResponse(HttpTaskCallback callback, HttpResponse response);
}
