package com.fennotix.user.net;

import java.lang.reflect.Type;

/**
 * android-async-http's RequestParams plus the Gson type that the response is parsed into
 * (ResponseCallback.parseJson reads it).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    /**
     * transient: left out when the params are serialized, so getType is null afterwards.
     */
    private transient Type type;

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
