/*
 * All eleven fields are Strings with plain getters and setters, so the wx bridge call can fill
 * them from a JSON copy of the SDK map and then overwrite those whose map keys differ. Every field
 * the map lacks stays null and, because fastjson leaves null values out by default, is missing
 * from the JSON the page receives.
 */
package com.qualevo.latte_ec.bean;

/**
 * The WeChat user info handed to the web page after a WeChat sign-in. It is filled by fastjson
 * from the sign-in SDK's data map and mirrors WeChat's user info (openid, nickname, sex,
 * province, city, country, headimgurl, privilege, unionid); methodname is the page's handler and
 * code is "1" on success, "0" on failure. The whole bean is sent to the page as JSON.
 */
public class WechatInfoBean {

    private String openid;
    private String nickname;
    /**
     * wx stores "1" when the SDK reports the gender "男" and "2" for anything else, including no
     * gender.
     */
    private String sex;
    private String province;
    private String city;
    private String country;
    /**
     * Taken from the SDK's iconurl key rather than from a headimgurl key.
     */
    private String headimgurl;
    /**
     * wx always sets this to the empty string.
     */
    private String privilege;
    private String unionid;
    private String methodname;
    private String code;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getMethodname() {
        return methodname;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
