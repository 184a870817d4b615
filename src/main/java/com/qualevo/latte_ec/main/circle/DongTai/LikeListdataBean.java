/*
 * Mirrors the nesting of the user-list response: a success flag and a list of results, each
 * wrapping one user record under userDTO. Callers reach user fields through
 * getResult().get(i).getUserDTO(). Nothing is initialised, so any level can be null when its key
 * is missing from the response.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import java.util.List;

/**
 * A page of users: those who liked a trend, or those the user follows. {success,
 * result[]{userDTO{id, mobile, nickName, headImg, fansNum, totalTopicNum, followed}}}.
 */
public class LikeListdataBean {

    /**
     * False unless set, so a response without the key reads as a failure.
     */
    private boolean success;
    /**
     * Null, not an empty list, until set.
     */
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * The extra level matches the response shape; a result without a userDTO key gives null
         * here.
         */
        private UserDTOBean userDTO;

        public UserDTOBean getUserDTO() {
            return userDTO;
        }

        public void setUserDTO(UserDTOBean userDTO) {
            this.userDTO = userDTO;
        }

        public static class UserDTOBean {

            /**
             * The user id, kept as a String as received.
             */
            private String id;
            private String mobile;
            private String nickName;
            private String headImg;
            /**
             * The ints default to 0, so a missing count cannot be told apart from a real 0.
             */
            private int fansNum;
            private int totalTopicNum;
            /**
             * False unless set, so a missing flag reads as not followed.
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

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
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
}
