/*
 * Loads remote images into Android views and saves them to files using Picasso. The load overloads
 * pass requests to Picasso's into(ImageView, Callback), hiding a ProgressBar in either callback
 * and then notifying an optional ImageDownloaderListener. The download overloads take the decoded
 * bitmap through a Target and write it as JPEG on a new thread. The loadWithTransformation methods
 * fetch synchronously with get() on a worker thread, apply the ImageTools transform chosen by
 * TransformationType and post the result with runOnUiThread. No state is kept between calls, and
 * methods that touch a ProgressBar directly must run on the UI thread.
 */
package ir.velvotia.karinautils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every member is static and the class keeps no fields, so calls share no state of their own and
 * each call starts an independent request.
 */
public class ImageDownloader {



    /**
     * Simple image loader, loads the image into the ImageView.
     * @param ctx activity context
     * @param url of image
     * @param img ImageView to embed bitmap in
     */
    public static void load(Context ctx, final String url, final ImageView img) {
        // into(img) returns at once and Picasso sets the bitmap later; nothing here reports
        // success or failure, so callers that need to know should use an overload with a
        // ProgressBar or listener.
        Picasso.with(ctx).load(Uri.parse(url)).into(img);
    }

    /**
     * load image, this method shows loading progressbar until download finishes
     * @param ctx
     * @param img
     * @param prg
     * @param url
     */
    public static void load(Context ctx,final String url, final ImageView img, final ProgressBar prg) {
        // The bar is shown before the request is submitted and hidden in both callbacks, so it is
        // visible while Picasso is working; since prg is changed directly here, this overload must
        // be called on the UI thread, where Android allows view changes.
        prg.setVisibility(View.VISIBLE);
        // The Callback is the only way this code learns that the load has finished; it does not
        // affect what Picasso draws into img.
        Picasso.with(ctx).load(Uri.parse(url)).into(img,new Callback() {
            @Override
            public void onSuccess() {
                //call when image load done
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // Hiding the bar on error as well means a bad URL or network failure ends the
                // spinner just as a success does.
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * load image, this method shows loading progressbar until download finishes
     * @param ctx activity context
     * @param url Address URL / or URI
     * @param img ImageView to embed bitmap in
     * @param prg Progressbar for indeterminate loading anim
     * @param errorDrawableResource set your bitmap to ImageView if image download failed
     */
    public static void load(Context ctx,final String url, final ImageView img, final ProgressBar prg,final int errorDrawableResource) {
        prg.setVisibility(View.VISIBLE);
        // error(errorDrawableResource) makes Picasso put that resource into img itself when the
        // load fails, so the Callback only has to hide the bar.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).into(img,new Callback() {
            @Override
            public void onSuccess() {
                //call when image load done
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);

            }
        });
    }

    /**
     * load image, this method shows loading progressbar until download finishes
     * @param ctx activity context
     * @param url Address URL / or URI
     * @param img ImageView to embed bitmap in
     * @param prg Progressbar for indeterminate loading anim
     * @param errorDrawableResource set your bitmap to ImageView if image download failed
     * @param listener getting callback from image downloader
     */
    public static void load(Context ctx, final String url, final ImageView img, final ProgressBar prg, final int errorDrawableResource, final ImageDownloaderListener listener) {
        // listener may be null: both calls to it are guarded, so null makes this behave like the
        // overload without a listener.
        prg.setVisibility(View.VISIBLE);
        // As in the overload above, Picasso sets the error drawable itself; this Callback hides
        // the bar and relays the outcome.
        Picasso.with(ctx).load(Uri.parse(url)).error(errorDrawableResource).into(img,new Callback() {
            @Override
            public void onSuccess() {
                //call when image load done
                prg.setVisibility(View.GONE);
                // onSuccess and onError run after the bar is hidden, from inside Picasso's
                // Callback.
                if(listener!=null)
                    listener.onSuccess();
            }

            @Override
            public void onError() {
                prg.setVisibility(View.GONE);
                if(listener!=null)
                    listener.onError();
            }
        });
    }

    /**
     * Simple image downloader, use this method when you want to download a Image File with fixed name.
     * then image will be storage on disk,but this method wont apply any effect or transformation
     * @param ctx activity context
     * @param fileFullPathWithName file path that you want to storage the file on it
     * @param url of image
     */
    public static void download(Context ctx,final String url,final  String fileFullPathWithName) {
        // This try only guards building and submitting the request on the calling thread; download
        // and write failures happen later, in the Target and the writer thread, and never reach
        // this catch.
        try {
            // A Target receives the decoded bitmap instead of an ImageView, which lets the data be
            // written to a file rather than shown.
            Target t = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Compression and file I/O run on a new thread so they do not block the thread
                    // that delivers onBitmapLoaded; one thread is started per loaded bitmap.
                    new Thread(new Runnable() {
                        @Override
                        public void run(){
                            File file;
                            FileOutputStream ostream;
                            file = new File(fileFullPathWithName);
                            try {
                                // createNewFile returns false for an existing file and that result
                                // is ignored; the FileOutputStream below then truncates it, so any
                                // file already at the path is overwritten. A missing parent
                                // directory makes this throw IOException, which the catch below
                                // only logs.
                                file.createNewFile();
                                ostream = new FileOutputStream(file);
                                try {
                                    // 75 is the JPEG quality on Bitmap.compress's 0 to 100 scale;
                                    // the output is always JPEG whatever the file's extension, and
                                    // JPEG keeps no transparency.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG,75,ostream);
                                } finally {
                                    // close sits in finally so the file handle is released even if
                                    // compress throws; an exception from close goes to the catch
                                    // below.
                                    ostream.close();
                                }
                            } catch (Exception e) {
                                // The error is only logged; this overload has no way to report it
                                // to the caller.
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

                // Empty, so a failed download is dropped and the caller receives no sign of it; no
                // file is created in that case.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                // No placeholder applies when the target is a file, so there is nothing to
                // prepare.
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The download runs asynchronously and this method returns before the file exists, so
            // the path cannot be read right after the call; with no listener, nothing signals when
            // it can.
            Picasso.with(ctx).load(Uri.parse(url)).into(t);
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Simple image downloader, use this method when you want to download a Image File with fixed name.
     * then image will be storage on disk,but this method wont apply any effect or transformation
     * @param ctx activity context
     * @param fileFullPathWithName file path that you want to storage the file on it
     * @param url of image
     * @param listener get callback from download state
     */
    public static void download(Context ctx,final String url,final  String fileFullPathWithName,
                                final ImageDownloaderListener listener) {
        // Runs the same steps as the overload without a listener but reports each outcome;
        // listener must be non-null, since none of the calls to it here is guarded.
        try {
            Target t = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    new Thread(new Runnable() {
                        @Override
                        public void run(){
                            File file;
                            FileOutputStream ostream;
                            file = new File(fileFullPathWithName);
                            try {
                                // An existing file at the path is overwritten, as in the overload
                                // without a listener; a missing parent directory ends in onError.
                                file.createNewFile();
                                ostream = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG,75,ostream);
                                } finally {
                                    ostream.close();
                                }
                                // onSuccess runs on the writer thread, only after close, so the
                                // file is complete when it fires; a listener that updates views
                                // must post to the UI thread itself. If onSuccess throws an
                                // Exception, the catch below calls onError as well.
                                listener.onSuccess();
                            } catch (Exception e) {
                                // A write failure is reported on the same writer thread.
                                e.printStackTrace();
                                listener.onError();
                            }
                        }
                    }).start();

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download is reported from Picasso's callback, while write results
                    // come from the writer thread, so the listener can be called on either thread
                    // depending on where the failure happened.
                    listener.onError();

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Returns before either callback fires; the listener is the only completion signal.
            Picasso.with(ctx).load(Uri.parse(url)).into(t);
        }catch (Exception e){e.printStackTrace();}
    }



    /**
     * Each case starts its own thread that fetches the bitmap synchronously, applies one
     * ImageTools transform and posts the result to the UI thread; the cases differ only in the
     * transform. Nothing reports completion, and on a failed download img keeps what it showed
     * before.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, TransformationType type){
        // The outer try sees only failures on the calling thread, for example a null type, which
        // makes the switch throw NullPointerException; exceptions inside the worker threads never
        // reach it.
        try {
            // Each case starts one worker thread and returns, so the method itself never waits for
            // the image.
            switch (type){
                case ELIPSE_IMAGE:
                    // Nothing ties the thread to img, so when one ImageView is passed to several
                    // calls, the download that finishes last decides the image shown, whatever
                    // order the calls were made in.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // get() blocks until the image is fetched and decoded, which is
                                // why it runs on a worker thread instead of the caller's; it
                                // declares IOException, which this code treats as the failure
                                // signal.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                // View changes must happen on the UI thread, so the result is set
                                // through runOnUiThread; bmp is final so the inner Runnable can
                                // capture it.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The transform itself runs inside this UI runnable, not
                                        // on the worker, so its cost is paid on the UI thread.
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                    }
                                });

                            } catch (IOException e) {
                                // Only IOException is handled, and only by logging; img is not
                                // cleared.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case WALL_ROUNDED_IMAGE:
                    // WALL_ROUNDED_IMAGE and the cases after it repeat the ELIPSE_IMAGE block with
                    // only the ImageTools call changed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case ROUNHDED_CORNER_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is the only transform given an extra argument, a
                                        // fixed 20 that every rounded-corner call in this class
                                        // uses.
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp,20));
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case MONO_CHROME_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                    default:break;
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Same per-type flow as the overload above, plus a ProgressBar shown on the calling thread and
     * hidden on the UI thread once the image is set or get() throws IOException.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img,final ProgressBar prg,
                                              final TransformationType type){
        try {
            // The bar is shown before the switch, so a failure in the switch itself leaves a
            // visible bar for the outer catch to hide; prg is changed directly, so call this on
            // the UI thread.
            prg.setVisibility(View.VISIBLE);
            // As in the overload above, each case starts one worker thread, so the method returns
            // while the bar is still showing.
            switch (type){
                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // IOException is the only exception type this worker handles, so
                                // the bar is hidden only on success or in that case.
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        // Hiding the bar in the same runnable that sets the bitmap
                                        // makes the image and the end of loading appear together.
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                // The worker thread cannot change prg itself, so the hide on
                                // failure is posted to the UI thread like the success path.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case WALL_ROUNDED_IMAGE:
                    // The remaining cases match ELIPSE_IMAGE except for the ImageTools call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case ROUNHDED_CORNER_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp,20));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case MONO_CHROME_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:break;
            }
        }catch (Exception e){e.printStackTrace();
            // Called on the UI thread as required, runOnUiThread runs this at once instead of
            // queuing it. Example: a null type throws NullPointerException at the switch after the
            // bar was shown, and this hides it again.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    prg.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * The error drawable is shown when the download fails, or when the call itself throws.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img,final ProgressBar prg,
                                              final int errorDrawableResource,
                                              final TransformationType type){
        // Unlike the load overloads, this path does not use Picasso's error(); the drawable is set
        // by hand with setImageResource in the UI runnables for the failure cases.
        try {
            prg.setVisibility(View.VISIBLE);
            switch (type){
                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                // On a failed fetch the log comes first, then the bar and error
                                // drawable change together on the UI thread.
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        // The error drawable replaces whatever img showed before
                                        // the call, and is set after the bar is hidden in the same
                                        // UI runnable.
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case WALL_ROUNDED_IMAGE:
                    // The remaining cases differ from ELIPSE_IMAGE only in the ImageTools call;
                    // each sets the same error drawable on failure.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case ROUNHDED_CORNER_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp,20));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case MONO_CHROME_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:break;
            }
        }catch (Exception e){e.printStackTrace();
            // A synchronous failure, such as a null type, gets the same hidden bar and error
            // drawable as a failed download, so img ends in one state either way.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    img.setImageResource(errorDrawableResource);
                }
            });
        }
    }
    /**
     * The listener is optional. It is called on the UI thread after the bar is hidden, and on a
     * failed download after the error drawable is shown.
     */
    public static void loadWithTransformation(final Activity ctx, final String url, final ImageView img, final ProgressBar prg,
                                              final int errorDrawableResource,
                                              final TransformationType type, final ImageDownloaderListener
                                                      listener){
        // Same as the overload above, with listener told last in each UI runnable; a null listener
        // is allowed since every call to it is checked.
        try {
            prg.setVisibility(View.VISIBLE);
            // The listener is called only from the UI runnables or the outer catch; a runtime
            // exception other than IOException inside a worker thread reaches neither, so the
            // listener is not called then.
            switch (type){
                case ELIPSE_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getElipseImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        // The listener fires after the bitmap is set and the bar
                                        // hidden, so it sees the final view state.
                                        if(listener!=null)
                                            listener.onSuccess();
                                    }
                                });

                            } catch (IOException e) {
                                // On failure the error drawable and the listener call are posted
                                // together, so the listener runs with the error drawable already
                                // set.
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                        // onError receives no exception; the cause is only printed
                                        // to the log.
                                        if(listener!=null)
                                            listener.onError();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case WALL_ROUNDED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getWallRoundedImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if(listener!=null)
                                            listener.onSuccess();
                                    }
                                });

                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                        if(listener!=null)
                                            listener.onError();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case FULLY_CIRCLED_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getFullyCircledImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if(listener!=null)
                                            listener.onSuccess();
                                    }
                                });

                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                        if(listener!=null)
                                            listener.onError();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case ROUNHDED_CORNER_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getRoundedCornerBitmap(bmp,20));
                                        prg.setVisibility(View.GONE);
                                        if(listener!=null)
                                            listener.onSuccess();
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                        if(listener!=null)
                                            listener.onError();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                case MONO_CHROME_IMAGE:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img.setImageBitmap(ImageTools.getMonoChromeImage(bmp));
                                        prg.setVisibility(View.GONE);
                                        if(listener!=null)
                                            listener.onSuccess();
                                    }
                                });

                            } catch (IOException e) {
                                ctx.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prg.setVisibility(View.GONE);
                                        img.setImageResource(errorDrawableResource);
                                        if(listener!=null)
                                            listener.onError();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                default:break;
            }
        }catch (Exception e){e.printStackTrace();
            // Posts the same cleanup as a failed download; unlike the worker paths, the listener
            // call below is outside this runnable.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                    img.setImageResource(errorDrawableResource);
                }
            });
            // This onError runs on the calling thread right after runOnUiThread, not inside the
            // runnable. On the UI thread the runnable has already run, so the error drawable is in
            // place; from another thread the listener can fire before the view changes.
            if(listener!=null)
                listener.onError();
        }
    }



    /**
     * Variant with no TransformationType: it always applies getFullyCircledImageWithWhiteBorder
     * and shows prg while the worker thread fetches. A failed download only hides the bar; img
     * keeps its previous image and no error is reported.
     */
    public static void loadWithTransformationWithWhiteBorder(final Activity ctx, final String url, final ImageView img
            ,final ProgressBar prg){
        try {
            // The bar is made visible on the calling thread before the worker starts, so this must
            // be called on the UI thread.
            prg.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // As in loadWithTransformation, get() blocks, so the fetch must stay on
                        // this worker thread.
                        final Bitmap bmp = Picasso.with(ctx).load(Uri.parse(url)).get();
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The transform runs on the UI thread inside this runnable, as in
                                // the other transformation methods.
                                img.setImageBitmap(ImageTools.getFullyCircledImageWithWhiteBorder(bmp));
                                prg.setVisibility(View.GONE);
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The failure hide is posted because the worker thread may not change prg.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prg.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }catch (Exception e){e.printStackTrace();
            // Reached only when code on the calling thread throws, such as showing the bar or
            // starting the thread; the bar is hidden again so it does not keep spinning.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prg.setVisibility(View.GONE);
                }
            });
        }
}

}
