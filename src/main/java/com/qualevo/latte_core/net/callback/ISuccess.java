/*
 * Callback receiving a network request's response as a string.
 */
package com.qualevo.latte_core.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
