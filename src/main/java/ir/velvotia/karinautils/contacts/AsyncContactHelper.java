/*
 * Reads every device contact on a background thread into a list of ContactObject, each holding the
 * id, name, first phone number, first email and, when a photo row exists, a photo URI.
 * onPreExecute calls beforeStart on the main thread, doInBackground runs contactReader, and
 * onPostExecute hands the filled list to onFetched. The three setter methods share the obj field,
 * so each must run after a new object is created and before it is added to lst.
 */
package ir.velvotia.karinautils.contacts;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class AsyncContactHelper extends AsyncTask<Void, Void, Void> {

    private Context ctx;
    private ContactFetcherListener listener;
    /**
     * Holds the contact being filled; each loop step replaces it, and the setters write into
     * whichever object it holds at call time.
     */
    private ContactObject obj = new ContactObject();
    private ArrayList<ContactObject> lst = new ArrayList<>();


    /**
     * this class initializer
     *
     * @param ctx      your activity context
     * @param listener your listener to see result of method in your activity
     */
    public AsyncContactHelper(Context ctx, ContactFetcherListener listener) {
        this.ctx = ctx;
        this.listener = listener;
        // Replaces the list created at the field, so each new helper starts with an empty list.
        lst = new ArrayList<>();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void contactReader() {

        ContentResolver cr = ctx.getContentResolver();
        // A null cursor would throw at moveToFirst.
        Cursor allContact = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);
        // An empty contacts table skips the loop, and the listener then gets an empty list.
        if (allContact.moveToFirst()) {
            do {
                String id;
                String name;
                id = allContact.getString(allContact.getColumnIndex(ContactsContract.Contacts._ID));
                name = allContact.getString(allContact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // A fresh object per row is needed because lst keeps references; reusing one
                // object would make every entry show the last contact.
                obj = new ContactObject();

                // The id is parsed for the object but still passed as text to the setters, which
                // put it straight into their selection clauses.
                obj.setId(Integer.parseInt(id));
                obj.setName(name);

                // first phone number of the contact
                phoneSetter(id);
                // for get email address
                emailSetter(id);

                // for photo
                photoUriSetter(id);

                // Added only after all three setters run, so the stored object already holds
                // whatever phone, email and photo they found.
                lst.add(obj);

            } while (allContact.moveToNext());
        }
        allContact.close();


    }

    private void emailSetter(String ContactID) {
        ContentResolver cr = ctx.getContentResolver();
        // The selection matches rows whose contact id equals ContactID; one contact can have
        // several email rows.
        Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + ContactID, null, null);
        // Acts as an if: moveToFirst plus break reads only the first email row, and with no rows
        // setEmail is never called.
        while (emails.moveToFirst()) {
            String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

            obj.setEmail(emailAddress);

            break;
        }
        emails.close();
    }

    private void phoneSetter(String ContactID) {
        ContentResolver cr = ctx.getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + ContactID, null, null);
        // Same single-row pattern as emailSetter: only the first number is kept, and a contact
        // with no phone rows never gets setNumber.
        while (phones.moveToFirst()) {
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            obj.setNumber(number);

            break;
        }
        phones.close();
    }

    /**
     * Only checks that a photo data row exists; the URI it sets is built from the contact id, not
     * read from that row.
     */
    private void photoUriSetter(String contactID) {
        try {
            Cursor cur = ctx
                    .getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + "=" + contactID + " AND "
                                    + ContactsContract.Data.MIMETYPE + "='"
                                    + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
            if (cur == null) {
                return;
            }
            // The cursor is closed on every path before the URI is built, since only the row's
            // presence matters.
            if (!cur.moveToFirst()) {
                cur.close();
                return;
            }
            cur.close();
        } catch (Exception e) {
            // Any query failure leaves the image URI unset for this contact.
            e.printStackTrace();
            return;
        }
        Uri person = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactID));
        // For example, id 42 gives the contacts content URI with /42 and then the photo directory
        // appended.
        Uri photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        obj.setImageURI(photoUri);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground; the listener is called without a null
        // check here and in onPostExecute.
        listener.beforeStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // All content queries run here, off the main thread.
        contactReader();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Delivers the same list instance that was filled in the background.
        listener.onFetched(lst);
    }


}
