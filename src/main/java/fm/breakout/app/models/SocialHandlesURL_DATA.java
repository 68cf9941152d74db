/*
 * Holds six social profile URLs that Gson maps to and from snake_case JSON keys. An instance is
 * built either by the six-argument constructor or by Gson from JSON.
 */
package fm.breakout.app.models;

import com.google.gson.annotations.SerializedName;

public class SocialHandlesURL_DATA {

    @SerializedName("facebook_url")
    private String facebook_url;
    @SerializedName("twitter_url")
    private String twitter_url;
    @SerializedName("insta_url")
    private String insta_url;
    @SerializedName("linkedin_url")
    private String linkedin_url;
    @SerializedName("snapchat_url")
    private String snapchat_url;
    @SerializedName("other_url")
    private String other_url;

    /**
     * Takes the URLs in field order, with the first argument going to facebook_url. Because there
     * is no no-argument constructor, Gson creates instances without calling this one, so keys
     * absent from the JSON leave fields null.
     */
    public SocialHandlesURL_DATA(String facrbook_url, String twitter_url, String insta_url, String linkedin_url, String snapchat_url, String other_url) {
        this.facebook_url = facrbook_url;
        this.twitter_url = twitter_url;
        this.insta_url = insta_url;
        this.linkedin_url = linkedin_url;
        this.snapchat_url = snapchat_url;
        this.other_url = other_url;
    }

    public String getfacebook_url() {
        return facebook_url;
    }

    public void setfacebook_url(String fb_url) {
        this.facebook_url = fb_url;
    }

    public String gettwitter_url() {
        return twitter_url;
    }

    public void settwitter_url(String twt_url) {
        this.twitter_url = twt_url;
    }

    /**
     * Reads insta_url; its getter name does not mirror setinsta_url, so search for getfinsta_url
     * when tracing uses.
     */
    public String getfinsta_url() {
        return insta_url;
    }

    public void setinsta_url(String insta_url) {
        this.insta_url = insta_url;
    }

    /**
     * Reads linkedin_url, not facebook_url, whatever the method name suggests.
     */
    public String getfacebook_urllinkedin_url() {
        return linkedin_url;
    }

    public void setlinkedin_url(String linkedin_url) {
        this.linkedin_url = linkedin_url;
    }

    public String getsnapchat_url() {
        return snapchat_url;
    }

    public void setsnapchat_url(String snpchat_url) {
        this.snapchat_url = snpchat_url;
    }

    public String getother_url() {
        return other_url;
    }

    public void setother_url(String other_url) {
        this.other_url = other_url;
    }


}
