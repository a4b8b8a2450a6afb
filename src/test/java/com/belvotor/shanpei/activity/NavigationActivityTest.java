/*
 * Runs the delivery map screen under Robolectric with a simulated courier position. The intent
 * carries parallel lists of stop locations, weights, addresses and distances, plus the index of
 * the chosen stop. The tests read back marker icons and positions from the AMap instance, the info
 * texts, the legend and the map-app popup. Each action is followed by idling the main looper, so
 * posted work such as the route drawing has run before anything is checked. The final checks
 * confirm that location updates stop when the screen is destroyed but survive another activity's
 * lifecycle.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.moveTo;
import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belvotor.shanpei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /**
     * The courier position passed to moveTo; assertRoute expects every route drawn in the first
     * test to start exactly here.
     */
    private static final double COURIER_LAT = 31.2000;
    private static final double COURIER_LNG = 121.6000;

    /**
     * The delivery map as the delivery list opens it for its second row: stops coloured by weight,
     * the chosen one large, the riding route to it from the courier, the legend, and the hand-off
     * to map apps that are not installed.
     */
    @Test
    public void stopsRouteLegendAndHandOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so its permission checks pass when it starts
        // locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        moveTo(COURIER_LAT, COURIER_LNG);
        // Each location string is longitude first, then latitude: "121.6200,31.2100" at position 1
        // becomes a route end at latitude 31.2100, longitude 121.6200. The weights 3, 8, 12 and an
        // empty one give green, orange, red and green icons.
        Intent intent = new Intent(app, NavigationActivity.class)
                .putStringArrayListExtra("locationList", list("121.6050,31.2030", "121.6200,31.2100",
                        "121.5800,31.1900", "121.6100,31.1950"))
                .putStringArrayListExtra("weightList", list("3", "8", "12", ""))
                .putStringArrayListExtra("addressList", list("上海市浦东新区碧波路690号", "上海市浦东新区晨晖路1000号",
                        "上海市浦东新区高科中路2000号", "上海市浦东新区金科路3000号"))
                .putStringArrayListExtra("distanceList", list("0.6km", "2.3km", "2.7km", "1.1km"))
                .putExtra("position", 1);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        NavigationActivity map = controller.get();
        // Setup alone leaves posted work pending; idling runs it so the markers and the route
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("上海市浦东新区晨晖路1000号", text(map.findViewById(R.id.tv_location)));
        assertEquals("2.3km", text(map.findViewById(R.id.tv_distance)));
        assertEquals(View.VISIBLE, map.findViewById(R.id.rl_jump_to_map).getVisibility());
        AMap aMap = ((MapView) map.findViewById(R.id.map_navigation)).getMap();
        List<Marker> markers = aMap.getMapScreenMarkers();
        // Position 1, the chosen stop, gets the large orange icon, while the others keep their
        // small ones.
        assertIcons(markers, R.drawable.icon_package_green_small, R.drawable.icon_package_orange_large,
                R.drawable.icon_package_red_small, R.drawable.icon_package_green_small);
        assertRoute(markers, 31.2100, 121.6200);

        // Clicking the third stop's marker makes it the chosen one. The texts switch to its
        // address and distance, its icon grows, the previous stop's icon shrinks, and the route is
        // redrawn to 31.1900, 121.5800.
        map.onMarkerClick(markers.get(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市浦东新区高科中路2000号", text(map.findViewById(R.id.tv_location)));
        assertEquals("2.7km", text(map.findViewById(R.id.tv_distance)));
        markers = aMap.getMapScreenMarkers();
        assertIcons(markers, R.drawable.icon_package_green_small, R.drawable.icon_package_orange_small,
                R.drawable.icon_package_red_large, R.drawable.icon_package_green_small);
        assertRoute(markers, 31.1900, 121.5800);

        tap(map.findViewById(R.id.iv_map_key));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_map_key).getVisibility());
        tap(map.findViewById(R.id.iv_map_key));
        assertEquals(View.GONE, map.findViewById(R.id.ll_map_key).getVisibility());

        tap(map.findViewById(R.id.iv_jump_to_map));
        // The popup darkens the screen behind it with v_shadow, which is hidden again once an
        // entry is picked.
        assertEquals(View.VISIBLE, map.findViewById(R.id.v_shadow).getVisibility());
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_amap));
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.findViewById(R.id.v_shadow).getVisibility());
        // From here, starting an activity that nothing resolves would throw. The Baidu entry
        // ending in only a toast therefore shows that it launches no unresolvable intent.
        shadowOf(app).checkActivities(true);
        tap(map.findViewById(R.id.iv_jump_to_map));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_bmap));
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());

        // Closed, the screen leaves no location request running
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A zero next-task time means the main looper has nothing left scheduled a second after
        // destroy, so no repeating location request outlived the screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Another screen opening and closing leaves the map locating: a later route starts where the courier now is. */
    @Test
    public void mapKeepsLocatingWhileOtherScreensClose() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        moveTo(COURIER_LAT, COURIER_LNG);
        Intent intent = new Intent(app, NavigationActivity.class)
                .putStringArrayListExtra("locationList", list("121.6050,31.2030", "121.6200,31.2100"))
                .putStringArrayListExtra("weightList", list("3", "8"))
                .putStringArrayListExtra("addressList", list("上海市浦东新区碧波路690号", "上海市浦东新区晨晖路1000号"))
                .putStringArrayListExtra("distanceList", list("0.6km", "2.3km"))
                .putExtra("position", 0);
        NavigationActivity map = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A second screen runs through its whole lifecycle while the map stays open; if its
        // destroy stopped locating, the route below would still start at the old position.
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause().stop().destroy();
        moveTo(31.2050, 121.6080);
        // Three seconds of looper time let the map receive the new position before the route is
        // asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Marker> markers = ((MapView) map.findViewById(R.id.map_navigation)).getMap().getMapScreenMarkers();
        map.onMarkerClick(markers.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        // With two stops, index 2 is the route's start marker, which follows the stop markers.
        LatLng start = ((MapView) map.findViewById(R.id.map_navigation)).getMap().getMapScreenMarkers().get(2).getPosition();
        assertEquals(31.2050, start.latitude, 1e-9);
        assertEquals(121.6080, start.longitude, 1e-9);
    }

    /** A tap, then the frame after it (the screen's clicks ignore a second tap in the same frame). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stop markers come first, in list order, each with the icon given. */
    private static void assertIcons(List<Marker> markers, int... icons) {
        for (int i = 0; i < icons.length; i++) {
            // sameAs compares the marker's bitmap with the drawable decoded from resources, so a
            // wrong colour or a wrong size both fail the check.
            assertTrue("stop " + i, markers.get(i).getOptions().getIcon().getBitmap()
                    .sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), icons[i])));
        }
    }

    /** After the stops, the route's two end markers: the courier's position and the chosen stop. */
    private static void assertRoute(List<Marker> markers, double lat, double lng) {
        // Six markers means four stops plus the two route ends, so this helper only fits the
        // four-stop intent of the first test.
        assertEquals(6, markers.size());
        LatLng start = markers.get(4).getPosition();
        LatLng end = markers.get(5).getPosition();
        assertEquals(COURIER_LAT, start.latitude, 1e-9);
        assertEquals(COURIER_LNG, start.longitude, 1e-9);
        assertEquals(lat, end.latitude, 1e-9);
        assertEquals(lng, end.longitude, 1e-9);
    }

    /**
     * The intent extras need an ArrayList, so the fixed-size Arrays.asList view is copied into
     * one.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
