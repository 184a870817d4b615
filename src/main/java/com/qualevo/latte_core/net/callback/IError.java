/*
 * Callback receiving a numeric error code and message from a network request.
 */
package com.qualevo.latte_core.net.callback;

public interface IError {
    void onError(int code, String msg);
}
