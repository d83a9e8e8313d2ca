/*
 * Turns JSON responses into typed objects and keeps a disk copy of them per request. parseJson
 * reads the target Type from the request's RequestParams, and onSuccess saves the parsed object
 * and routes it onward. tryLoadCache, called before sending, may answer from disk through
 * deliverCache, and onFailure falls back to a copy younger than a day. cacheKey is the state these
 * paths share, so tryLoadCache or onFailure must set it before anything reads it.
 */
package com.fennotix.user.net;

import android.content.Context;

import com.fennotix.user.R;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.FileCache;
import com.fennotix.user.utils.Logger;
import com.fennotix.user.utils.Md5Utils;
import com.fennotix.user.utils.NetUtils;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.session.AppState;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * Base callback: parses the body with Gson, caches responses on disk under an MD5 of "url?params"
 * (not an ExecResult whose status is not 1),
 * and hands results to onResult. An ExecResult whose status is not 1 goes to handleServerStatus
 * instead.
 */
public abstract class ResponseCallback<JSON_TYPE> extends JsonResponseHandler<JSON_TYPE> {

    /**
     * Marker that deliverCache passes as both httpCode and serverCode, so onResult can tell disk
     * data from a live response; onSuccess skips saving when it sees it.
     */
    public static final int CACHED_HTTP_CODE = 299;
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;

    private boolean hasCache;
    private long cacheTimeout;
    /**
     * MD5 of "url?params", or of the URL alone when params is null; null until tryLoadCache or
     * onFailure computes it.
     */
    private String cacheKey;
    private Context context;

    public ResponseCallback(Context context) {
        this.context = Preconditions.checkNotNull(context, "context");
    }

    @Override
    public void onSuccess(int httpCode, Header[] headers, String rawJsonData, JSON_TYPE response) {
        // Uses the cacheKey set by tryLoadCache, so that call must come before the request. The
        // response must be Serializable or this cast throws. A failed ExecResult is not cached.
        if (httpCode != CACHED_HTTP_CODE && this.hasCache
                && !(response instanceof ExecResult && ((ExecResult) response).status != STATUS_SUCCESS)) {
            FileCache.saveObject(this.context, (Serializable) response, this.cacheKey);
        }

        if (response instanceof ExecResult) {
            ExecResult data = (ExecResult) response;
            if (data.status == STATUS_SUCCESS) {
                // Only status 1 reaches onResult; any other status goes to handleServerStatus,
                // including the 400 to 500 codes carried in the body.
                onResult(httpCode, data.status, rawJsonData, response);
            } else {
                handleServerStatus(httpCode, data.status, rawJsonData, data);
            }
            
            Logger.info("HttpTask", "ExecResult 返回成功：httpCode = " + httpCode + ", serverCode = " + data.status + ", rawJsonData = "
                    + rawJsonData);
        } else { // 不是ExecResult就认为响应成功，自定义返回类型不加入任何判断处理
            onResult(httpCode, STATUS_SUCCESS, rawJsonData, response);
            
            Logger.info("HttpTask", "其他  返回成功：httpCode = " + httpCode + ", serverCode = " + STATUS_SUCCESS + ", rawJsonData = "
                    + rawJsonData);
        }
    }

    @Override
    public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, JSON_TYPE errorResponse) {
        
        Logger.error("HttpTask", "onFailure：httpCode = " + httpCode + ", throwable = " + throwable + ", rawJsonData = "
                + rawJsonData);
        
        // The key is built exactly as in tryLoadCache, so a failed request finds the entry that an
        // earlier success saved under the same URL and params.
        final String url = getUri().toString();
        final String params = getParams().toString();
        if (null != url) {
            if (null != params) {
                cacheKey = Md5Utils.md5(url + "?" + params);
            } else {
                cacheKey = Md5Utils.md5(url);
            }
            // The age limit here is fixed at 24 * 3600 * 1000 = 86,400,000 ms, one day, and does
            // not follow setCacheTimeout.
            if (FileCache.cacheExists(context, cacheKey) && !FileCache.isExpired(context, cacheKey, 24 * 3600 * 1000L)) { // 缓存不存在或过期，直接请求失败；否则取用缓存数据
                deliverCache(); // 请求失败，取用缓存数据
            }  else {
                ActivityUtils.showToast(R.string.net_error);
            }
        }
    }

    @Override
    protected JSON_TYPE parseJson(String rawJsonData, boolean isFailure) throws Throwable {
        // Every request using this callback must carry a Type in its RequestParams. isFailure is
        // ignored, so error bodies are parsed into the same type.
        RequestParams params = getParams();
        Type type = params.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(rawJsonData, type);
    }

    public abstract void onResult(int httpCode, int serverCode, String rawJsonData, JSON_TYPE response);

    /**
     * Shows the body's showMessage when it is non-empty, otherwise a fixed text per status. The
     * switch reads response.status rather than serverCode, which onSuccess passes with the same
     * value.
     */
    public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
        switch (response.status) {
        case STATUS_FAILED:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("操作失败");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        case 400:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("无效的请求");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        case 401:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("未登录");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            // 401 also drops the logged-in user, clears the stored ticket and login flag, and
            // resets ApiClient.
            AppState.loginUser = null;
            PreferenceHelper.getInstance().putString("TICKET", "");
            PreferenceHelper.getInstance().putBoolean("LOGINED", false);
            ApiClient.reset();
            break;
        case 403:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("无权限执行此操作");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        case 404:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("请求的页面不存在");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        case 408:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("请求超时");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        case 500:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("服务器内部错误");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        default:
            if (StringUtils.isEmpty(response.showMessage)) {
                ActivityUtils.showToast("其他错误");
            } else {
                ActivityUtils.showToast(response.showMessage);
            }
            break;
        }
    }

    /**
     * Starts false and gates both reading and writing the disk cache, so it must be set before
     * tryLoadCache and before a response arrives.
     */
    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    /**
     * Age limit handed to FileCache.isExpired, and only by tryLoadCache; it stays 0 if never set.
     */
    public void setCacheTimeout(long timeout) {
        cacheTimeout = timeout;
    }

    /**
     * Returns true when cached data was posted, so the caller can skip the network. Without a
     * context, without hasCache, or with no network available, it returns false and posts nothing.
     * It also sets cacheKey, which the save in onSuccess needs.
     */
    public boolean tryLoadCache() {
        if (context == null || !hasCache) {
            return false;
        }
        final String url = getUri().toString();
        final String params = getParams().toString();
        if (null != url) {
            if (null != params) {
                cacheKey = Md5Utils.md5(url + "?" + params);
            } else {
                cacheKey = Md5Utils.md5(url);
            }
            if (NetUtils.isNetworkAvailable(context)) {
                // On a CMWAP connection any existing entry is used whatever its age; on other
                // connections the entry is used only if isExpired rejects it against cacheTimeout.
                if (NetUtils.getNetType(context) == NetUtils.NetType.CMWAP && FileCache.cacheExists(context, cacheKey)) {
                    deliverCache(); // WAP网络且缓存存在，读缓存
                    return true;
                } else if (FileCache.isExpired(context, cacheKey, cacheTimeout)) { // 缓存不存在或过期，直接请求
                    return false;
                } else {
                    deliverCache(); // 取用缓存数据
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs through postRunnable and calls onFinish right after onResult, so finish handling also
     * runs for cached data.
     */
    protected void deliverCache() { // 投递缓存数据的回调
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The loaded object is cast unchecked to JSON_TYPE, and rawJsonData carries a
                // fixed text instead of JSON, so onResult must not parse rawJsonData when httpCode
                // is 299.
                onResult(CACHED_HTTP_CODE, CACHED_HTTP_CODE, "读取缓存", (JSON_TYPE) FileCache.loadObject(context, cacheKey));
                onFinish();
            }
        });
    }
}
