/*
 * Robolectric tests load, transform and download a PNG served by a local TestHost, then check the
 * pixels that reach the ImageView or the saved file. start() resets Picasso's process-wide
 * singleton, builds an activity with an ImageView and a ProgressBar, and serves a 40 × 20
 * red-and-blue picture at /picture.png; stop() closes the host. The shared listener records
 * success or error, noting when an error arrives off the main thread. Tests poll heard with
 * waitFor because results arrive asynchronously. ImageTools shapes are checked directly on the
 * same picture.
 */
package ir.velvotia.karinautils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import ir.velvotia.TestHost;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.ImageDownloaderListener;
import ir.velvotia.karinautils.image.ImageTools;
import ir.velvotia.karinautils.image.TransformationType;
import ir.velvotia.khoonyar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static ir.velvotia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode draws real pixels, so getPixel checks and the PNG and JPEG round trips
 * reflect actual image content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    /**
     * Copy-on-write because onError can run off the main thread while the test thread reads the
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final ImageDownloaderListener listener = new ImageDownloaderListener() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onError() {
            // The recorded text shows which thread reported the error: failed loads are expected
            // to report on the main looper, failed file writes off it.
            heard.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread");
        }
    };
    private Activity activity;
    private ImageView image;
    private ProgressBar progress;
    private TestHost host;

    /**
     * A 40 x 20 picture, red on the left half and blue on the right.
     */
    private static Bitmap picture() {
        // Columns 0 to 19 are red and 20 to 39 blue, so any pixel with x of 20 or more, such as
        // (30, 10), is blue.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    @Before
    public void start() throws Exception {
        // Picasso keeps one instance for the process; each test has an application of its own.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        image = new ImageView(activity);
        progress = new ProgressBar(activity);
        // The picture is PNG-encoded at quality 100 and served from memory by a host made fresh
        // for each test.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        host = new TestHost(0).put("/picture.png", png.toByteArray());
    }

    @After
    public void stop() {
        host.close();
    }

    private Bitmap shown() {
        // Used only after successful loads, where the view is expected to hold a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void loadShowsTheImageAndHidesTheProgressBar() throws Exception {
        ImageDownloader.load(activity, host.url("/picture.png"), image, progress, R.drawable.marker, listener);
        // The progress bar is visible as soon as load returns, before any result.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> !heard.isEmpty());
        assertEquals("[success]", heard.toString());
        assertEquals(View.GONE, progress.getVisibility());
        // Pixel (30, 10) is in the blue half, so the image is shown with its left and right halves
        // in place.
        assertEquals(Color.BLUE, shown().getPixel(30, 10));
    }

    @Test
    public void loadOfAMissingImageShowsTheErrorDrawable() throws Exception {
        ImageDownloader.load(activity, host.url("/missing.png"), image, progress, R.drawable.marker, listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("[error]", heard.toString());
        assertEquals(View.GONE, progress.getVisibility());
        // After a failed load the view shows the marker resource that was passed to load.
        assertEquals(R.drawable.marker, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static Bitmap saved(File file) throws Exception {
        // A file shorter than 2 bytes counts as not ready, so waitFor keeps polling while the
        // download is still empty. Longer files must start with the JPEG marker bytes.
        if (file.length() < 2) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // JPEG, whatever the source was.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void downloadSavesTheImageAsJpeg() throws Exception {
        File plain = new File(activity.getCacheDir(), "plain.jpg");
        File heardOf = new File(activity.getCacheDir(), "heard.jpg");
        // One download without a listener and one with a listener. The wait covers both the
        // listener's success and the plain file having content.
        ImageDownloader.download(activity, host.url("/picture.png"), plain.getPath());
        ImageDownloader.download(activity, host.url("/picture.png"), heardOf.getPath(), listener);
        waitFor(() -> heard.contains("success") && saved(plain) != null);
        for (File file : new File[]{plain, heardOf}) {
            // Both files decode back to the source's 40 × 20 size.
            assertEquals(40, saved(file).getWidth());
            assertEquals(20, saved(file).getHeight());
        }
        // A file that can't be written is reported, on the writer's thread as success is.
        ImageDownloader.download(activity, host.url("/picture.png"), new File(activity.getCacheDir(), "none/x.jpg").getPath(), listener);
        // The target's folder none does not exist, so the write fails and the listener hears the
        // error away from the main thread.
        waitFor(() -> heard.contains("error off the main thread"));
    }

    @Test
    public void loadWithTransformationShowsTheShapedImage() throws Exception {
        ImageDownloader.loadWithTransformation(activity, host.url("/picture.png"), image, progress, R.drawable.marker,
                TransformationType.FULLY_CIRCLED_IMAGE, listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals("[success]", heard.toString());
        assertEquals(View.GONE, progress.getVisibility());
        // Width 20 is the shorter side of the 40 × 20 picture, and corner (0, 0), outside the
        // circle, is fully transparent.
        assertEquals(20, shown().getWidth());
        assertEquals(0, Color.alpha(shown().getPixel(0, 0)));

        ImageDownloader.loadWithTransformationWithWhiteBorder(activity, host.url("/picture.png"), image, progress);
        // This call has no listener, so the test waits on the view: pixel (10, 1), near the top of
        // a 20-pixel circle, turns white once the bordered image is shown.
        waitFor(() -> image.getDrawable() != null && shown().getPixel(10, 1) == Color.WHITE);
        assertEquals(0, Color.alpha(shown().getPixel(0, 0)));
    }

    @Test
    public void loadWithTransformationOfAMissingImageReportsTheError() throws Exception {
        ImageDownloader.loadWithTransformation(activity, host.url("/missing.png"), image, progress, R.drawable.marker,
                TransformationType.MONO_CHROME_IMAGE, listener);
        // The test waits for both the error and the hidden progress bar, since the two need not
        // happen at the same moment.
        waitFor(() -> !heard.isEmpty() && progress.getVisibility() == View.GONE);
        assertEquals("[error]", heard.toString());
        assertEquals(R.drawable.marker, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Clearing the view lets the next wait see the marker set anew, rather than the one left
        // by the failed load above.
        image.setImageDrawable(null);
        ImageDownloader.loadWithTransformation(activity, host.url("/missing.png"), image, progress, R.drawable.marker,
                TransformationType.ELIPSE_IMAGE);
        waitFor(() -> image.getDrawable() != null);
        // A failed transformed load without a listener still shows the marker.
        assertEquals(R.drawable.marker, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageToolsKeepTheShapeAndClearTheRest() {
        Bitmap picture = picture();
        // Each shape: inside kept, outside transparent.
        Bitmap ellipse = ImageTools.getElipseImage(picture);
        // (5, 10) is just inside the ellipse's left edge, while (3, 2) lies in the corner outside
        // it.
        assertEquals(Color.RED, ellipse.getPixel(5, 10));
        assertEquals(0, Color.alpha(ellipse.getPixel(3, 2)));
        Bitmap wall = ImageTools.getWallRoundedImage(picture);
        assertEquals(Color.RED, wall.getPixel(10, 1));
        assertEquals(0, Color.alpha(wall.getPixel(1, 1)));
        Bitmap corners = ImageTools.getRoundedCornerBitmap(picture, 4);
        assertEquals(Color.RED, corners.getPixel(4, 1));
        assertEquals(0, Color.alpha(corners.getPixel(0, 0)));
        Bitmap circle = ImageTools.getFullyCircledImage(picture);
        // The circle is cut to 20 × 20 and keeps both colours: red left of its middle, blue right
        // of it.
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        assertEquals(Color.RED, circle.getPixel(5, 10));
        assertEquals(Color.BLUE, circle.getPixel(15, 10));
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        Bitmap ringed = ImageTools.getFullyCircledImageWithWhiteBorder(picture);
        // (10, 1) lies on the white ring and (8, 10) inside it, still red.
        assertEquals(Color.WHITE, ringed.getPixel(10, 1));
        assertEquals(Color.RED, ringed.getPixel(8, 10));
        // Greyscale: the same size, equal channels.
        Bitmap mono = ImageTools.getMonoChromeImage(picture);
        assertEquals(40, mono.getWidth());
        int grey = mono.getPixel(30, 10);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }
}
