/*
 * Holds one page of worker rows as plain mutable beans. Each row carries its work classes as a
 * nested list of single-name beans, so one worker can show several classes.
 */
package com.qualevo.latte_ec.main.compass;

import java.util.List;

/**
 * A page of workers for "find workers": resultdata[]{userName, workClass[]{workName}, headImg,
 * distance, isCertification, province, url (the worker's page)}.
 */
public class Compasszhaorenbean {

    private List<ResultdataBean> resultdata;

    public List<ResultdataBean> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<ResultdataBean> resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        private String userName;
        /**
         * Null until set and possibly empty, so readers should handle both cases before joining
         * the names.
         */
        private List<WorkClassBean> workClass;
        private String headImg;
        /**
         * Kept as text exactly as sent; nothing here parses it.
         */
        private String distance;
        /**
         * With the accessors isIsCertification and setIsCertification, bean introspection names
         * this property isCertification, matching the field; renaming the accessors would change
         * that name.
         */
        private boolean isCertification;
        private String province;
        private String url;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<WorkClassBean> getWorkClass() {
            return workClass;
        }

        public void setWorkClass(List<WorkClassBean> workClass) {
            this.workClass = workClass;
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

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Static nested two levels down; each instance wraps just one workName string.
         */
        public static class WorkClassBean {

            private String workName;

            public String getWorkName() {
                return workName;
            }

            public void setWorkName(String workName) {
                this.workName = workName;
            }
        }
    }
}
