/*
 * Plain holder of one phone entry's number, type label and country-code string, set by the
 * constructor.
 */
package fm.breakout.app.Contect;

public class ContactPhone {
    public String number;
    public String type;
    public String contry_code;

    public ContactPhone(String number, String type, String contry_code) {
        this.number = number;
        this.type = type;
        this.contry_code = contry_code;

    }
}
