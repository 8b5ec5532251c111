/*
 * Stand-in for Google Play services (com.google.android.gms), with only the members this app
 * calls. No machine here has the Play services app or its map renderer; see README.md.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

    /**
     * SUCCESS when the Play services package is installed, else SERVICE_MISSING.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // This only checks that the package is present, unlike Play services, which also
            // checks its version.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
