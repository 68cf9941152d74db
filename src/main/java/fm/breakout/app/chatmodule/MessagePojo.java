package fm.breakout.app.chatmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One chat message. Gson reads it from the PubNub message JSON that the chat screens publish
 * (type, message, sender, uuid, profile_url, timetoken, pn_channelId) and from history items,
 * where a file message carries a "file" object with its id and name. The remaining fields are
 * filled in by the screens and kept with the message when the chat list is stored.
 */
public class MessagePojo {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("sender")
    @Expose
    private String sender;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("profile_url")
    @Expose
    private String profile_url;
    @SerializedName("timetoken")
    @Expose
    private Long timetoken;
    @SerializedName("pn_channelId")
    @Expose
    public String channelID;
    @SerializedName("receiver")
    @Expose
    private String receiver;
    @SerializedName("file")
    @Expose
    private File file;
    /**
     * The file name and id kept flat, as a file event gives them; history messages carry them
     * in file instead, and the screens copy them here.
     */
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("fileID")
    @Expose
    private String fileID;
    /**
     * Empty when the message has no direct URL; the adapters then ask PubNub for the file URL.
     */
    @SerializedName("fileImageUrl")
    @Expose
    private String fileImageUrl = "";
    /**
     * The one-to-one chat keeps a single reaction per message: its value, who added it and the
     * action's own timetoken, which is needed to remove it.
     */
    @SerializedName("actionValue")
    @Expose
    private String actionValue;
    @SerializedName("messageActionUID")
    @Expose
    private String messageActionUID;
    @SerializedName("messageActionTime")
    @Expose
    private Long messageActionTime;
    /**
     * The room chat keeps every reaction of a message.
     */
    @SerializedName("reactionList")
    @Expose
    private List<Reaction> reactionList = new ArrayList<>();
    /**
     * False hides the sender's avatar on a message that follows another from the same sender.
     */
    @SerializedName("ProfileIcon_Visibilty")
    @Expose
    public boolean ProfileIcon_Visibilty = true;

    public MessagePojo() {
    }

    /**
     * A file message built from a PubNub file event.
     */
    public MessagePojo(String channelID, String fileID, String fileName, Long timetoken, String uuid, String type, String fileImageUrl) {
        this.channelID = channelID;
        this.fileID = fileID;
        this.fileName = fileName;
        this.timetoken = timetoken;
        this.uuid = uuid;
        this.type = type;
        this.fileImageUrl = fileImageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public Long getTimetoken() {
        return timetoken;
    }

    public void setTimetoken(Long timetoken) {
        this.timetoken = timetoken;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    /**
     * The flat file name, read where getFile() is null.
     */
    public String getFileName2() {
        return fileName;
    }

    /**
     * The flat file id, read where getFile() is null.
     */
    public String getFileId() {
        return fileID;
    }

    public String getFileImageUrl() {
        return fileImageUrl;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setMessageActionUID(String messageActionUID) {
        this.messageActionUID = messageActionUID;
    }

    public Long getMessageActionTime() {
        return messageActionTime;
    }

    public void setMessageActionTime(Long messageActionTime) {
        this.messageActionTime = messageActionTime;
    }

    public List<Reaction> getReactionList() {
        return reactionList;
    }

    public void setReactionList(List<Reaction> reactionList) {
        this.reactionList = reactionList;
    }

    public boolean getProfileIcon_Visibilty() {
        return ProfileIcon_Visibilty;
    }

    public void setProfileIcon_Visibilty(boolean profileIcon_Visibilty) {
        ProfileIcon_Visibilty = profileIcon_Visibilty;
    }

    /**
     * The file object of a file message in history.
     */
    public static class File {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One reaction (a PubNub message action) on a message: its value, the user who added it and
     * the action's timetoken.
     */
    public static class Reaction {
        @SerializedName("reaction_name")
        @Expose
        private String reaction_name;
        @SerializedName("reactionUUID")
        @Expose
        private String reactionUUID;
        @SerializedName("actionTimetoken")
        @Expose
        private String actionTimetoken;

        public String getReaction_name() {
            return reaction_name;
        }

        public void setReaction_name(String reaction_name) {
            this.reaction_name = reaction_name;
        }

        public String getReactionUUID() {
            return reactionUUID;
        }

        public void setReactionUUID(String reactionUUID) {
            this.reactionUUID = reactionUUID;
        }

        public String getActionTimetoken() {
            return actionTimetoken;
        }

        public void setActionTimetoken(String actionTimetoken) {
            this.actionTimetoken = actionTimetoken;
        }

        /**
         * Two reactions are the same action when the same user added the same value at the same
         * action timetoken.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Reaction)) return false;
            Reaction reaction = (Reaction) o;
            return Objects.equals(reaction_name, reaction.reaction_name)
                    && Objects.equals(reactionUUID, reaction.reactionUUID)
                    && Objects.equals(actionTimetoken, reaction.actionTimetoken);
        }

        @Override
        public int hashCode() {
            return Objects.hash(reaction_name, reactionUUID, actionTimetoken);
        }
    }
}
