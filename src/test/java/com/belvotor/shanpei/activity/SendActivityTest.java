/*
 * Drives SendActivity, the courier's delivery list, against a StubServer and checks it only
 * through the rows the adapter renders. Each test logs the courier in, then builds the screen,
 * usually through open(). open() grants the location permissions the screen asks for and waits
 * until distances show. moveTo sets the device position before a build or a pull-to-refresh, so
 * the sort order can be checked for a known point. The row and codes helpers skip the list's
 * header row and are shared with SignActivityTest. A static URL swapped for one test is always put
 * back in a finally block, because later tests read the same field.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.moveTo;
import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The delivery list: distances, search, refresh, scan filter, calls and the map of a row. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    /**
     * Application shadow target: permissions are granted on it so the activity's own checks pass.
     */
    private Application app;
    /**
     * Set only by open(), so a test can drive the lifecycle of the same activity it inspects.
     */
    private ActivityController<SendActivity> controller;

    @Before
    public void setUp() {
        // The courier must be logged in before any activity is built, since each screen loads its
        // list as it is created.
        StubServer server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        app = RuntimeEnvironment.getApplication();
        // Where bill B2001 goes
        moveTo(31.2030, 121.6050);
    }

    @Test
    public void listIsSortedByDistanceSearchedAndRefreshedAtTheNewPosition() {
        SendActivity activity = open();
        // Standing at B2001's destination puts SP100200001 first, and the other rows follow by
        // ascending distance.
        assertEquals(Arrays.asList("SP100200001", "SP100200004", "SP100200002", "SP100200003"), codes(activity));
        // Distances show in kilometres with two decimals, for example 1.01km for the second row.
        assertEquals("1.01km", text(row(activity, 1).findViewById(R.id.tv_distance)));

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("晨晖");
        // Only SP100200002's address contains the search term, so the filter matches address text.
        assertEquals(Arrays.asList("SP100200002"), codes(activity));
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("");
        // Clearing the term brings all four rows back, so filtering hides rows without removing
        // them from the loaded data.
        assertEquals(4, codes(activity).size());

        // Where bill B2002 goes
        moveTo(31.2100, 121.6200);
        // The pull reads the new position and reloads; the result arrives later, so the next step
        // waits for it.
        pullToRefresh(activity);
        TestSupport.waitFor(() -> codes(activity).get(0).equals("SP100200002"));
        // Seen from B2002's destination, SP100200002 now leads and SP100200003 stays the farthest.
        assertEquals(Arrays.asList("SP100200002", "SP100200001", "SP100200004", "SP100200003"), codes(activity));
        assertEquals("4.41km", text(row(activity, 3).findViewById(R.id.tv_distance)));
    }

    @Test
    public void courierWithNothingToDeliverSeesTheEmptyState() {
        // This number has no bills on the StubServer, so the list comes back empty.
        TestSupport.loginAs(TestSupport.server(), "13800000002");
        // Built without open(), because open() waits for four rows.
        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_send_no).getVisibility() == View.VISIBLE);
        // With nothing to deliver the scan button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.send_to_scan).getVisibility());
        assertTrue(codes(activity).isEmpty());
    }

    @Test
    public void aListReplyWithoutDataLeavesSearchAndScanWorking() {
        // Saved so the finally block can restore the shared static.
        String url = Constants.Url.PAI_SONG;
        // The exists call answers result "true" with no data
        Constants.Url.PAI_SONG = Constants.Url.ExistsOrder;
        try {
            SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
            // A reply without data has nothing visible to wait for, so the looper is only given
            // time to settle.
            TestSupport.settle(500);
            // Drops the permission request started at creation, so the next check sees only what
            // the scan click starts.
            shadowOf(activity).clearNextStartedActivities();
            ((EditText) activity.findViewById(R.id.searchEditText)).setText("晨晖");
            activity.findViewById(R.id.send_to_scan).performClick();
            // With no list loaded, a scan click starts nothing and the search text change does not
            // throw.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertTrue(codes(activity).isEmpty());
        } finally {
            Constants.Url.PAI_SONG = url;
        }
    }

    @Test
    public void scannedBillNarrowsTheListAndAnUnknownCodeIsRefused() {
        SendActivity activity = open();
        activity.findViewById(R.id.send_to_scan).performClick();
        // The scanner is started for a result, and its request code is taken from this intent
        // below.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("index", 0));

        // A code that is not among the listed bills is refused with a toast, and all four rows
        // stay.
        shadowOf(activity).receiveResult(scan, 500, new Intent().putExtra("scan", "SP999999999"));
        assertEquals("请扫描已领件哦", ShadowToast.getTextOfLatestToast());
        assertEquals(4, codes(activity).size());

        // A code that is in the list narrows it to that single row.
        shadowOf(activity).receiveResult(scan, 500, new Intent().putExtra("scan", "SP100200003"));
        assertEquals(Arrays.asList("SP100200003"), codes(activity));
    }

    @Test
    public void mapOfARowGetsThatRowsStopAfterReloadAndSearch() {
        SendActivity activity = open();
        // Row 2 at B2001's destination is SP100200002, whose stop is B2002's coordinates.
        row(activity, 2).findViewById(R.id.rl_navigation).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), map.getComponent().getClassName());
        // The map gets parallel lists indexed by position, so position must match the row's place
        // in the lists it sends.
        int position = map.getIntExtra("position", -1);
        assertEquals(2, position);
        // Locations travel as "longitude,latitude" strings.
        assertEquals("121.6200,31.2100", map.getStringArrayListExtra("locationList").get(position));
        assertEquals("8", map.getStringArrayListExtra("weightList").get(position));
        assertEquals("上海市浦东新区晨晖路1000号", map.getStringArrayListExtra("addressList").get(position));
        // The distance list carries all four rows, not just the clicked one.
        assertEquals(4, map.getStringArrayListExtra("distanceList").size());

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("高科");
        // After the search the only row is index 0, so the map must send that row's address and
        // not the first address of the unfiltered list.
        row(activity, 0).findViewById(R.id.rl_navigation).performClick();
        map = shadowOf(activity).getNextStartedActivity();
        assertEquals("上海市浦东新区高科中路2000号",
                map.getStringArrayListExtra("addressList").get(map.getIntExtra("position", -1)));
    }

    @Test
    public void callAsksForThePermissionThenDialsTheRecipient() {
        SendActivity activity = open();
        row(activity, 0).findViewById(R.id.iv_call).performClick();
        // The confirm dialog shows a masked number, and the full number only appears in the dial
        // intent.
        assertEquals("139****0001", text(ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_title)));

        // Without CALL_PHONE, the first confirm asks for the permission instead of calling.
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission screen, and no call
        shadowOf(activity).getNextStartedActivity();
        // Once the permission screen is taken off, nothing else was started, so no call was
        // placed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same dialog is confirmed again once the permission is held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent carries the recipient's full number.
        assertEquals("tel:13922220001", call.getDataString());
    }

    @Test
    public void refreshingLeavesNoLocationClientRunningOnceTheScreenIsGone() {
        SendActivity activity = open();
        // Two pulls in a row, so any location client started per refresh must also be stopped.
        pullToRefresh(activity);
        pullToRefresh(activity);
        // Tears the screen down fully before time is advanced.
        controller.pause().stop().destroy();
        // Past the refresh header's 2 s timer: nothing may be left to run, such as a fix every 300 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A zero next-task time means the main looper has nothing queued: no refresh timer and no
        // repeating location request remain.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Starts the screen, which lists the bills and asks for the location permissions; once they
     * are granted, waits for the list with distances.
     */
    private SendActivity open() {
        // setup() runs create, start and resume, which loads the bills and asks for location
        // permissions.
        controller = Robolectric.buildActivity(SendActivity.class).setup();
        SendActivity activity = controller.get();
        // The bills arrive before any permission is granted, so loading the list does not wait on
        // location.
        TestSupport.waitFor(() -> codes(activity).size() == 4);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric does not deliver the permission result itself, so the callback is called
        // with every permission granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Drops the permission screen intent, so each test's getNextStartedActivity sees only what
        // it triggers.
        shadowOf(activity).clearNextStartedActivities();
        // Distances become visible only after a position has arrived.
        TestSupport.waitFor(() -> row(activity, 0).findViewById(R.id.tv_distance).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A downward drag from the top of the list, released. */
    private static void pullToRefresh(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ll_send);
        long t = SystemClock.uptimeMillis();
        // Down near the top at y=10, then moves to y=50 through 250 in steps of 50, then up at
        // 250: a 240 px downward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 250; y += 50) {
            // Event times grow with y, so each event is later than the one before.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
    }

    /** Row index of the list as the adapter binds it (the list's header row comes first). */
    static View row(Activity activity, int index) {
        ListView list = (ListView) activity.findViewById(R.id.ll_send);
        // index + 1 skips the header; a null convertView makes each call inflate a fresh row from
        // the adapter, with its listeners bound.
        return list.getAdapter().getView(index + 1, null, list);
    }

    /** The bill codes of the rows, in order. */
    static List<String> codes(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ll_send);
        List<String> codes = new ArrayList<>();
        // Header and footer views are subtracted, so i runs over data rows only.
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            codes.add(text(row(activity, i).findViewById(R.id.order_number)));
        }
        return codes;
    }
}
