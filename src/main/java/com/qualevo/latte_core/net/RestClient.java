/*
 * Sends one request through a shared Retrofit service and reports the outcome on the main thread.
 * get, post, put and delete pick the HTTP method, request enqueues the call, and the reply is
 * routed to SUCCESS, ERROR or FAILURE. Instances come from RestClientBuilder, and each send
 * creates a new call.
 */
package com.qualevo.latte_core.net;

import android.os.Handler;
import android.os.Looper;

import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One request to the app's server; its callbacks run on the main thread.
 */
public final class RestClient {

    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever thread Retrofit
     * replies on.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static RestService sService;

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final IError ERROR;

    RestClient(String url, Map<String, Object> params, ISuccess success, IFailure failure, IError error) {
        this.URL = url;
        this.PARAMS = params;
        this.SUCCESS = success;
        this.FAILURE = failure;
        this.ERROR = error;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * The service is built lazily on the first send and then shared; synchronized keeps two
     * threads from building two services. The first build also loads APihost, so Latte must be
     * configured by then.
     */
    private static synchronized RestService service() {
        if (sService == null) {
            sService = new Retrofit.Builder()
                    .baseUrl(APihost.ApiHost)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
                    .create(RestService.class);
        }
        return sService;
    }

    public final void get() {
        request(service().get(URL, PARAMS));
    }

    public final void post() {
        request(service().post(URL, PARAMS));
    }

    public final void put() {
        request(service().put(URL, PARAMS));
    }

    public final void delete() {
        request(service().delete(URL, PARAMS));
    }

    private void request(Call<String> call) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccessful covers statuses 200 to 299. Any other status goes to ERROR
                        // with its code and message, and the body is not read.
                        if (response.isSuccessful()) {
                            if (SUCCESS != null) {
                                SUCCESS.onSuccess(response.body());
                            }
                        } else if (ERROR != null) {
                            ERROR.onError(response.code(), response.message());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and replies that cannot be read land here. The Throwable is
                // dropped, because IFailure takes no argument.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FAILURE != null) {
                            FAILURE.onFailure();
                        }
                    }
                });
            }
        });
    }
}
