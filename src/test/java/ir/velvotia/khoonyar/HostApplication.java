package ir.velvotia.khoonyar;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

/**
 * The test host's application (robolectric.properties). AppCompat 23.2.1 wraps each activity's
 * resources in TintResources, whose constructor takes the JVM's system class loader for drawables
 * named by class, such as an indeterminate ProgressBar's. On a device that loader holds the
 * framework; under Robolectric it does not, so each activity's resources get the framework's.
 */
public class HostApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once here, so every activity the tests build gets the loader change below,
        // including activities built directly with Robolectric.buildActivity.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Points this activity's resources at the loader that loaded Resources, which under
        // Robolectric holds the framework's classes, so drawables named by class can be found.
        ReflectionHelpers.setField(Resources.class, activity.getResources(), "mClassLoader",
                Resources.class.getClassLoader());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
