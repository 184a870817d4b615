/*
 * Data holder for a list of fans with getters and setters only; nothing here loads, sorts or
 * checks the entries.
 */
package com.qualevo.latte_ec.main.mine;

import java.util.List;

/**
 * The user's fans: result[]{id, headImg, nickName, fansNum, totalTopicNum, followed}; followed
 * tells whether the user follows that fan back.
 */
public class MineFansBean {

    /**
     * Null on a new instance until set.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        private String headImg;
        private String nickName;
        /**
         * Both counts are 0 on a new instance and are not checked for negative values.
         */
        private int fansNum;
        private int totalTopicNum;
        /**
         * False on a new instance, so an entry that is never set counts as not followed back.
         */
        private boolean followed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public int getTotalTopicNum() {
            return totalTopicNum;
        }

        public void setTotalTopicNum(int totalTopicNum) {
            this.totalTopicNum = totalTopicNum;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
