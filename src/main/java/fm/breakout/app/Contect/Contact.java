package fm.breakout.app.Contect;

import java.util.ArrayList;
import java.util.List;

/**
 * A device contact: its id, the name split into first word and the rest, and the numbers that
 * ContactFetcher adds one phone row at a time.
 */
public class Contact {
    public String id;
    public String name;
    public String last_name;
    public List<ContactPhone> numbers = new ArrayList<>();

    public Contact(String id, String name, String last_name) {
        this.id = id;
        this.name = name;
        this.last_name = last_name;
    }

    public void addNumber(String number, String type, String contry_code) {
        numbers.add(new ContactPhone(number, type, contry_code));
    }

    public List<ContactPhone> getNumbers() {
        return numbers;
    }

    public String getName() {
        return name;
    }

    public String getLast_name() {
        return last_name;
    }
}
