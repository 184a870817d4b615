/*
 * Holds one page of job-order rows as plain mutable beans, each with a getter/setter pair per
 * field and no logic. Every field except the certification flag and the payment type stays a
 * string, so callers parse amounts, distances and dates themselves.
 */
package com.qualevo.latte_ec.main.compass;

import java.util.List;

/**
 * A page of job orders for "find jobs": resultdata[]{wordClassID (the work class shown),
 * isCertification, rewardAmount, shortAddr, paymentType (1 or other), publishDate
 * ("/Date(ms)/"), distance, url (the job's page)}.
 */
public class Compassjiehuobean {

    private List<ResultdataBean> resultdata;

    public List<ResultdataBean> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<ResultdataBean> resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        private String wordClassID;
        /**
         * With the accessors isIsCertification and setIsCertification, bean introspection names
         * this property isCertification, matching the field; renaming the accessors would change
         * that name.
         */
        private boolean isCertification;
        private String rewardAmount;
        private String shortAddr;
        /**
         * An int here, while the home list's JobOrderlistBean keeps paymentType as a string; an
         * unset value reads as 0.
         */
        private int paymentType;
        /**
         * Raw text; turning it into a time is left to whoever reads the bean.
         */
        private String publishDate;
        private String distance;
        private String url;

        public String getWordClassID() {
            return wordClassID;
        }

        public void setWordClassID(String wordClassID) {
            this.wordClassID = wordClassID;
        }

        public boolean isIsCertification() {
            return isCertification;
        }

        public void setIsCertification(boolean isCertification) {
            this.isCertification = isCertification;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getShortAddr() {
            return shortAddr;
        }

        public void setShortAddr(String shortAddr) {
            this.shortAddr = shortAddr;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
