/*
 * Data holder for one page of orders, each with its items, with getters and setters only. Nothing
 * here computes totals or maps status and payType codes to text.
 */
package com.qualevo.latte_ec.main.mine.order;

import java.util.List;

/**
 * A page of the user's orders: {success, result[]{orderNo, payAmount, status, payType,
 * orderItemDTOS[]{goodsNumber, goodsPrice, goodsIntegralPrice, goodsThumb, goodsName}}}.
 */
public class OrderBean {

    /**
     * False on a new instance; result may be null either way.
     */
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String orderNo;
        /**
         * payAmount is text while item prices are doubles, and no total is derived from the items
         * here.
         */
        private String payAmount;
        /**
         * Both are raw int codes with no mapping or range check here; 0 on a new instance.
         */
        private int status;
        private int payType;
        /**
         * Null until set; an order with no items is not rejected here.
         */
        private List<OrderItemDTOSBean> orderItemDTOS;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public List<OrderItemDTOSBean> getOrderItemDTOS() {
            return orderItemDTOS;
        }

        public void setOrderItemDTOS(List<OrderItemDTOSBean> orderItemDTOS) {
            this.orderItemDTOS = orderItemDTOS;
        }

        public static class OrderItemDTOSBean {

            /**
             * 0 on a new instance; negative values are not rejected.
             */
            private int goodsNumber;
            /**
             * Binary doubles are inexact, so for example 0.1 + 0.2 gives 0.30000000000000004; any
             * sum of these prices needs rounding before display.
             */
            private double goodsPrice;
            private double goodsIntegralPrice;
            private String goodsThumb;
            private String goodsName;

            public int getGoodsNumber() {
                return goodsNumber;
            }

            public void setGoodsNumber(int goodsNumber) {
                this.goodsNumber = goodsNumber;
            }

            public double getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(double goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public double getGoodsIntegralPrice() {
                return goodsIntegralPrice;
            }

            public void setGoodsIntegralPrice(double goodsIntegralPrice) {
                this.goodsIntegralPrice = goodsIntegralPrice;
            }

            public String getGoodsThumb() {
                return goodsThumb;
            }

            public void setGoodsThumb(String goodsThumb) {
                this.goodsThumb = goodsThumb;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }
        }
    }
}
