/*
 * Holds the banner answer as a list of single-field beans, each carrying one image string; the
 * list stays null until set.
 */
package com.qualevo.latte_ec.main.compass;

import java.util.List;

/**
 * The discover page banners: resultdata[]{image}.
 */
public class CompassBannerbean {

    private List<ResultdataBean> resultdata;

    public List<ResultdataBean> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<ResultdataBean> resultdata) {
        this.resultdata = resultdata;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class ResultdataBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
