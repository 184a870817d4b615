/*
 * Holds the user's address list as rows whose fields match the JSON keys, so a parser can fill
 * them through the setters. The list is null until it is set, and each row's defaultShipping is
 * false unless the answer says true.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The user's shipping addresses: result[]{id, name, mobile, province, city, area, address, zip,
 * defaultShipping}.
 */
public class AddressBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * The server's key for this address, kept as text, so it is compared and sent as a string.
         */
        private String id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * Kept as text, so a postcode with a leading zero keeps that zero.
         */
        private String zip;
        /**
         * A primitive boolean, so a row whose answer lacks the key reads as false rather than
         * null.
         */
        private boolean defaultShipping;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public boolean isDefaultShipping() {
            return defaultShipping;
        }

        public void setDefaultShipping(boolean defaultShipping) {
            this.defaultShipping = defaultShipping;
        }
    }
}
