/*
 * Declares a one-method callback that receives an order id string.
 */
package com.qualevo.latte_ec.main.mine.order;

public interface CallBackPop {
    public void nowPop(String orderid);
}
