package ir.velvotia.karinautils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import ir.velvotia.karinautils.farsi.Farsi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers shared by the library and the app: connection state, the no-connection dialog,
 * the installed version, closing the activity, opening a website and URL encoding.
 */
public class Utils {

    /**
     * True only when an active network exists and is connected; a network that is still connecting
     * counts as no connection.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user that there is no connection; with exit true, closing the dialog also closes
     * the activity.
     */
    public static void showNoInternetConnectionDialog(final Context context, boolean exit) {
        // The message goes through Farsi.Convert, so it shows joined even where the system does
        // not shape Persian.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(Farsi.Convert(context.getString(R.string.no_internet_connection)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (exit) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // exit casts the context, so with exit true the context must be an Activity.
                    exit(context);
                }
            });
        }
        dialog.show();
    }

    public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * The context must be an Activity; any other Context throws ClassCastException.
     */
    public static void exit(Context context) {
        ((Activity) context).finish();
    }

    public static void openWebsite(Context context, int urlResId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlResId))));
    }

    /**
     * This encodes a query component, not a whole URL: a space becomes "+" and "/" becomes "%2F".
     */
    public static String encodeURL(String url) throws UnsupportedEncodingException {
        return URLEncoder.encode(url, "UTF-8");
    }
}
