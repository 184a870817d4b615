/*
 * Data holder for unread messages with getters and setters only. The entry and sender types are
 * Serializable, so the entry list can go into a Bundle. The wrapper class is not, so only its list
 * can travel that way.
 */
package com.qualevo.latte_ec.main.mine;

import java.io.Serializable;
import java.util.List;

/**
 * The user's unread messages about his posts: result[]{fromUser{id, headImg, nickName, mobile},
 * topicNo, messageType ("LIKE" or a reply), messageContent, topicType ("TEXT" or an image),
 * topicContent, time}. The list goes to the message page in a Bundle, so it is Serializable.
 */
public class MineUnMsgBean {

    /**
     * The wrapper itself is not Serializable; only its entries are.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * No serialVersionUID is declared, so the default one is derived from the class, and adding or
     * removing fields changes it.
     */
    public static class ResultEntity implements Serializable {

        /**
         * Serializing an entry also serializes this object, which works only because
         * FromUserEntity is Serializable too; otherwise it would fail with
         * NotSerializableException.
         */
        private FromUserEntity fromUser;
        private String topicNo;
        /**
         * A plain String rather than an enum, so any value passes through, and comparisons against
         * "LIKE" need equals.
         */
        private String messageType;
        private String messageContent;
        private String topicType;
        private String topicContent;
        /**
         * Kept as a String here, unlike the Long time in OrderDetailBean.
         */
        private String time;

        public FromUserEntity getFromUser() {
            return fromUser;
        }

        public void setFromUser(FromUserEntity fromUser) {
            this.fromUser = fromUser;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getTopicType() {
            return topicType;
        }

        public void setTopicType(String topicType) {
            this.topicType = topicType;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Static, so serializing it does not pull in an enclosing instance.
         */
        public static class FromUserEntity implements Serializable {

            private String id;
            private String headImg;
            private String nickName;
            private String mobile;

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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
