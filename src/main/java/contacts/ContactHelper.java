/*
 * Reads a contact's email addresses, phone numbers, display name and photo from the Android
 * contacts provider through the context's ContentResolver. The email and phone readers query by
 * contact id, join the distinct non-empty values into one string, and close their cursor on every
 * path after the query. A failure while reading rows gives an empty string or a null bitmap rather
 * than an exception. The methods keep no state and can be called in any order.
 */
package contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactHelper {

    /**
     * Returns the contact's distinct email addresses as one comma-separated string in cursor
     * order, so rows a, b, a give "a,b"; a null cursor, no rows or an error while reading gives an
     * empty string.
     */
    public static String getEmails(Context context, long Id) {

        Cursor cur = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + Id,
                null,
                null);

        if (cur == null) return "";
        if (cur.getCount() == 0) {
            cur.close();
            return "";
        }

        try {
            String email = "";
            if (cur.moveToFirst()) {
                do {
                    String address =
                            cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));

                    // Null and empty values are skipped so the joined list never holds an empty
                    // entry such as "a,,b".
                    if (address == null) continue;
                    if (address.equals("")) continue;

                    // An address already present as an entry in the joined list is skipped, which
                    // drops exact repeats.
                    if (("," + email + ",").contains("," + address + ",")) {
                        continue;
                    }
                    if (email == "") {
                        email = address;
                    } else {
                        email += "," + address;
                    }

                } while (cur.moveToNext());
            }
            // Returning from the try still runs the finally block, so the cursor is closed on
            // success as well as on failure.
            return email;

        } catch (Throwable ex) {

        } finally {
            cur.close();
        }

        return "";
    }

    /**
     * Works like getEmails but joins numbers with semicolons and strips all whitespace from each
     * number before the empty and duplicate checks.
     */
    public static String getPhones(Context context, long Id) {

        Cursor cur = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + Id,
                null,
                null);

        if (cur == null) return "";
        if (cur.getCount() == 0) {
            cur.close();
            return "";
        }

        try {
            String phone = "";
            if (cur.moveToFirst()) {
                do {
                    String address =
                            cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    if (address == null) continue;
                    // Stripping first makes "0900 123 456" and "0900123456" the same entry, and a
                    // number of only spaces becomes empty and is skipped.
                    address = address.replaceAll("\\s", "");

                    if (address.equals("")) continue;

                    // Wrapping both sides in semicolons matches whole entries only, so 123 is not
                    // taken as a repeat of an existing 1234.
                    if ((";" + phone + ";").contains(";" + address + ";")) {
                        continue;
                    }
                    if (phone == "") {
                        phone = address;
                    } else {
                        phone += ";" + address;
                    }

                } while (cur.moveToNext());
            }
            return phone;

        } catch (Throwable ex) {

        } finally {
            cur.close();
        }

        return "";
    }

    /**
     * Returns DISPLAY_NAME from the first row of the given URI, or an empty string when there is
     * no row or any Exception occurs; a returned cursor is closed in finally.
     */
    public static String getDisplayName(Context context, Uri contactUri) {

        Cursor cursor = null;
        String contactName = "";
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(contactUri, null, null, null, null);
            if (cursor.moveToFirst())
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return contactName;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap getContactPhoto(Context context, long contactId) {
        Bitmap bm = null;
        try {
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            Bitmap photo = null;
            if (input != null)
                photo = BitmapFactory.decodeStream(input);
            input.close();
            bm = photo;

        } catch (Exception e) {

        }

        return bm;
    }


}
