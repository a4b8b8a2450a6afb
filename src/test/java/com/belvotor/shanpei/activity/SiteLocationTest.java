/*
 * Checks SiteActivity's location start-up and its title before any position is known. Each test
 * logs the courier in and builds the screen with COMPANY_ID "C1". The location client is created
 * only once onRequestPermissionsResult reports the permissions granted. Until a position has
 * arrived, clicking the title starts nothing.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.belvotor.shanpei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SiteLocationTest {

    /** On a first run the site picker asks for location and starts it once the courier allows. */
    @Test
    public void locationStartsWhenThePermissionsAreGranted() {
        loginAs(server(), COURIER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteActivity.class).putExtra("COMPANY_ID", "C1");
        SiteActivity sites = Robolectric.buildActivity(SiteActivity.class, intent).setup().get();
        // The permissions have only been asked for, not granted, so no client exists yet.
        assertNull(sites.mLocationClient);

        ShadowActivity.PermissionsRequest asked = shadowOf(sites).getLastRequestedPermission();
        // Granting on the application shadow lets the activity's own permission checks pass;
        // Robolectric does not invoke the callback, so the test calls it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        sites.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertNotNull(sites.mLocationClient);
    }

    /** Before any fix the title opens no site: the courier's city is not known yet. */
    @Test
    public void titleBeforeAnyFixOpensNoSite() {
        loginAs(server(), COURIER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteActivity.class).putExtra("COMPANY_ID", "C1");
        SiteActivity sites = Robolectric.buildActivity(SiteActivity.class, intent).setup().get();
        final ListView cities = sites.findViewById(R.id.country_lvcountry);
        // Waits for the three cities the StubServer returns, so the screen has loaded before the
        // title is clicked.
        waitFor(() -> cities.getAdapter() != null && cities.getCount() == 3);
        // Takes the permission screen off, so the next check sees only what the title click
        // starts.
        shadowOf(sites).getNextStartedActivityForResult(); // the permission request
        sites.findViewById(R.id.title).performClick();
        assertNull(shadowOf(sites).getNextStartedActivityForResult());
    }
}
