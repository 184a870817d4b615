/*
 * Data classes mirroring the trends feed: each ResultEntity is one trend with its counts, flags,
 * author and three lists. likeDTOS and replyDTOS each declare their own nested UserDTOEntity,
 * separate from the author's type and from each other, so user values cannot be passed between
 * them without copying fields. Every class reachable from a ResultEntity implements Serializable,
 * because TrendsFragment puts a trend and its image list into Bundles with putSerializable. A new
 * nested field type must be Serializable too, or writing the Bundle fails with
 * NotSerializableException.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import java.io.Serializable;
import java.util.List;

/**
 * A page of trends (posts): result[]{id, content, time, totalLike, totalReply, liked,
 * collection, userDTO{id, headImg, nickName, mobile}, imageDTOS[]{url, description},
 * likeDTOS[]{userDTO{id, headImg, nickName, mobile}}, replyDTOS[]{content, userDTO{id,
 * nickName, mobile}}}. A trend and its images go to other pages in Bundles, so the nested classes
 * are Serializable.
 */
public class TrendsBean {

    /**
     * The page wrapper itself is not Serializable; only its entries are passed to other pages.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * Serializing a trend copies its whole graph, including every like and reply.
     */
    public static class ResultEntity implements Serializable {

        /**
         * Used by TrendsFragment to build the shared page address.
         */
        private String id;
        private String content;
        /**
         * Kept as the text received; nothing here parses it.
         */
        private String time;
        /**
         * Stored apart from likeDTOS and replyDTOS; nothing here keeps the counts equal to the
         * list sizes.
         */
        private int totalLike;
        private int totalReply;
        private boolean liked;
        private boolean collection;
        /**
         * The author; TrendsFragment opens the author's page with this id and mobile.
         */
        private UserDTOEntity userDTO;
        /**
         * TrendsFragment.share calls size() and get(0) on this list directly.
         */
        private List<ImageDTOS> imageDTOS;
        private List<likeDTOS> likeDTOS;
        private List<replyDTOS> replyDTOS;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getTotalLike() {
            return totalLike;
        }

        public void setTotalLike(int totalLike) {
            this.totalLike = totalLike;
        }

        public int getTotalReply() {
            return totalReply;
        }

        public void setTotalReply(int totalReply) {
            this.totalReply = totalReply;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isCollection() {
            return collection;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public UserDTOEntity getUserDTO() {
            return userDTO;
        }

        public void setUserDTO(UserDTOEntity userDTO) {
            this.userDTO = userDTO;
        }

        public List<ImageDTOS> getImageDTOS() {
            return imageDTOS;
        }

        public void setImageDTOS(List<ImageDTOS> imageDTOS) {
            this.imageDTOS = imageDTOS;
        }

        public List<likeDTOS> getLikeDTOS() {
            return likeDTOS;
        }

        public void setLikeDTOS(List<likeDTOS> likeDTOS) {
            this.likeDTOS = likeDTOS;
        }

        public List<replyDTOS> getReplyDTOS() {
            return replyDTOS;
        }

        public void setReplyDTOS(List<replyDTOS> replyDTOS) {
            this.replyDTOS = replyDTOS;
        }

        /**
         * Inside ResultEntity the unqualified name UserDTOEntity means this author type; likeDTOS
         * and replyDTOS shadow it with their own.
         */
        public static class UserDTOEntity implements Serializable {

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

        /**
         * The description has a setter but no getter, so it is stored but cannot be read through
         * this class.
         */
        public static class ImageDTOS implements Serializable {

            private String url;
            private String description;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }

        public static class likeDTOS implements Serializable {

            private UserDTOEntity userDTO;

            public UserDTOEntity getUserDTO() {
                return userDTO;
            }

            public void setUserDTO(UserDTOEntity userDTO) {
                this.userDTO = userDTO;
            }

            /**
             * Shadows ResultEntity.UserDTOEntity inside likeDTOS, which is why likeDTOS.userDTO
             * has this type.
             */
            public static class UserDTOEntity implements Serializable {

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

                /**
                 * nickName can be written but has no getter here.
                 */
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

        public static class replyDTOS implements Serializable {

            private String content;
            /**
             * Java scoping makes this type replyDTOS.UserDTOEntity, declared below, which has no
             * headImg.
             */
            private UserDTOEntity userDTO;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public UserDTOEntity getUserDTO() {
                return userDTO;
            }

            public void setUserDTO(UserDTOEntity userDTO) {
                this.userDTO = userDTO;
            }

            /**
             * Carries the id and mobile that TrendsFragment uses to open the replier's page.
             */
            public static class UserDTOEntity implements Serializable {

                private String id;
                private String nickName;
                private String mobile;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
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
}
