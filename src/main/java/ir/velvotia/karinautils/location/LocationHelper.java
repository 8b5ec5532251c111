/*
 * Registers this object for updates from whichever of the GPS and network providers the device
 * has, reports at once whether any of them is enabled, and then forwards fixes and enable or
 * disable changes to its one CurrentLocationListener, tracking which providers are on in a set.
 */
package ir.velvotia.karinautils.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks for location updates from the GPS and network providers and hands them to the listener.
 */
public class LocationHelper implements LocationListener {
    private CurrentLocationListener listener;
    private final Set<String> enabledProviders = new HashSet<>();

    public LocationHelper(Activity activity, CurrentLocationListener listener) {
        this.listener = listener;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                // Minimum time and distance of 0 pass every fix on; a provider that is present but
                // off is still registered, so its later enabling is heard here.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
                if (locationManager.isProviderEnabled(provider)) enabledProviders.add(provider);
            }
        }
        if (!enabledProviders.isEmpty()) {
            listener.onProviderAvailable();
        } else {
            listener.onProviderUnavailable();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // The set ignores a repeat, but the listener hears onProviderAvailable on every enable.
        enabledProviders.add(provider);
        listener.onProviderAvailable();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Unavailable only once neither provider is enabled.
        enabledProviders.remove(provider);
        if (enabledProviders.isEmpty()) listener.onProviderUnavailable();
    }
}
