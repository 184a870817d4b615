/*
 * Callbacks marking when a network request starts and when it ends.
 */
package com.qualevo.latte_core.net.callback;

public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
