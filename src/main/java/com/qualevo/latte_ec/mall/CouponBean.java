/*
 * Holds the user's voucher accounts as rows of id, kind and balance; the list is null until it is
 * set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The user's voucher accounts: result[]{id, accountType (2 = C voucher, 3 = B voucher),
 * availableAmount}.
 */
public class CouponBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        /**
         * Only codes 2 and 3 are named above; any other code is stored just as it arrives.
         */
        private int accountType;
        /**
         * A whole number; a row without this key leaves 0.
         */
        private int availableAmount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public int getAvailableAmount() {
            return availableAmount;
        }

        public void setAvailableAmount(int availableAmount) {
            this.availableAmount = availableAmount;
        }
    }
}
