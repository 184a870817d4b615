/*
 * Holds the recommended goods for the mall home as rows whose fields match the answer's keys; the
 * list is null until it is set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The goods recommended on the mall home: result[]{id, name, brandName, thumb, integralPrice,
 * integral, salePrice, buyNum}.
 */
public class MallMainRecBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        private String name;
        /**
         * Only this row type carries brandName; otherwise the fields match MallClassifyBean's
         * rows, yet the two are separate classes.
         */
        private String brandName;
        private String thumb;
        /**
         * Whole-number prices; a row without one of these keys leaves 0.
         */
        private int integralPrice;
        private int integral;
        private int salePrice;
        /**
         * The bought count is text, not a number, so it needs parsing before any arithmetic.
         */
        private String buyNum;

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

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getIntegralPrice() {
            return integralPrice;
        }

        public void setIntegralPrice(int integralPrice) {
            this.integralPrice = integralPrice;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(int salePrice) {
            this.salePrice = salePrice;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }
    }
}
