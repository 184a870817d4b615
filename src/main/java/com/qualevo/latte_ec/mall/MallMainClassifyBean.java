/*
 * Holds the category list with each category's brands nested inside it, two levels of rows whose
 * fields match the JSON keys so a parser can fill them through the setters. Both the outer list
 * and each brand list stay null until they are set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The goods categories: result[]{id, name, icon, banner, brandDTOList[]{id, name}}. The mall
 * home shows icon and name; the all-categories page shows banner, name and the brands.
 */
public class MallMainClassifyBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        private String name;
        /**
         * icon and banner are separate image addresses, so each of the two screens reads only its
         * own field and one can be present without the other.
         */
        private String icon;
        private String banner;
        /**
         * Per category; a row whose answer has no brands leaves this null rather than empty, so it
         * needs a null check before iterating.
         */
        private List<BrandDTOListEntity> brandDTOList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public List<BrandDTOListEntity> getBrandDTOList() {
            return brandDTOList;
        }

        public void setBrandDTOList(List<BrandDTOListEntity> brandDTOList) {
            this.brandDTOList = brandDTOList;
        }

        /**
         * Same id-and-name shape as MallClassifyScreenBean's rows, but a separate nested class
         * that is not shared with it.
         */
        public static class BrandDTOListEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
