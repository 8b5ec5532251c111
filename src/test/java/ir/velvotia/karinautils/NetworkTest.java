/*
 * Robolectric tests run StreamCommunicator, UpdateManager and DownloadGooglePlayService against
 * local TestHost servers. Callbacks are recorded in heard, and what the host received is read from
 * its method, query, body and path fields. Each test starts an AboutActivity, serves a fixed byte
 * array as /app.apk and reports external storage as mounted. Update flows are judged by the
 * activity's next started activity: assertInstalls expects a view intent for the saved APK, and
 * assertWaitEnds expects the wait dialog to close with nothing started. disconnect() clears the
 * active network so the no-connection branches run.
 */
package ir.velvotia.karinautils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import ir.velvotia.TestHost;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.network.StreamCommunicator;
import ir.velvotia.karinautils.security.Security;
import ir.velvotia.karinautils.update.DownloadGooglePlayService;
import ir.velvotia.karinautils.update.UpdateManager;
import ir.velvotia.khoonyar.ui.AboutActivity;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static ir.velvotia.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The APK body; assertInstalls compares the saved file with these exact bytes.
     */
    private static final byte[] APK = "an apk's bytes".getBytes();
    private final List<String> heard = new ArrayList<>();
    private AboutActivity activity;
    private TestHost host;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        host = new TestHost(0).put("/app.apk", APK);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        host.close();
    }

    private void disconnect() {
        // With no active network info, the code under test sees no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * onStream adds the whole body to heard and returns streamRead. Returning false makes the
     * communicator retry the read and, after three tries, report a code error.
     */
    private StreamCommunicator.StreamCommunicatorListener listener(final boolean streamRead) {
        return new StreamCommunicator.StreamCommunicatorListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean onStream(InputStream inputStream) {
                // inputStreamToString joins lines without their line breaks, so a one-line body
                // comes back unchanged.
                heard.add(Security.inputStreamToString(inputStream).toString());
                return streamRead;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onNoInternetConnection() {
                heard.add("no connection");
            }

            @Override
            public void onCodeError(Exception e) {
                heard.add("code error");
            }

            @Override
            public void onServerError(Exception e) {
                heard.add("server error");
            }

            @Override
            public void onDone() {
                heard.add("done");
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    @Test
    public void streamCommunicatorGetsAndPostsFormParameters() throws Exception {
        host.put("/centres", "مراکز".getBytes("UTF-8"));
        List<BasicNameValuePair> parameters = Arrays.asList(new BasicNameValuePair("state", "تهران"), new BasicNameValuePair("page", "2"));
        // Constructing the communicator is enough to start the request.
        new StreamCommunicator(activity, host.url("/centres"), StreamCommunicator.StreamCommunicationType.get, parameters, listener(true));
        waitFor(() -> heard.contains("done"));
        assertEquals(Arrays.asList("مراکز", "done"), heard);
        assertEquals("GET", host.method);
        // GET sends the parameters as a query string, URL-encoded from UTF-8 and kept in the given
        // order.
        assertEquals("state=%D8%AA%D9%87%D8%B1%D8%A7%D9%86&page=2", host.query);

        new StreamCommunicator(activity, host.url("/centres"), StreamCommunicator.StreamCommunicationType.post, parameters, listener(true));
        // Four entries: the body and done from each of the two requests.
        waitFor(() -> heard.size() == 4);
        assertEquals("POST", host.method);
        // POST sends the same encoded form as the request body.
        assertEquals("state=%D8%AA%D9%87%D8%B1%D8%A7%D9%86&page=2", host.body);
    }

    @Test
    public void streamCommunicatorReportsServerCodeAndConnectionErrors() throws Exception {
        host.put("/centres", "x".getBytes());
        new StreamCommunicator(activity, host.url("/missing"), StreamCommunicator.StreamCommunicationType.get, null, listener(true));
        // A path the host has nothing for gives a server error, and done is not reported
        // afterwards.
        waitFor(() -> heard.contains("server error"));
        // A listener that cannot read the stream is a code error, after three tries.
        new StreamCommunicator(activity, host.url("/centres"), StreamCommunicator.StreamCommunicationType.get, null, listener(false));
        waitFor(() -> heard.contains("code error"));
        disconnect();
        new StreamCommunicator(activity, host.url("/centres"), StreamCommunicator.StreamCommunicationType.get, null, listener(true));
        waitFor(() -> heard.contains("no connection"));
        // No connection is reported without any body being read, and none of the error cases is
        // followed by done.
        assertEquals(Arrays.asList("server error", "x", "x", "x", "code error", "no connection"), heard);
    }

    /**
     * Waits for the installer's ACTION_VIEW and checks that it opens the downloaded APK.
     */
    private void assertInstalls() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The intent's data path names the downloaded file, whose bytes must equal APK.
        assertArrayEquals(APK, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
        // Saved in the app's own folder, where no other app can replace it before the install.
        assertTrue(intent.getData().getPath().startsWith(activity.getFilesDir().getPath()));
    }

    /**
     * Waits until the metadata at path was asked for and the wait dialog has closed, with nothing installed.
     */
    private void assertWaitEnds(TestHost server, String path) throws Exception {
        // The dialog is captured right after the update call returns and is watched until it is
        // hidden.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> path.equals(server.path) && !wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void badOrMissingMetadataEndsTheWaitWithoutInstalling() throws Exception {
        // Metadata with only two fields, the second of them not a number.
        host.put("/bad", "Khoonyar|two".getBytes());
        for (String path : new String[]{"/bad", "/missing"}) {
            // Both start() and appInstallerStart() must end the wait, for the bad metadata and for
            // the missing metadata alike.
            new UpdateManager(activity, host.url(path), true).start();
            assertWaitEnds(host, path);
            new UpdateManager(activity, host.url(path)).appInstallerStart();
            assertWaitEnds(host, path);
        }
        // A second host on the fixed port 18765 serves /gms/metadata.txt, the path the test
        // expects askToDownload's request to use.
        try (TestHost metadata = new TestHost(18765)) {
            for (byte[] body : new byte[][]{"Khoonyar|two".getBytes(), null}) {
                // The second pass puts null for the path instead of a body.
                metadata.put("/gms/metadata.txt", body);
                DownloadGooglePlayService.askToDownload(activity);
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertWaitEnds(metadata, "/gms/metadata.txt");
            }
        }
    }

    @Test
    public void updateManagerInstallsOnlyANewerVersion() throws Exception {
        // Version 2 / 1.1, pointing at the served APK, is newer, so start() installs it.
        host.put("/meta", ("Khoonyar|2|1.1|" + host.url("/app.apk") + "|faster").getBytes());
        new UpdateManager(activity, host.url("/meta"), true).start();
        assertInstalls();

        host.put("/same", ("Khoonyar|1|1.0|" + host.url("/app.apk") + "|same").getBytes());
        // Version 1 / 1.0, which the test treats as the current version, must not be installed.
        new UpdateManager(activity, host.url("/same")).start();
        waitFor(() -> "/same".equals(host.path));
        // An absence cannot be waited for, so the test gives the background work 500 ms, then runs
        // the main looper's queued tasks before checking.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // appInstallerStart installs whatever the metadata names.
        new UpdateManager(activity, host.url("/same")).appInstallerStart();
        assertInstalls();
    }

    @Test
    public void downloadGooglePlayServiceAsksThenDownloadsAndOpensTheInstaller() throws Exception {
        try (TestHost metadata = new TestHost(18765)) {
            // The metadata names Google Play services and points at the APK on the other host.
            metadata.put("/gms/metadata.txt", ("Google Play services|1|1.0|" + host.url("/app.apk") + "|maps").getBytes());
            DownloadGooglePlayService.askToDownload(activity);
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertInstalls();
            // After the installer is opened, the activity is finishing.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void downloadGooglePlayServiceWithoutConnectionSaysSo() {
        disconnect();
        DownloadGooglePlayService.askToDownload(activity);
        // The expected message is the resource string passed through Farsi.Convert.
        assertEquals(Farsi.Convert(activity.getString(R.string.no_internet_connection)),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }
}
