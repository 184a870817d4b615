/*
 * Holds the hot words as rows that each carry only a name; the list is null until it is set.
 */
package com.qualevo.latte_ec.mall;

import java.util.List;

/**
 * The hot search words: result[]{name}.
 */
public class MallSearchHotBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
