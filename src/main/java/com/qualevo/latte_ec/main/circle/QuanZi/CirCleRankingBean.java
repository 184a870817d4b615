/*
 * Holds a circle-ranking answer as plain nested beans. The outer object wraps one ResultEntity,
 * which carries the user's own head image, place and percentage next to a list of
 * UserDTOListEntity rows for other members. Every type is a mutable holder with a no-argument
 * constructor and a getter/setter pair per field, so a bean mapper can fill it by property name.
 * Nothing here checks or computes a value.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import java.util.List;

/**
 * A circle's ranking: result{headImg, ranking (the user's place), pass (the share of members the
 * user is ahead of, in percent), userDTOList[]{id, mobile, headImg, nickName, address,
 * followed}}.
 */
public class CirCleRankingBean {

    /**
     * Stays null until set, and every other value is reached through it, so a missing result means
     * there is no ranking at all.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String headImg;
        /**
         * A primitive, so an answer without a ranking reads as 0 rather than null.
         */
        private int ranking;
        /**
         * Kept as text, so callers get the value as it was sent and must parse it before computing
         * with it.
         */
        private String pass;
        private List<UserDTOListEntity> userDTOList;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public List<UserDTOListEntity> getUserDTOList() {
            return userDTOList;
        }

        public void setUserDTOList(List<UserDTOListEntity> userDTOList) {
            this.userDTOList = userDTOList;
        }

        /**
         * Static, so it can be created without an enclosing ResultEntity instance.
         */
        public static class UserDTOListEntity {

            private String id;
            private String mobile;
            private String headImg;
            private String nickName;
            private String address;
            /**
             * Primitive as well, so an unset flag reads as not followed.
             */
            private boolean followed;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public boolean isFollowed() {
                return followed;
            }

            public void setFollowed(boolean followed) {
                this.followed = followed;
            }
        }
    }
}
