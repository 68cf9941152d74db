/*
 * Plain holder for three strings, RuleId, Title and Description, read and written only through its
 * getters and setters.
 */
package fm.breakout.app.tribe;

public class RequestModel {
    String RuleId;

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    String Title;
    String Description;

}
