package ir.velvotia.karinautils.location;

import android.location.Location;

/**
 * What LocationHelper reports: whether a provider can be used, and each new location.
 */
public interface CurrentLocationListener {
    /**
     * Can come again while already available, once for each provider enabled.
     */
    void onProviderAvailable();

    void onProviderUnavailable();

    void onLocationChanged(Location location);
}
