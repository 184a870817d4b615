/*
 * Holds a list of circles as plain beans. The outer object wraps a list of ResultBean rows, each a
 * mutable holder with a getter/setter pair per field and no logic of its own.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import java.util.List;

/**
 * The circles: result[]{id, url (the circle's image), name, description, totalMember, followed}.
 */
public class CircledataListBean {

    /**
     * Null, not empty, until set, so code that reads it should check before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created on its own without a CircledataListBean instance.
     */
    public static class ResultBean {

        private String id;
        private String url;
        private String name;
        private String description;
        /**
         * Primitive, so a missing count reads as 0.
         */
        private int totalMember;
        /**
         * Also primitive, so an unset flag reads as not followed.
         */
        private boolean followed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTotalMember() {
            return totalMember;
        }

        public void setTotalMember(int totalMember) {
            this.totalMember = totalMember;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
