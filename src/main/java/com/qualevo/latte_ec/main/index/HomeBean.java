/*
 * Holds the home answer that IndexDelegate parses with fastjson. One ResultdataBean carries three
 * independent lists, each made of mutable row beans with a getter/setter pair per field. All
 * nested classes are static with implicit no-argument constructors, so the parser can create each
 * row on its own and fill it by property name. Nothing here checks values. An absent key leaves
 * its field null, or false for the flags, and IndexDelegate treats a null list as an empty one.
 */
package com.qualevo.latte_ec.main.index;

import java.util.List;

/**
 * The home call's answer: resultdata holds the three home lists, craft shows (IndexFuwuAdapter),
 * job orders (IndexXuqiuAdapter) and building materials (IndexXianzhiAdapter). Each row's url is
 * the page its tap opens.
 */
public class HomeBean {

    /**
     * Null when the answer has no resultdata, and IndexDelegate then keeps the rows it already
     * shows.
     */
    private ResultdataBean resultdata;

    public ResultdataBean getResultdata() {
        return resultdata;
    }

    public void setResultdata(ResultdataBean resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        /**
         * The three lists are filled independently. Any one may be null while the others are set,
         * and IndexDelegate clears and refills each of its lists on its own.
         */
        private List<CraftShowListBean> craftShowList;
        private List<JobOrderlistBean> jobOrderlist;
        private List<BuildingMaterialListBean> buildingMaterialList;

        /**
         * Returns the stored list itself, not a copy; IndexDelegate copies its elements into a
         * list of its own with addAll.
         */
        public List<CraftShowListBean> getCraftShowList() {
            return craftShowList;
        }

        public void setCraftShowList(List<CraftShowListBean> craftShowList) {
            this.craftShowList = craftShowList;
        }

        public List<JobOrderlistBean> getJobOrderlist() {
            return jobOrderlist;
        }

        public void setJobOrderlist(List<JobOrderlistBean> jobOrderlist) {
            this.jobOrderlist = jobOrderlist;
        }

        public List<BuildingMaterialListBean> getBuildingMaterialList() {
            return buildingMaterialList;
        }

        public void setBuildingMaterialList(List<BuildingMaterialListBean> buildingMaterialList) {
            this.buildingMaterialList = buildingMaterialList;
        }

        /**
         * One craft-show row. Here workName is a single string, unlike the list of work classes a
         * worker row has in Compasszhaorenbean.
         */
        public static class CraftShowListBean {

            private String userName;
            private String workName;
            private String headImg;
            private String distance;
            /**
             * The accessors isIsCertification and setIsCertification give this property the name
             * isCertification, the same as the field, so the parser matches that key. Renaming the
             * accessors changes the key that is matched. The same holds in the other two row
             * types.
             */
            private boolean isCertification;
            private String address;
            /**
             * IndexDelegate.openPage passes this value unchanged to TestDelegate2 as the "url"
             * argument, so a null here is passed on as null.
             */
            private String url;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getWorkName() {
                return workName;
            }

            public void setWorkName(String workName) {
                this.workName = workName;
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

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One job-order row, shown in the home demand list.
         */
        public static class JobOrderlistBean {

            private String workName;
            private boolean isCertification;
            private String rewardAmount;
            private String address;
            /**
             * A string here, while the compass job list keeps paymentType as an int, so code that
             * moves values between the two must convert them.
             */
            private String paymentType;
            /**
             * Kept as sent; nothing in this bean parses the date.
             */
            private String publishDate;
            private String distance;
            private String url;

            public String getWorkName() {
                return workName;
            }

            public void setWorkName(String workName) {
                this.workName = workName;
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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPaymentType() {
                return paymentType;
            }

            public void setPaymentType(String paymentType) {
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

        /**
         * One material row. Unlike the other two row types it has no distance, but it carries a
         * title, a price, a creation date and a list of images.
         */
        public static class BuildingMaterialListBean {

            private String userName;
            private String headImg;
            private boolean isCertification;
            /**
             * Kept as a string, exactly as sent; nothing here parses it.
             */
            private String createDate;
            /**
             * Text, so the price is shown as sent, and any arithmetic on it needs parsing first.
             */
            private String price;
            private String address;
            private String title;
            /**
             * Null until set and possibly empty; each entry is one image string, kept in the order
             * received.
             */
            private List<String> images;
            private String url;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public boolean isIsCertification() {
                return isCertification;
            }

            public void setIsCertification(boolean isCertification) {
                this.isCertification = isCertification;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
