/*
 * Tests the home screen against the stub server with a seeded session. The tests cover the welcome
 * dialog, counts, rotating notices and tiles, then the update check, download and hand-off to the
 * installer. They also cover location reporting through LocationService, an expired session, and
 * counts that come back unreadable. Some tests fake package, storage or location state, and one
 * swaps static Constants.Url fields and restores them in finally. The helpers either seed the
 * session or wait for a fresh update dialog, so a stale dialog is never taken for it.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.component.LocationService;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.MapComponent;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the permissions the location request asks for, in the order
     * onRequestPermissionsResult receives them below; the five grant results line up with them.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The session LoginActivity leaves for a courier of status 1 (it also saves status and is_first). */
    private void loggedIn(String phone, String isFirst) {
        // The status and first-run flag are set by hand to match what a real login also saves.
        TestSupport.loginAs(server, phone);
        SPUtil.put(app, "status", "1");
        SPUtil.put(app, "isfirst", isFirst);
    }

    @Test
    public void homeShowsWelcomeCountsRotatingNoticesAndOpensEachTile() {
        loggedIn("13800000001", "true");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // With isfirst "true" the home screen shows the welcome dialog at once; confirming it
        // stores "false" so the dialog does not come back.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您，你的账号已经注册成功，赶紧开启赚钱模式吧！", text(welcome.findViewById(R.id.shopcart_dialog_title)));
        assertEquals("知道了", text(welcome.findViewById(R.id.shopcart_dialog_confirm)));
        welcome.findViewById(R.id.shopcart_dialog_confirm).performClick();
        assertFalse(welcome.isShowing());
        assertEquals("false", SPUtil.getString(app, "isfirst"));

        // One bill out for delivery, nothing waiting or abnormal.
        final TextView delivering = main.findViewById(R.id.tv_main_paisong);
        // The account has one bill out for delivery; counts of zero are hidden with INVISIBLE,
        // which keeps their space in the layout.
        TestSupport.waitFor(() -> "1".equals(delivering.getText().toString()));
        assertEquals(View.VISIBLE, delivering.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_main_dailing).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_main_yichang).getVisibility());

        // Newest notice first, the next one 3 s later; a tap opens the list at the one shown.
        final TextView notice = main.findViewById(R.id.tv_notice_content);
        TestSupport.waitFor(() -> "节假日期间派送安排".equals(notice.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_notice).getVisibility());
        TestSupport.waitFor(() -> "周转箱回收提醒".equals(notice.getText().toString()));
        main.findViewById(R.id.rl_notice).performClick();
        // The extra is the id of the notice on screen at the moment of the tap, here the second
        // one.
        assertEquals("N2", TestSupport.waitForStart(NoticeListActivity.class).getStringExtra(MainActivity.CLICKED_ID));

        // A LinkedHashMap keeps the taps in this order, and each tile must start its own screen
        // before the next one is tapped.
        Map<Integer, Class<? extends Activity>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.main_sacn, ScanActivity.class);
        tiles.put(R.id.main_toDraw, ToDrawActivity.class);
        tiles.put(R.id.main_exceptional, ExceptionalActivity.class);
        tiles.put(R.id.main_send, SendActivity.class);
        tiles.put(R.id.main_complete, CompleteActivity.class);
        tiles.put(R.id.main_count, CountActivity.class);
        tiles.put(R.id.main_mine, MineActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> tile : tiles.entrySet()) {
            main.findViewById(tile.getKey()).performClick();
            Intent opened = TestSupport.waitForStart(tile.getValue());
            if (tile.getValue() == ExceptionalActivity.class) {
                // The abnormal count passed on is the home screen's own zero, as a string.
                assertEquals("0", opened.getStringExtra("abnormal"));
            }
        }
        controller.pause();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        loggedIn(COURIER, "false");
        // This test uses flag "0", while the test below uses "1" for a mandatory update.
        server.setLatestVersion(2, "0");
        // The download is written to external storage, so its state is set to mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What a device reads from the installed app and from a signed download: this host's
        // package manager reads no signers, so the test gives both the same one.
        PackageManager pm = app.getPackageManager();
        Signature signer = new Signature("308201a2a003020102");
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signer};
        File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signer};
        // The archive info is registered for the exact path the download is written to, so the
        // signature check after the download finds a matching signer.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        ActivityController<MainActivity> controller = openHomeUntilUpdateOffered();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，提升稳定性", shadowOf(offer).getMessage().toString());
        // Accepting starts the download from the stub.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        final Intent[] install = new Intent[1];
        // Started activities are skipped until an ACTION_VIEW one arrives; the one-element array
        // lets the lambda keep the intent it matched.
        TestSupport.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is handed over as a content URI from the app's FileProvider with read permission
        // granted, since recent Android versions refuse file URIs passed to other apps.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.belvotor.shanpei.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/updata.apk"));
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file on disk holds exactly the stub's bytes for version 2.
        assertArrayEquals("stub update 2".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        controller.pause();
    }

    @Test
    public void downloadThatIsNoPackageIsNotInstalledAndMandatoryUpdateCannotBeSkipped() {
        loggedIn(COURIER, "false");
        server.setLatestVersion(2, "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Cancelling a mandatory update reopens the home screen, which offers it again.
        ActivityController<MainActivity> first = openHomeUntilUpdateOffered();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitForStart(MainActivity.class);
        assertTrue(first.get().isFinishing());
        first.pause();

        // The stub's bytes are no package (the archive check reads nothing), so nothing is installed.
        ActivityController<MainActivity> second = openHomeUntilUpdateOffered();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The failure toast comes first; then home is started again and this instance finishes.
        TestSupport.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitForStart(MainActivity.class);
        assertTrue(second.get().isFinishing());
        second.pause();
    }

    @Test
    public void positionsAreReportedOnceLocationPermissionIsGranted() {
        loggedIn(COURIER, "false");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // The GPS last known fix is the position the service should report once it is allowed to.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Started before the permissions are there, the service does not locate.
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.settle(200);
        // The stored latitude keeps its earlier value, so no position was reported.
        assertEquals("31.2000", server.store().account(COURIER).get("lat"));

        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        // The result callback is called directly with the location request code, as the system
        // would call it after the dialog; it starts the service again.
        controller.get().onRequestPermissionsResult(MapComponent.TAG_LOCATION, LOCATION_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), again.getComponent().getClassName());
        // The second start's position reaches the store, with latitude and longitude as
        // four-decimal strings.
        Robolectric.buildService(LocationService.class, again).create().startCommand(0, 2);
        TestSupport.waitFor(() -> "31.2304".equals(server.store().account(COURIER).get("lat")));
        assertEquals("121.4737", server.store().account(COURIER).get("lng"));
        controller.pause();
    }

    /** Started twice, then stopped: no client of the service reports the courier's position any more. */
    @Test
    public void positionsStopOnceTheServiceStops() {
        loggedIn(COURIER, "false");
        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        TestSupport.moveTo(31.2304, 121.4737);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        TestSupport.waitFor(() -> "31.2304".equals(server.store().account(COURIER).get("lat")));

        service.destroy();
        TestSupport.moveTo(31.1000, 121.5000);
        // Six seconds of main-looper time let any report scheduled there run, and settle lets
        // background requests finish; the latitude must not move to the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.settle(500);
        assertEquals("31.2304", server.store().account(COURIER).get("lat"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsSendsTheCourierToLogin() {
        loggedIn(COURIER, "false");
        // expireTokens makes the stub reject the saved token, so the first request from home
        // fails.
        server.expireTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForStart(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Leaving this way sets "login" and clears the saved password, so the next login screen
        // does not log in again by itself.
        assertTrue(SPUtil.getBoolean(app, "login"));
        assertEquals("", SPUtil.getString(app, "password"));
    }

    @Test
    public void countsTheServerAnswersUnreadablyAreHiddenNotLeftStale() {
        loggedIn("13800000001", "false");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView delivering = controller.get().findViewById(R.id.tv_main_paisong);
        // Waits for a first good load, so the count is visible before the URLs are broken.
        TestSupport.waitFor(() -> delivering.getVisibility() == View.VISIBLE);
        controller.pause();
        String counts = Constants.Url.HOMEPAGENUM;
        String version = Constants.Url.GETNEWVER;
        String notices = Constants.Url.GET_NOTICE;
        // a page that is no JSON, as a gateway's error page
        Constants.Url.HOMEPAGENUM = Constants.Url.GETNEWVER = Constants.Url.GET_NOTICE = Constants.Url.HELP_MYWALLET;
        try {
            // Resuming makes the screen fetch again, and the count must turn INVISIBLE rather than
            // keep its earlier value.
            controller.resume();
            TestSupport.waitFor(() -> delivering.getVisibility() == View.INVISIBLE);
            // The pause lets the version and notice requests also fail before finally restores the
            // URLs.
            TestSupport.settle(300);
        } finally {
            Constants.Url.HOMEPAGENUM = counts;
            Constants.Url.GETNEWVER = version;
            Constants.Url.GET_NOTICE = notices;
        }
        controller.pause();
    }

    /** Starts the home screen and waits until it offers the update. */
    private static ActivityController<MainActivity> openHomeUntilUpdateOffered() {
        // Keeping the previous alert dialog makes the wait skip an offer left from an earlier
        // opening in the same test, as happens in the two-step mandatory test.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before);
        return controller;
    }
}
