/*
 * Drives the app's screens under Robolectric on the shipped data. Each test builds MainActivity
 * through its full lifecycle with start, then acts on views and reads the results from fragments,
 * adapters, started intents and dialogs. After any action that posts work, idle drains the main
 * looper so fragments and adapters have caught up before the asserts run. Whether Play services
 * counts as present is chosen per test by installing its package before the activity starts. The
 * page helper finds a fragment by type among those the support fragment manager holds.
 */
package ir.velvotia.khoonyar.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.khoonyar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens, from MainActivity as the launcher opens it, on the shipped data file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs all tasks queued on the main looper's shadow. Without it, work posted by setup, a
     * selection or a location update would still be pending when the asserts read the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stub GooglePlayServicesUtil only asks the package manager for this package name, so
     * registering a bare PackageInfo is enough for availability to report SUCCESS.
     */
    private static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * Play services must be installed before setup(), because the map page decides between map and
     * fallback while the activity is being created.
     */
    private static MainActivity start(boolean playServices) {
        if (playServices) {
            installPlayServices();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The idle lets the selection's effects on the list and map pages run before the caller
     * inspects them. Position 0 is the prompt row, so real provinces start at 1.
     */
    private static void choose(MainActivity activity, int province) {
        ((Spinner) activity.findViewById(R.id.spState)).setSelection(province);
        idle();
    }

    /**
     * isInstance guards the unchecked cast. A missing page fails the test here rather than handing
     * null to the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Passes a resource string through Farsi.Convert, for comparison with text the app shows after
     * the same conversion.
     */
    private static String converted(int id) {
        return Farsi.Convert(RuntimeEnvironment.getApplication().getString(id));
    }

    @Test
    public void firstStartAlsoOpensTheTutorialsToRegister() {
        MainActivity activity = start(false);
        // The first start launches TutorialsActivity with no action, unlike the show_only intent
        // the About and help pages send.
        Intent tutorials = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialsActivity.class.getName(), tutorials.getComponent().getClassName());
        assertNull(tutorials.getAction());
        Spinner provinces = (Spinner) activity.findViewById(R.id.spState);
        assertEquals(5, provinces.getCount());
        assertEquals(Farsi.Convert("استان خود را انتخاب کنید"), text(provinces.getSelectedView(), R.id.tvItem));

        // A second start in the same test launches nothing. The first start's effect therefore
        // outlives its activity.
        assertNull(shadowOf(start(false)).getNextStartedActivity());
    }

    @Test
    public void aProvinceListsItsCentresWithTheirDistances() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is enabled before start so the app can listen for fixes. Until one arrives, every
        // row shows distance_unknown.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = start(false);
        choose(activity, 1);
        ListView list = page(activity, BloodListFragment.class).getListView();
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Farsi.Convert("پایگاه انتقال خون مرکزی تهران"), text(row, R.id.tvTitle));
        assertEquals(Farsi.Convert("تهران، خیابان انقلاب"), text(row, R.id.tvAddress));
        assertEquals("021-88000001", text(row, R.id.tvPhone));
        assertEquals(activity.getString(R.string.distance_unknown), text(row, R.id.tvDistance));
        // Row backgrounds alternate: row 0 is white and row 1 is list_item_gray.
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.list_item_gray),
                ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // 803 m from the first centre, some kilometres from the others.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.70);
        here.setLongitude(51.40);
        // The simulated fix reaches the registered listeners, and the idle lets the list adopt it
        // before getView rebuilds rows 0 and 1.
        shadowOf(locations).simulateLocation(here);
        idle();
        // The near centre reads in whole metres (803) and the farther one in kilometres to one
        // decimal (4.1).
        assertEquals("فاصله: 803 متر",
                text(list.getAdapter().getView(0, null, list), R.id.tvDistance));
        assertEquals("فاصله: 4.1 کیلومتر",
                text(list.getAdapter().getView(1, null, list), R.id.tvDistance));
    }

    private static CameraPosition camera(MainActivity activity) {
        // In the stub, getMap returns null until the fragment's view exists, so this only works
        // after the map page has been created.
        return page(activity, BloodMapFragment.class).getMap().getCameraPosition();
    }

    @Test
    public void theMapMarksTheCentresAndTheListMovesIt() {
        // With Play services present, the map page holds a stub GoogleMap instead of the download
        // fallback.
        MainActivity activity = start(true);
        choose(activity, 1);
        BloodMapFragment map = page(activity, BloodMapFragment.class);
        assertEquals(3, map.markers.size());
        assertEquals(35.7009, camera(activity).target.latitude, 1e-9);
        assertEquals(10, camera(activity).zoom, 0);

        // The stub map asks the fragment's info-window adapter for a view and places it in the
        // fragment's frame. That is why tvTitle and tvSnippet are found under map.getView().
        map.markers.get(1).showInfoWindow();
        assertEquals(Farsi.Convert("پایگاه انتقال خون شرق تهران"), text(map.getView(), R.id.tvTitle));
        assertEquals(Farsi.Convert("تهران، میدان امام حسین"), text(map.getView(), R.id.tvSnippet));

        ListView list = page(activity, BloodListFragment.class).getListView();
        // Tapping list row 2 moves the camera to that centre at zoom 15 and switches the pager to
        // page 1. The stub applies animations at once, so no idle is needed before reading the
        // camera.
        list.performItemClick(list.getChildAt(2), 2, 3);
        assertEquals(51.3380, camera(activity).target.longitude, 1e-9);
        assertEquals(15, camera(activity).zoom, 0);
        assertEquals(1, activity.vpMain.getCurrentItem());
    }

    @Test
    public void withNoProvinceThereAreNoCentresAndTheMapIsOnTehran() {
        MainActivity activity = start(true);
        // With no province chosen, the list is empty, the map has no markers, and the camera sits
        // on these fixed coordinates.
        assertEquals(0, page(activity, BloodListFragment.class).getListAdapter().getCount());
        assertTrue(page(activity, BloodMapFragment.class).markers.isEmpty());
        assertEquals(35.6961, camera(activity).target.latitude, 1e-9);
        assertEquals(51.4231, camera(activity).target.longitude, 1e-9);
    }

    @Test
    public void withoutPlayServicesTheMapPageOffersDownloadAndMarket() {
        MainActivity activity = start(false);
        View fallback = page(activity, BloodMapFragment.class).getView();
        assertEquals(converted(R.string.tv_download_google_service), text(fallback, R.id.tvText));
        // Installed later, Play services has no map here before a new start: a province keeps the fallback.
        installPlayServices();
        choose(activity, 1);
        // assertSame shows the fallback view was kept rather than replaced by a map.
        assertSame(fallback, page(activity, BloodMapFragment.class).getView());

        // The download button opens an AlertDialog whose title comes from the karinautils
        // library's resources.
        fallback.findViewById(R.id.btDownload).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(ir.velvotia.karinautils.R.string.ask_download_google_play_service_title),
                shadowOf(ask).getTitle().toString());

        // Discards the intent from the first start, so the next read returns only the market
        // button's intent.
        shadowOf(activity).getNextStartedActivity();
        fallback.findViewById(R.id.btMarket).performClick();
        // The market intent arrives wrapped in a chooser; its inner intent carries the details URI
        // for the Play services package. The activity finishes after sending it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse("market://details?id=com.google.android.gms"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDrawerShowsThePagesAndAboutOpensTheWebsitesAndTutorials() {
        MainActivity activity = start(false);
        // Discards the first start's tutorials intent so later reads see only intents from the
        // drawer.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The drawer slides in as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Polls for up to 50 steps of 20 ms of looper time, drawing a frame at each step so the
        // slide advances. The loop stops as soon as the drawer reports open, and the assert below
        // fails if it never does.
        for (int i = 0; i < 50 && !activity.dlMain.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(frame);
        }
        assertTrue(activity.dlMain.isDrawerOpen(GravityCompat.START));
        ListView drawer = (ListView) activity.findViewById(R.id.lvDrawer);
        // Drawer row 3 selects pager page 2. Row 5 starts AboutActivity, whose intent is then
        // built into a real activity.
        drawer.performItemClick(null, 3, 3);
        assertEquals(2, activity.vpMain.getCurrentItem());
        drawer.performItemClick(null, 5, 5);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(converted(R.string.app_name), text(about.findViewById(android.R.id.content), R.id.tvAppName));
        // Each About control starts a view intent whose data is the URL from the matching string
        // resource.
        about.findViewById(R.id.ivMciLogo).performClick();
        assertEquals(Uri.parse(about.getString(R.string.mci_url)), shadowOf(about).getNextStartedActivity().getData());
        about.findViewById(R.id.tvKarina).performClick();
        assertEquals(Uri.parse(about.getString(R.string.karina_url)), shadowOf(about).getNextStartedActivity().getData());
        // The tutorial button sends show_only, and in that mode the tutorials' register button
        // reads bt_back.
        about.findViewById(R.id.btTutorial).performClick();
        Intent tutorials = shadowOf(about).getNextStartedActivity();
        assertEquals("show_only", tutorials.getAction());
        TutorialsActivity shown = Robolectric.buildActivity(TutorialsActivity.class, tutorials).setup().get();
        assertEquals(converted(R.string.bt_back), ((Button) shown.findViewById(R.id.btRegister)).getText().toString());
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter makes next() return the whole stream as one token, which
            // Html.fromHtml reduces to plain text. An empty asset would make next() throw
            // NoSuchElementException.
            return Html.fromHtml(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).toString();
        }
    }

    @Test
    public void helpPageOneShowsItsTopicsAndTopicFiveOpensTheTutorials() throws Exception {
        MainActivity activity = start(false);
        shadowOf(activity).getNextStartedActivity();
        ExpandableListView help = (ExpandableListView) page(activity, HelpFragment1.class).getView().findViewById(R.id.elHelp);
        ExpandableListAdapter topics = help.getExpandableListAdapter();
        // Page one has six topics with group 0 expanded at start. Topic 5 has an empty body.
        assertEquals(6, topics.getGroupCount());
        assertTrue(help.isGroupExpanded(0));
        assertEquals(asset("help3.html"), text(topics.getChildView(3, 0, true, null, help), R.id.tvHelp));
        assertEquals("", text(topics.getChildView(5, 0, true, null, help), R.id.tvHelp));

        // performItemClick takes a flat list position, so group 5's header is located from its
        // packed group position. The id argument is the group index.
        help.performItemClick(null, help.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(5)), 5);
        assertEquals("show_only", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void helpPageTwoShowsItsOwnTopics() throws Exception {
        MainActivity activity = start(false);
        shadowOf(activity).getNextStartedActivity();
        ExpandableListView help = (ExpandableListView) page(activity, HelpFragment2.class).getView().findViewById(R.id.elHelp);
        ExpandableListAdapter topics = help.getExpandableListAdapter();
        // Page two has its own three topics, and clicking group 2 starts no activity.
        assertEquals(3, topics.getGroupCount());
        assertEquals(Farsi.Convert("پیش از اهدا"), text(topics.getGroupView(1, false, null, help), R.id.tvTopic));
        assertEquals(asset("help2_1.html"), text(topics.getChildView(1, 0, true, null, help), R.id.tvHelp));
        help.performItemClick(null, help.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theTutorialsPageOnToTheRegisterButton() {
        // Reuses the action-less intent from a first start, so the tutorials open in register mode
        // rather than show_only.
        Intent intent = shadowOf(start(false)).getNextStartedActivity();
        ActivityController<TutorialsActivity> controller = Robolectric.buildActivity(TutorialsActivity.class, intent).setup();
        TutorialsActivity first = controller.get();
        idle();
        // Four pages in all; the register button stays hidden until the last page.
        assertEquals(4, first.vpTutorials.getAdapter().getCount());
        assertEquals(View.GONE, first.findViewById(R.id.btRegister).getVisibility());

        // Tapping the page image advances the pager by one page, and the dot group follows to
        // rbTutorial2.
        first.vpTutorials.findViewById(R.id.ivTutorial).performClick();
        assertEquals(1, first.vpTutorials.getCurrentItem());
        assertEquals(R.id.rbTutorial2, ((RadioGroup) first.findViewById(R.id.rgTutorials)).getCheckedRadioButtonId());

        // Recreated, as on a rotation: its own pager is wired and keeps the page.
        TutorialsActivity tutorials = controller.recreate().get();
        idle();
        RadioGroup dots = (RadioGroup) tutorials.findViewById(R.id.rgTutorials);
        Button register = (Button) tutorials.findViewById(R.id.btRegister);
        // The recreated activity's pager field must refer to its own view, not the destroyed
        // instance's. Otherwise the clicks below would move a pager that is no longer shown.
        assertSame(tutorials.findViewById(R.id.vpTutorials), tutorials.vpTutorials);
        assertEquals(1, tutorials.vpTutorials.getCurrentItem());
        tutorials.vpTutorials.findViewById(R.id.ivTutorial).performClick();
        assertEquals(2, tutorials.vpTutorials.getCurrentItem());

        // Checking a dot moves the pager. On the last page (index 3) the register button shows and
        // the dots hide, and stepping back to page 3 reverses both.
        dots.check(R.id.rbTutorial4);
        assertEquals(3, tutorials.vpTutorials.getCurrentItem());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(converted(R.string.bt_register), register.getText().toString());
        // Back from the last page hides it again.
        dots.check(R.id.rbTutorial3);
        assertEquals(View.GONE, register.getVisibility());
        assertEquals(View.VISIBLE, dots.getVisibility());
        dots.check(R.id.rbTutorial4);
        // In register mode, the button finishes the tutorials activity.
        register.performClick();
        assertTrue(tutorials.isFinishing());
    }
}
