/*
 * A plain holder that fastjson fills from the stored profile JSON and writes back to it. Keys
 * absent from that JSON leave a String field null and isCertification false. Besides the edits
 * made through updateUserInfo, logout reads token and id to build its request and sign.
 */
package com.qualevo.latte_ec.bean;

/**
 * The signed-in user as the web pages see it. SignHandler stores it as JSON in the app profile,
 * the bridge's getUserInfo hands that JSON to the page and updateUserInfo edits it. Its getters
 * name the JSON keys: id, userName, headImage, userType, isCertification, phone, openId,
 * appOpenId, certificationResult, token, ryToken.
 */
public class JSLoginBean {

    private String id;
    private String userName;
    private String headImage;
    private String userType;
    /**
     * A primitive, so a profile without this key reads as false rather than null.
     */
    private boolean isCertification;
    private String phone;
    private String openId;
    private String appOpenId;
    private String certificationResult;
    /**
     * Sent with id in the logout request, where both also go into the sign.
     */
    private String token;
    private String ryToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Named isIsCertification so that, once the is prefix is stripped, the JSON key stays
     * isCertification.
     */
    public boolean isIsCertification() {
        return isCertification;
    }

    public void setIsCertification(boolean isCertification) {
        this.isCertification = isCertification;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }

    public String getCertificationResult() {
        return certificationResult;
    }

    public void setCertificationResult(String certificationResult) {
        this.certificationResult = certificationResult;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRyToken() {
        return ryToken;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }
}
