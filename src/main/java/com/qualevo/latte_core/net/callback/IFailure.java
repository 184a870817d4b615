/*
 * Callback for a network request that failed, carrying no error details.
 */
package com.qualevo.latte_core.net.callback;

public interface IFailure {
    void onFailure();
}
