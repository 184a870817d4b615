/*
 * Holds the brand list for a category page as id and name pairs; the list is null until it is set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The brands offered as filter chips on a category page: result[]{id, name}.
 */
public class MallClassifyScreenBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        /**
         * Both fields are text and stay null when a row lacks the key.
         */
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
