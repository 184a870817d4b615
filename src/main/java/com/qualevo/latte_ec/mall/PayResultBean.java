/*
 * Holds a payment answer in one piece: the success flag and message at the top, and a nested
 * object with the fields of the pay request. A parser fills it through the setters by matching
 * property names, so each field name has to match its JSON key.
 */
package com.qualevo.latte_ec.mall;

/**
 * The answer to paying an order: {success, errorMessage, result}. For a WeChat payment result
 * holds the fields of the WeChat pay request.
 */
public class PayResultBean {

    /**
     * A primitive, so an answer without the flag reads as false and counts as a failed payment.
     */
    private boolean success;
    private String errorMessage;
    /**
     * Null when the answer carries no result object, so check it before reading its fields.
     */
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String appId;
        private String prepayId;
        private String merchantId;
        /**
         * Named packages because package is a reserved word in Java; a parser that matches by
         * property name expects the key "packages".
         */
        private String packages;
        /**
         * Kept as text and passed on as it arrives, not as a number.
         */
        private String timestamp;
        private String nonceStr;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
