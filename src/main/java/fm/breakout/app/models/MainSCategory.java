/*
 * Pairs an integer ID with an item name; both fields are package-private, so code in the same
 * package can bypass the accessors.
 */
package fm.breakout.app.models;

public class MainSCategory {
    int ID;
    String item_name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

}
