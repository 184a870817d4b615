/*
 * A bean for the whole answer: the top level carries the outcome, and the nested ResultdataBean
 * carries the account fields under the server's all-lowercase keys. A missing type reads as 0,
 * which is not success, and a missing resultdata stays null, so callers must check both before
 * reading the account. The nested fields hold the same user data as JSLoginBean under other names;
 * for example, rctoken, headimg and iscertification stand against ryToken, headImage and
 * isCertification.
 */
package com.qualevo.latte_ec.bean;

/**
 * The sign-in and sign-up answer: {type, message, resultdata:{the account and its session}}.
 * type 1 means success; message holds the server's text.
 */
public class SignUpBean {

    /**
     * A primitive, so an answer without this key gives 0 and never counts as success.
     */
    private int type;
    private String message;
    private ResultdataBean resultdata;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultdataBean getResultdata() {
        return resultdata;
    }

    /**
     * Stays null when the answer has no resultdata object, for example when type is not 1 and only
     * a message comes back.
     */
    public void setResultdata(ResultdataBean resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        private String id;
        private String appopenid;
        private String openid;
        private String username;
        private String phone;
        private String rctoken;
        private String token;
        private String usertype;
        private String headimg;
        private String certificationresult;
        /**
         * The getter isIscertification and the setter setIscertification give the key
         * iscertification; when it is absent, it reads false.
         */
        private boolean iscertification;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppopenid() {
            return appopenid;
        }

        public void setAppopenid(String appopenid) {
            this.appopenid = appopenid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRctoken() {
            return rctoken;
        }

        public void setRctoken(String rctoken) {
            this.rctoken = rctoken;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getCertificationresult() {
            return certificationresult;
        }

        public void setCertificationresult(String certificationresult) {
            this.certificationresult = certificationresult;
        }

        public boolean isIscertification() {
            return iscertification;
        }

        public void setIscertification(boolean iscertification) {
            this.iscertification = iscertification;
        }
    }
}
