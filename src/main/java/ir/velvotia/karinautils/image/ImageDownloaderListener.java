/*
 * Callbacks that ImageDownloader invokes when a load or download succeeds or fails.
 */
package ir.velvotia.karinautils.image;

public interface ImageDownloaderListener {
    public void onSuccess();
    public void onError();
}
