/*
 * Holds one reaction entry: a profile URL, a name, a user name and an emoji. All four are set once
 * in the constructor and read through getters, with no setters.
 */
package fm.breakout.app.models;

public class ReactionsEmojiModels {

    private String profileUrl;
    private String name;
    private String userName;
    private String emoji;

    public ReactionsEmojiModels(String profileUrl, String name, String userName, String emoji) {
        this.profileUrl = profileUrl;
        this.name = name;
        this.userName = userName;
        this.emoji = emoji;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmoji() {
        return emoji;
    }
}
