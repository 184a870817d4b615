/*
 * A plain data holder for one worker row, with a getter and setter per field and no checking or
 * conversion.
 */
package com.qualevo.latte_ec.main.circle;

/**
 * Holds no fields of its own; its ResultdataBean is the row type of CircleRecycleAdapter: a
 * worker with userName, workClassID, headImg, distance, isCertification and address.
 */
public class CircledataBean {

    /**
     * A static nested class needs no enclosing CircledataBean instance, so rows can be created on
     * their own.
     */
    public static class ResultdataBean {

        private String userName;
        private String workClassID;
        private String headImg;
        /**
         * Kept as the text received, not a number; any unit or rounding comes with it.
         */
        private String distance;
        private boolean isCertification;
        private String address;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getWorkClassID() {
            return workClassID;
        }

        public void setWorkClassID(String workClassID) {
            this.workClassID = workClassID;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * The doubled "Is" comes from the field name isCertification; renaming this pair changes
         * the property name that accessor-based JSON mapping sees.
         */
        public boolean isIsCertification() {
            return isCertification;
        }

        public void setIsCertification(boolean isCertification) {
            this.isCertification = isCertification;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
