/*
 * Checks, off the main thread, whether any installed package's name contains a given text, then
 * reports the answer on the main thread. doInBackground sets the appInstalled flag, and
 * onPostExecute reads it afterwards to choose between onFound and onNotFound.
 */
package ir.velvotia.karinautils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class PackageTools extends AsyncTask<Void, Void, Void> {
    private Context ctx;
    private String pn;
    /**
     * Stays false unless a match is found, so a failed package query also ends in onNotFound.
     */
    private boolean appInstalled = false;
    private AfterFoundListener listener = null;

    public PackageTools(Context _ctx, String _pn, AfterFoundListener _listener) {
        ctx = _ctx;
        pn = _pn;
        listener = _listener;
    }

    @Override
    protected Void doInBackground(Void... v) {
        PackageManager pm = ctx.getPackageManager();
        try {
            List<PackageInfo> packList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo packInfo : packList) {
                // This is a substring test, not equality: pn "com.example" also matches
                // "com.example.app", and an empty pn matches the first package listed.
                if (packInfo.packageName.contains(pn)) {
                    appInstalled = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // With a null listener neither branch runs and the result is dropped.
        if (appInstalled && listener != null) {
            listener.onFound();
        } else if (!appInstalled && listener != null) {
            listener.onNotFound();
        }
    }
}
