/*
 * Callback contract for each possible outcome of a payment attempt.
 */
package com.qualevo.latte_ec.pay;

public interface IAlPayResultListener {

    void onPaySuccess();

    void onPaying();

    void onPayFail();

    void onPayCancel();

    void onPayConnectError();
}
