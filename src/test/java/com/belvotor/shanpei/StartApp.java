/*
 * Builds whatever activity the manifest names as launcher, against a freshly reseeded stub server,
 * and prints the base URL and every visible text. It asserts nothing; it only shows what the first
 * screen renders once its network replies have landed.
 */
package com.belvotor.shanpei;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on its host, Robolectric: the stub server, then the manifest's launcher activity,
 * and prints the texts the screen shows. Run with {@code mvn -q test -Dtest=StartApp}; the plain
 * test run skips it (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before their texts are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // A fixed settle rather than waitFor, because there is no condition to wait on; replies
        // arriving after 500 ms are not reflected in the printed texts.
        TestSupport.settle(500);
        System.out.println("== " + launcher.getSimpleName() + " (server " + Constants.Url.BASEURL + ")");
        for (String text : TestSupport.texts(activity)) {
            System.out.println(text);
        }
    }
}
