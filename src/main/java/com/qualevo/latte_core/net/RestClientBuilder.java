/*
 * Collects a request's url, parameters and callbacks through chained calls and turns them into a
 * RestClient. Any callback that is left unset is skipped when the reply comes.
 */
package com.qualevo.latte_core.net;

import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RestClientBuilder {

    private String mUrl = null;
    /**
     * The map keeps insertion order, so parameters are sent in the order they were added; a
     * repeated key keeps only its last value.
     */
    private final Map<String, Object> PARAMS = new LinkedHashMap<>();
    private ISuccess mISuccess = null;
    private IFailure mIFailure = null;
    private IError mIError = null;

    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder params(String key, Object value) {
        PARAMS.put(key, value);
        return this;
    }

    public final RestClientBuilder success(ISuccess iSuccess) {
        this.mISuccess = iSuccess;
        return this;
    }

    public final RestClientBuilder failure(IFailure iFailure) {
        this.mIFailure = iFailure;
        return this;
    }

    public final RestClientBuilder error(IError iError) {
        this.mIError = iError;
        return this;
    }

    public final RestClient build() {
        // Passes this builder's own map, not a copy, so params added after build() also reach that
        // client.
        return new RestClient(mUrl, PARAMS, mISuccess, mIFailure, mIError);
    }
}
