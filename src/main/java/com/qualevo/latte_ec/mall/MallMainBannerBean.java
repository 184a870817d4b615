/*
 * Holds the mall home banners, each an image address and the address a tap leads to; the list is
 * null until it is set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The mall home banners: resultdata[]{image, redirectUrl}.
 */
public class MallMainBannerBean {

    private List<ResultdataEntity> resultdata;

    public List<ResultdataEntity> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<ResultdataEntity> resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataEntity {

        private String image;
        /**
         * Null when a banner's row has no link; this bean applies no default.
         */
        private String redirectUrl;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
