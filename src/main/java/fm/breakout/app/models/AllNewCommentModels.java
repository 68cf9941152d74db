/*
 * Holds the parsed form of a comment-list response: a status code and, under data, a list of
 * comments. Each comment carries its author's details, its text, its like state and its own list
 * of replies. Gson fills the private fields by reflection, matching each @SerializedName key. Keys
 * absent from the JSON leave object fields null, ints 0 and booleans false. Only the like count
 * and liked flag on comments and replies have setters, so those are the only values callers can
 * change once parsing is done.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllNewCommentModels {

    /**
     * Reads 0 when the response has no status key.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Null when the response has no data object, so chaining getData().getComments() would then
     * throw a NullPointerException.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null, not empty, when the key is missing; an empty JSON array gives an empty list.
         */
        @SerializedName("comments")
        @Expose
        private List<Comment> comments;

        public List<Comment> getComments() {
            return comments;
        }

        /**
         * One top-level comment, tied to its post by wallpostId, with the commenter's name,
         * picture and badge copied into the same object rather than referenced.
         */
        public static class Comment {

            @SerializedName("commentsId")
            @Expose
            private String commentsId;
            @SerializedName("wallpostId")
            @Expose
            private String wallpostId;
            @SerializedName("commenterUserId")
            @Expose
            private String commenterUserId;
            @SerializedName("firstName")
            @Expose
            private String firstName;
            @SerializedName("lastName")
            @Expose
            private String lastName;
            @SerializedName("profilePicture")
            @Expose
            private String profilePicture;
            @SerializedName("badgeImageName")
            @Expose
            private String badgeImageName;
            /**
             * Kept as the raw String the server sends, not converted to a boolean, so callers
             * compare the text themselves.
             */
            @SerializedName("isverified")
            @Expose
            private String isverified;
            @SerializedName("comment")
            @Expose
            private String comment;
            @SerializedName("createdAt")
            @Expose
            private String createdAt;
            /**
             * Boxed Integer, so a missing or null count stays null, and unboxing it into an int
             * would throw a NullPointerException.
             */
            @SerializedName("commentslikecount")
            @Expose
            private Integer commentslikecount;
            /**
             * A boxed Long here, while Reply maps the same key to a primitive int. Comment code
             * must therefore handle null, whereas reply code sees 0 for a missing value.
             */
            @SerializedName("isLikedMe")
            @Expose
            private Long isLikedMe;
            /**
             * Primitive boolean, so it reads false whenever the key is absent.
             */
            @SerializedName("flagDelete")
            @Expose
            private boolean flagDelete;
            /**
             * Replies arrive nested inside their parent comment rather than as a separate list,
             * and the field is null when the key is missing.
             */
            @SerializedName("replies")
            @Expose
            private List<Reply> replies;

            public String getCommentsId() {
                return commentsId;
            }

            public String getWallpostId() {
                return wallpostId;
            }

            public String getCommenterUserId() {
                return commenterUserId;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getProfilePicture() {
                return profilePicture;
            }

            public String getBadgeImageName() {
                return badgeImageName;
            }

            public String getIsverified() {
                return isverified;
            }

            public String getComment() {
                return comment;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public Integer getCommentslikecount() {
                return commentslikecount;
            }

            /**
             * Overwrites the parsed count in place. For example, a caller can move it from 3 to 4
             * after a local like without reparsing the response.
             */
            public void setCommentslikecount(Integer commentslikecount) {
                this.commentslikecount = commentslikecount;
            }

            public Long getIsLikedMe() {
                return isLikedMe;
            }

            /**
             * Replaces the parsed liked value in place. Null is accepted because the field is
             * boxed.
             */
            public void setIsLikedMe(Long isLikedMe) {
                this.isLikedMe = isLikedMe;
            }

            public boolean isFlagDelete() {
                return flagDelete;
            }

            public List<Reply> getReplies() {
                return replies;
            }

            /**
             * One reply under a comment. commentsId holds the parent comment's id, and replyUserId
             * is a second user id kept next to commenterUserId.
             */
            public static class Reply {

                @SerializedName("commentReplyId")
                @Expose
                private String commentReplyId;
                @SerializedName("commentsId")
                @Expose
                private String commentsId;
                @SerializedName("wallpostId")
                @Expose
                private String wallpostId;
                @SerializedName("commenterUserId")
                @Expose
                private String commenterUserId;
                @SerializedName("replyUserId")
                @Expose
                private String replyUserId;
                @SerializedName("firstName")
                @Expose
                private String firstName;
                @SerializedName("lastName")
                @Expose
                private String lastName;
                @SerializedName("profilePicture")
                @Expose
                private String profilePicture;
                @SerializedName("badgeImageName")
                @Expose
                private String badgeImageName;
                @SerializedName("reply")
                @Expose
                private String reply;
                @SerializedName("createdAt")
                @Expose
                private String createdAt;
                /**
                 * Primitive int, so a missing key reads as 0 rather than null, unlike
                 * commentslikecount on Comment.
                 */
                @SerializedName("reactionCount")
                @Expose
                private int reactionCount;
                @SerializedName("isLikedMe")
                @Expose
                private int isLikedMe;
                @SerializedName("flagDelete")
                @Expose
                private boolean flagDelete;

                public String getCommentReplyId() {
                    return commentReplyId;
                }

                public String getCommentsId() {
                    return commentsId;
                }

                public String getWallpostId() {
                    return wallpostId;
                }

                public String getCommenterUserId() {
                    return commenterUserId;
                }

                public String getReplyUserId() {
                    return replyUserId;
                }

                public String getFirstName() {
                    return firstName;
                }

                public String getLastName() {
                    return lastName;
                }

                public String getProfilePicture() {
                    return profilePicture;
                }

                public String getBadgeImageName() {
                    return badgeImageName;
                }

                public String getReply() {
                    return reply;
                }

                public String getCreatedAt() {
                    return createdAt;
                }

                public int getReactionCount() {
                    return reactionCount;
                }

                /**
                 * Lets a caller change the reaction count after parsing, for example from 0 to 1.
                 */
                public void setReactionCount(int reactionCount) {
                    this.reactionCount = reactionCount;
                }

                public int getIsLikedMe() {
                    return isLikedMe;
                }

                /**
                 * Lets a caller replace the parsed liked value. Being an int, it can never be set
                 * to null.
                 */
                public void setIsLikedMe(int isLikedMe) {
                    this.isLikedMe = isLikedMe;
                }

                public boolean isFlagDelete() {
                    return flagDelete;
                }
            }
        }
    }
}
