/*
 * Reads the device's contacts into a list of Contact objects, with first and last names split from
 * each display name and phone numbers attached. The constructor loads every phone row at once and
 * prepares a name query sorted by display name. fetchAll runs that query and builds the contacts
 * keyed by contact id, then calls matchContactNumbers, which walks the phone rows, normalises each
 * number and attaches it to its contact. The phone cursor is opened in the constructor and closed
 * by matchContactNumbers, so its rows can be walked only once per instance.
 */
package fm.breakout.app.Contect;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactFetcher {
    private final Context context;
    Cursor email, phone, contactCursor;
    /**
     * Contacts built by fetchAll are appended here and this same list is returned, so entries
     * accumulate across calls on one instance.
     */
    ArrayList<Contact> listContacts = new ArrayList<>();

    CursorLoader cursorLoader;

    public ContactFetcher(Context context) {
        this.context = context;
        String[] PROJECTION = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

        CursorLoader cur = new CursorLoader(context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null,  null, null);
        // Called directly, loadInBackground runs the query on the calling thread and returns the
        // cursor, so the phone rows (number, type and contact id for all contacts) are read here,
        // before fetchAll runs.
        phone = cur.loadInBackground();

        String[] RAW_PROJECTION = new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,};

        //Fetching name
        cursorLoader = new CursorLoader(context,
                ContactsContract.Contacts.CONTENT_URI,
                RAW_PROJECTION, null,  null, "display_name ASC");
    }

    public ArrayList<Contact> fetchAll() {
        contactCursor = cursorLoader.loadInBackground();

        // Sized to the row count so the id lookup map need not grow while it is filled.
        Map<String,Contact> contactMap = new HashMap<>(contactCursor.getCount());

        // An empty contacts table skips the loop; the phone rows are then matched against an empty
        // map, so every phone row is skipped.
        if (contactCursor.moveToFirst()) {
            int idx_id = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int idx_name = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            do {
                String contact_id = contactCursor.getString(idx_id);
                String display_name = contactCursor.getString(idx_name);
                String first_name = "";
                String last_name = "";
                try {
                    // The first space-separated word becomes first_name and the rest are rejoined
                    // with single spaces as last_name, e.g. "Mary Ann Smith" gives "Mary" and "Ann
                    // Smith". A null display name throws here and is caught, leaving both names
                    // empty.
                    String[] arrNames = display_name.split(" ");
                    for (int j = 0; j < arrNames.length; j++) {
                        if(j==0)
                        {
                            first_name=arrNames[0];
                        }
                        else
                        {
                            if (last_name.equals("")) {
                                last_name = arrNames[j];
                            } else {
                                last_name = last_name + " " + arrNames[j];
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Contact contact = new Contact(contact_id,first_name,last_name);
                // The map lets matchContactNumbers find a contact by id without scanning, while
                // the list keeps the display-name order of the query.
                contactMap.put(contact_id, contact);
                listContacts.add(contact);
            } while (contactCursor.moveToNext());
        }

        contactCursor.close();

        // Must run after the map is complete, because phone rows whose contact id is missing from
        // it are skipped.
        matchContactNumbers(contactMap);

        return listContacts;
    }

    public void matchContactNumbers(Map<String,Contact> contactMap) {
        if (phone.moveToFirst()) {
            int idx_phone_number = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int idx_phone_type = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            int idx_contact_id = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

            String MyCountryCode = "";
            String CountrySimCode = "";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Network country ISO code in lower case, e.g. "gb". It is upper-cased below because
            // libphonenumber expects region codes such as "GB", and it serves as the default
            // region for numbers written without a leading '+'.
            CountrySimCode = tm.getNetworkCountryIso();

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);

            // The cursor is advanced with moveToNext on every path, including the skip branch, so
            // the loop ends once it passes the last row.
            while (!phone.isAfterLast()) {
                String phone_number = phone.getString(idx_phone_number);
                String phone_id = phone.getString(idx_contact_id);

                Contact contact = contactMap.get(phone_id);
                if (contact == null) {
                    phone.moveToNext();
                    continue;
                }

                int phone_type = phone.getInt(idx_phone_type);
                // getTypeLabel returns the localized name for a standard type such as mobile or
                // home, and returns "Custom" for a custom type.
                CharSequence phone_label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.getResources(), phone_type, "Custom");

                try {
                    PhoneNumber Myphone = phoneUtil.parse(phone_number, CountrySimCode.toUpperCase());
                    int countryCallingCode = Myphone.getCountryCode();
                    // MyCountryCode is declared outside the loop and is cleared when a row fails
                    // to parse.
                    MyCountryCode = phoneUtil.getRegionCodeForCountryCode(countryCallingCode);

                    // Formatting characters are stripped. Numbers without '+' get the parsed
                    // country code prepended, e.g. "(020) 555-1234" in region GB becomes
                    // "+44205551234".
                    phone_number = phone_number.replace(" ","");
                    phone_number = phone_number.replace("-","");
                    phone_number = phone_number.replace("(","");
                    phone_number = phone_number.replace(")","");
                    if (!phone_number.contains("+")){
                        phone_number = phoneUtil.format(Myphone, PhoneNumberUtil.PhoneNumberFormat.E164);

                    }

                } catch (NumberParseException e) {
                    e.printStackTrace();
                    MyCountryCode = "";

                }

                // On a parse failure the raw, unstripped number is attached with an empty country
                // code. A contact with several phone rows gets one addNumber call per row.
                contact.addNumber(phone_number, phone_label.toString(), MyCountryCode);

                phone.moveToNext();
            }

        }

        // Closed here rather than in fetchAll, so this method must be called at most once per
        // instance.
        phone.close();
    }

}
