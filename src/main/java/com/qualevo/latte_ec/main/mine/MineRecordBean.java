/*
 * Data holder for one page of records, with getters and setters only; nothing here sums, filters
 * or checks the entries.
 */
package com.qualevo.latte_ec.main.mine;

import java.util.List;

/**
 * A page of voucher records: {success, result[]{description, way (1 in, 2 out), amount,
 * createdAt}}.
 */
public class MineRecordBean {

    /**
     * False on a new instance; result is independent of it and may be null whether success is true
     * or false.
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

        private String description;
        /**
         * An int code; values other than 1 and 2 are not rejected here.
         */
        private int way;
        /**
         * Kept as text exactly as received, so no rounding or parsing happens here.
         */
        private String amount;
        private String createdAt;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getWay() {
            return way;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }
}
