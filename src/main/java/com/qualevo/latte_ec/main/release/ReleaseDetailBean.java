/*
 * Mirrors the show-details JSON with one nested holder, so the images are reached as
 * getResultdata().getImages(); both stay null until a parser or a caller sets them.
 */
package com.qualevo.latte_ec.main.release;

/**
 * A craft show's details: resultdata{images}, the image addresses joined by commas.
 */
public class ReleaseDetailBean {

    private ResultdataBean resultdata;

    public ResultdataBean getResultdata() {
        return resultdata;
    }

    public void setResultdata(ResultdataBean resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        private String images;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }
}
