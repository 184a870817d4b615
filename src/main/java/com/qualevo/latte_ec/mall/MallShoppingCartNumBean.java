/*
 * Holds only the cart count; an absent result reads as 0, the same as an empty cart.
 */
package com.qualevo.latte_ec.mall;

/**
 * The number of goods in the cart: result.
 */
public class MallShoppingCartNumBean {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
