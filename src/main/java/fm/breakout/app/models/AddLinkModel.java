/*
 * Pairs a social link string with a description, with no Gson annotations, so any mapping uses the
 * field names sociallink and Description exactly as written.
 */
package fm.breakout.app.models;

public class AddLinkModel {

    String sociallink;
    String Description;

    public String getSociallink() {
        return sociallink;
    }

    public void setSociallink(String sociallink) {
        this.sociallink = sociallink;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
