/*
 * Adapts android-async-http's JSON handler to the HttpTaskCallback interface so one object serves
 * both. parseResponse is fixed to call the subclass's parseJson; the URI and headers are held by
 * the library base class, while params are kept here. Start, finish, cancel, retry and response
 * handling are forwarded to the library's matching send or process calls. The retrying and
 * cancelled flags are only ever set to true.
 */
package com.fennotix.user.net;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * android-async-http's BaseJsonHttpResponseHandler under the names of HttpTaskCallback: the body is
 * parsed by parseJson, and the request's URI and params are kept for the subclass.
 */
public abstract class JsonResponseHandler<JSON_TYPE> extends BaseJsonHttpResponseHandler<JSON_TYPE> implements HttpTaskCallback {

    /**
     * Kept only so getParams can return it; ApiClient passes params to the client separately when
     * it sends the request.
     */
    private RequestParams params;
    private boolean retrying;
    private boolean cancelled;

    protected abstract JSON_TYPE parseJson(String rawJsonData, boolean isFailure) throws Throwable;

    @Override
    protected final JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return parseJson(rawJsonData, isFailure);
    }

    @Override
    public void setUri(URI uri) {
        setRequestURI(uri);
    }

    @Override
    public URI getUri() {
        return getRequestURI();
    }

    @Override
    public void setParams(RequestParams params) {
        this.params = params;
    }

    @Override
    public RequestParams getParams() {
        return params;
    }

    @Override
    public void setSyncMode(boolean syncMode) {
        setUseSynchronousMode(syncMode);
    }

    @Override
    public void setHeaders(Header[] headers) {
        setRequestHeaders(headers);
    }

    @Override
    public Header[] getHeaders() {
        return getRequestHeaders();
    }

    /**
     * The disk cache belongs to ResponseCallback (setHasCache); nothing to do here.
     */
    @Override
    public void setUseCache(boolean useCache) {
    }

    /**
     * Retries and timeouts are the client's (ApiClient.setMaxRetries / setTimeout).
     */
    @Override
    public void setRetryPolicy(int retries, int timeout) {
    }

    @Override
    public void setRetryCount(int count) {
        // The flag stays true afterwards, so isRetrying tells whether any retry happened, not
        // whether one is running now.
        retrying = true;
        sendRetryMessage(count);
    }

    @Override
    public boolean isRetrying() {
        return retrying;
    }

    @Override
    public void start() {
        sendStartMessage();
    }

    @Override
    public void finish() {
        sendFinishMessage();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // The flag is set before the cancel message is sent and is not reset, so a cancelled
        // handler stays cancelled.
        cancelled = true;
        sendCancelMessage();
    }

    @Override
    public void handleResponse(HttpResponse response) throws IOException {
        sendResponseMessage(response);
    }

    @Override
    public void attachResponse(HttpTaskCallback callback, HttpResponse response) {
        // The cast requires callback to also be a library ResponseHandlerInterface, or a
        // ClassCastException is thrown.
        onPreProcessResponse((ResponseHandlerInterface) callback, response);
    }

    @Override
    public void detachResponse(HttpTaskCallback callback, HttpResponse response) {
        onPostProcessResponse((ResponseHandlerInterface) callback, response);
    }
}
