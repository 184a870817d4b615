/*
 * Holds the cart as rows, each with its own id, the goods number, a count and nested goods
 * details. Rows and their goods details are Serializable so that chosen rows can go into a Bundle;
 * the outer holder is not, so rows are what gets passed on, not the bean itself.
 */
package com.qualevo.latte_ec.mall;

import java.io.Serializable;
import java.util.List;

/**
 * The shopping cart: result[]{id, goodsNo, number, goodsDTO{id, name, thumb, integralPrice,
 * integral, salePrice}}. The chosen rows go to the order page in a Bundle, so they are
 * Serializable.
 */
public class MallShopCartQBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity implements Serializable {

        /**
         * Two separate keys: id names the cart row, and goodsNo names the goods it holds.
         */
        private String id;
        private String goodsNo;
        /**
         * How many of this goods the row holds; a row without the key reads as 0.
         */
        private int number;
        /**
         * GoodsDTOEntity has to stay Serializable as well, since serializing a row also writes
         * this nested object; a non-serializable field here would make putting a row into a Bundle
         * fail.
         */
        private GoodsDTOEntity goodsDTO;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public GoodsDTOEntity getGoodsDTO() {
            return goodsDTO;
        }

        public void setGoodsDTO(GoodsDTOEntity goodsDTO) {
            this.goodsDTO = goodsDTO;
        }

        public static class GoodsDTOEntity implements Serializable {

            private String id;
            private String name;
            private String thumb;
            /**
             * Whole-number prices, with 0 when the key is absent.
             */
            private int integralPrice;
            private int integral;
            private int salePrice;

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
        }
    }
}
