/*
 * Data holder for the detail of a single order, with nested express, item and shipping objects,
 * and getters and setters only. Nothing here converts time, formats amounts or checks the nested
 * objects for null.
 */
package com.qualevo.latte_ec.main.mine.order;

import java.util.List;

/**
 * One order in full: {success, result{status, payType, totalAmount, payAmount, time (order time
 * in epoch ms), goodsExpressDTO{expCompany, expOrderNo} or null, remark, orderNo, createdAt,
 * orderItemDTOS[]{goodsNumber, goodsPrice, goodsThumb, goodsName}, shippingDTO{name, mobile,
 * province, city, area, address} or null}}.
 */
public class OrderDetailBean {

    private boolean success;
    /**
     * A single object here, unlike the list of results in OrderBean.
     */
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Raw int codes, 0 on a new instance, with no mapping here.
         */
        private int status;
        private int payType;
        /**
         * Both amounts are kept as text; no difference between them, such as a discount, is
         * computed here.
         */
        private String totalAmount;
        private String payAmount;
        /**
         * A boxed Long, null when unset, so auto-unboxing it to long throws NullPointerException.
         * As an example of the unit, 60000 is one minute past the epoch.
         */
        private Long time;
        /**
         * Returned as is by the getter, null included.
         */
        private GoodsExpressDTOBean goodsExpressDTO;
        private String remark;
        private String orderNo;
        /**
         * createdAt is a second form of the time, kept as text; it is not parsed or matched
         * against time here.
         */
        private String createdAt;
        private List<OrderItemDTOSBean> orderItemDTOS;
        /**
         * Returned as is by the getter, null included.
         */
        private ShippingDTOBean shippingDTO;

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

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public Long getTime() {
            return time;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public GoodsExpressDTOBean getGoodsExpressDTO() {
            return goodsExpressDTO;
        }

        public void setGoodsExpressDTO(GoodsExpressDTOBean goodsExpressDTO) {
            this.goodsExpressDTO = goodsExpressDTO;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public List<OrderItemDTOSBean> getOrderItemDTOS() {
            return orderItemDTOS;
        }

        public void setOrderItemDTOS(List<OrderItemDTOSBean> orderItemDTOS) {
            this.orderItemDTOS = orderItemDTOS;
        }

        public ShippingDTOBean getShippingDTO() {
            return shippingDTO;
        }

        public void setShippingDTO(ShippingDTOBean shippingDTO) {
            this.shippingDTO = shippingDTO;
        }

        /**
         * Static, so an instance can be made without an enclosing ResultBean.
         */
        public static class GoodsExpressDTOBean {

            private String expCompany;
            private String expOrderNo;

            public String getExpCompany() {
                return expCompany;
            }

            public void setExpCompany(String expCompany) {
                this.expCompany = expCompany;
            }

            public String getExpOrderNo() {
                return expOrderNo;
            }

            public void setExpOrderNo(String expOrderNo) {
                this.expOrderNo = expOrderNo;
            }
        }

        /**
         * A separate type from the item class in OrderBean and without goodsIntegralPrice, so the
         * two cannot be assigned to each other.
         */
        public static class OrderItemDTOSBean {

            private int goodsNumber;
            /**
             * A binary double, so sums of it are inexact in the same way as in OrderBean.
             */
            private double goodsPrice;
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

        /**
         * The address parts are stored separately; nothing here joins province, city, area and
         * address into one line.
         */
        public static class ShippingDTOBean {

            private String name;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
