/*
 * Robolectric tests run the device helpers against simulated Android services. Each listener
 * callback is recorded as a string in heard, and the test compares the recorded sequence.
 * PackageTools runs against the shadow package manager, and AsyncContactHelper against the nested
 * Contacts or NoContacts provider registered under the contacts authority. SmsSender runs against
 * a proxy SMS binder whose pending intents the test fires by hand, and LocationHelper against
 * shadow providers switched on and off. Asynchronous work is awaited with waitFor, or by idling
 * the main looper, before the results are checked.
 */
package ir.velvotia.karinautils;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import ir.velvotia.karinautils.app.AfterFoundListener;
import ir.velvotia.karinautils.app.PackageTools;
import ir.velvotia.karinautils.contacts.AsyncContactHelper;
import ir.velvotia.karinautils.contacts.ContactFetcherListener;
import ir.velvotia.karinautils.contacts.ContactObject;
import ir.velvotia.karinautils.location.CurrentLocationListener;
import ir.velvotia.karinautils.location.LocationHelper;
import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.telephony.SmsSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static ir.velvotia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Robolectric's application for the current test; its package manager and system services are
     * the shadows the tests configure.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here in the order they run, and each test asserts on that order; waitFor
     * polls its size or contents until the asynchronous work has called back.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void packageToolsReportsWhetherAMatchingPackageIsInstalled() throws Exception {
        // A PackageInfo with only its name set is enough for the shadow package manager to list
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.maps";
        shadowOf(context.getPackageManager()).installPackage(info);
        AfterFoundListener listener = new AfterFoundListener() {
            @Override
            public void onFound() {
                heard.add("found");
            }

            @Override
            public void onNotFound() {
                heard.add("not found");
            }
        };
        // The fragment example.maps is part of the installed name com.example.maps and is reported
        // found, while example.mail matches nothing. The expected list also requires the two
        // results to arrive in the order the tasks were started.
        new PackageTools(context, "example.maps", listener).execute();
        new PackageTools(context, "example.mail", listener).execute();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("found", "not found"), heard);
    }

    /**
     * Two contacts: Ali with a phone, an email and a photo; Sara with a phone only.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Every cursor handed out is recorded so the test can check afterwards that each one was
         * closed. The list is static because Robolectric creates the provider instance itself, and
         * copy-on-write so a query on another thread can add while the test thread reads.
         */
        static final List<Cursor> OPENED = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contact is taken from the first run of digits in the selection, whatever column
            // it filters on; a null selection is matched as an empty string, so no digits are
            // found.
            Matcher id = Pattern.compile("\\d+").matcher(selection == null ? "" : selection);
            // find() has to succeed before group() is read. Any selection whose first number is
            // not 1, or that has no number, is answered as Sara.
            boolean ali = id.find() && id.group().equals("1");
            // Requests are told apart by URI path only: the contacts list, phones, emails, and
            // every other path. The default branch answers every other path with a photo row for
            // Ali and no rows for Sara.
            switch (uri.getPath()) {
                case "/contacts":
                    // Rows go in as ids 1 then 2, and the test reads the delivered list by index
                    // in that order.
                    MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
                    contacts.addRow(new Object[]{1, "Ali"});
                    contacts.addRow(new Object[]{2, "Sara"});
                    OPENED.add(contacts);
                    return contacts;
                case "/data/phones":
                    return rows(ali ? "0912 000 0001" : "0912 000 0002");
                case "/data/emails":
                    // Sara's email query gets an empty cursor, not null, so the helper sees zero
                    // rows.
                    return ali ? rows("ali@example.com") : rows();
                default:
                    return ali ? rows("photo") : rows();
            }
        }

        /**
         * Builds a one-column data1 cursor with one row per argument; called with no arguments, it
         * returns an empty cursor. Like the contacts cursor, it is recorded in OPENED.
         */
        private static Cursor rows(String... data1) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"data1"});
            for (String value : data1) {
                cursor.addRow(new Object[]{value});
            }
            OPENED.add(cursor);
            return cursor;
        }

        /**
         * Returning true makes the registered provider usable; the write methods below do nothing
         * because the tests only query.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A phone book with no contacts.
     */
    public static class NoContacts extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets an empty cursor with the contacts columns, so there are no contacts
            // to ask more about; these cursors are not recorded in OPENED.
            return new MatrixCursor(new String[]{"_id", "display_name"});
        }
    }

    /**
     * Registers the given provider under the contacts authority so queries to that authority reach
     * it, then runs the helper. Returns what onFetched delivered, after checking that beforeStart
     * ran first and nothing else was heard.
     */
    private List<ContactObject> fetchContacts(Class<? extends ContentProvider> provider) throws Exception {
        Robolectric.setupContentProvider(provider, ContactsContract.AUTHORITY);
        final List<ContactObject> contacts = new ArrayList<>();
        new AsyncContactHelper(context, new ContactFetcherListener() {
            @Override
            public void beforeStart() {
                heard.add("before");
            }

            @Override
            public void onFetched(ArrayList<ContactObject> lst) {
                contacts.addAll(lst);
                heard.add("fetched");
            }
        }).execute();
        // The helper reports asynchronously, so the test polls until onFetched has been heard.
        waitFor(() -> heard.contains("fetched"));
        assertEquals(Arrays.asList("before", "fetched"), heard);
        return contacts;
    }

    @Test
    public void asyncContactHelperDeliversEveryContact() throws Exception {
        List<ContactObject> contacts = fetchContacts(Contacts.class);
        assertEquals(2, contacts.size());
        ContactObject ali = contacts.get(0);
        assertEquals(1, ali.getId());
        assertEquals("Ali", ali.getName());
        assertEquals("0912 000 0001", ali.getNumber());
        assertEquals("ali@example.com", ali.getEmail());
        // The photo URI is Ali's contact URI with a photo segment. Sara gets none because her
        // default-branch query returned no rows.
        assertEquals("content://com.android.contacts/contacts/1/photo", ali.getImageURI().toString());
        ContactObject sara = contacts.get(1);
        assertEquals("0912 000 0002", sara.getNumber());
        // With no email or photo rows, both fields stay null rather than empty.
        assertNull(sara.getEmail());
        assertNull(sara.getImageURI());
        // Every cursor it asked for is closed.
        assertEquals(7, Contacts.OPENED.size());
        // The expected 7 cursors are 1 contacts list plus 3 per contact (phones, emails and one
        // default-branch query) for 2 contacts, and every one must report closed.
        for (Cursor cursor : Contacts.OPENED) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void asyncContactHelperDeliversAnEmptyListWithoutContacts() throws Exception {
        // Even with an empty contacts cursor the listener hears beforeStart and then onFetched,
        // the latter with an empty list.
        assertTrue(fetchContacts(NoContacts.class).isEmpty());
    }

    @Test
    public void smsSenderSendsEveryPartAndReportsTheResults() throws Exception {
        SMSListener listener = new SMSListener() {
            @Override
            public void OnSent() {
                heard.add("sent");
            }

            @Override
            public void OnSending() {
                heard.add("sending");
            }

            @Override
            public void OnNotSent() {
                heard.add("not sent");
            }

            @Override
            public void OnDelivered() {
                heard.add("delivered");
            }

            @Override
            public void OnNotDelivered() {
                heard.add("not delivered");
            }
        };
        // Forty groups of "blood <i> " make 10 × 8 + 30 × 9 = 350 characters, more than one
        // 160-character GSM message holds, so the text has to be split.
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            message.append("blood ").append(i).append(' ');
        }
        // A phone's SMS service: GSM, subscription 1.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 1 : null));
        // The proxy answers asBinder with a new Binder, every boolean method with false, every int
        // method with 1 and anything else with null. This line makes that isms binder available to
        // service lookups.
        ShadowServiceManager.setServiceAvailability("isms", true);
        // The multipart send is recorded by the shadow of the default SmsManager, which the next
        // line reads back.
        SmsSender.sendSMS(context, "3000", message.toString(), listener);
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("3000", sms.getDestinationAddress());
        assertTrue(sms.getParts().size() > 1);
        // Joining the parts gives back the whole message, so the split neither loses nor adds
        // characters.
        assertEquals(message.toString(), String.join("", sms.getParts()));
        // The radio answers through the pending intents, with its result code.
        sms.getSentIntents().get(0).send(context, Activity.RESULT_OK, null);
        // Part 0 is reported sent but not delivered. The expected list shows sending heard first,
        // then one callback for each of these two results.
        sms.getDeliveryIntents().get(0).send(context, Activity.RESULT_CANCELED, null);
        waitFor(() -> heard.size() == 3);
        assertEquals(Arrays.asList("sending", "sent", "not delivered"), heard);
        // Once every part has its results, neither receiver stays registered.
        for (int i = 1; i < sms.getParts().size(); i++) {
            // The remaining parts all succeed, each adding one sent and one delivered callback.
            sms.getSentIntents().get(i).send(context, Activity.RESULT_OK, null);
            sms.getDeliveryIntents().get(i).send(context, Activity.RESULT_OK, null);
        }
        // One sending, plus one callback per sent intent and one per delivery intent: with three
        // parts, for example, 1 + 2 × 3 = 7 entries.
        waitFor(() -> heard.size() == 1 + 2 * sms.getParts().size());
        // The broadcast intents saved in part 0's pending intents match no registered receiver, so
        // both receivers were unregistered once every part had reported.
        assertTrue(shadowOf(context).getReceiversForIntent(shadowOf(sms.getSentIntents().get(0)).getSavedIntent()).isEmpty());
        assertTrue(shadowOf(context).getReceiversForIntent(shadowOf(sms.getDeliveryIntents().get(0)).getSavedIntent()).isEmpty());
    }

    @Test
    public void locationHelperReportsTheProvidersAndHandsOnEachLocation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        CurrentLocationListener listener = new CurrentLocationListener() {
            @Override
            public void onProviderAvailable() {
                heard.add("available");
            }

            @Override
            public void onProviderUnavailable() {
                heard.add("unavailable");
            }

            @Override
            public void onLocationChanged(Location location) {
                heard.add(location.getLatitude() + "," + location.getLongitude());
            }
        };
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationHelper(activity, listener);
        // With both providers off, the constructor reports unavailable straight away: the list is
        // checked before the main looper has run anything.
        assertEquals(Arrays.asList("unavailable"), heard);
        // Running queued main-looper work before clearing keeps late callbacks from this helper
        // out of the next step's list.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();

        // Network alone keeps it available, although the disabled GPS provider reports itself.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new LocationHelper(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("available"));
        // The GPS provider's own disabled report may arrive, but no unavailable may be heard;
        // heard.toString() serves as the failure message.
        assertFalse(heard.toString(), heard.contains("unavailable"));
        heard.clear();

        // With GPS enabled, turning the network provider off leaves it available.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationHelper(activity, listener);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        // The shadow manager hands the fix to its registered listeners, and the test's listener
        // records it as "35.7,51.4".
        shadowOf(manager).simulateLocation(location);
        waitFor(() -> heard.contains("35.7,51.4"));
        // Availability is reported before the first location.
        assertEquals("available", heard.get(0));
        assertFalse(heard.contains("unavailable"));
    }

    /**
     * Context.LOCATION_SERVICE under a local name, since Context itself is not imported.
     */
    private static final String LOCATION_SERVICE = android.content.Context.LOCATION_SERVICE;
}
