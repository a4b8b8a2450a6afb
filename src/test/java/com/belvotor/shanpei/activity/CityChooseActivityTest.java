/*
 * Exercises the city chooser against the stub's nine-city list, using raw touch events for the
 * list header, the rows and the letter index. Taps are dispatched as down and up events, followed
 * by virtual time so that delayed click handling runs. The second test holds the stub's store so
 * that search and index touches happen before any data exists. Neither of them may crash, and the
 * cities that then arrive are not filtered.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.settle;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.names;
import static com.belvotor.shanpei.activity.WalletSteps.started;
import static com.belvotor.shanpei.activity.WalletSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ScrollBar.SortModel;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CityChooseActivityTest {

    /**
     * A tap on the header outside the hot cities opens nothing, a tap on a city row opens its
     * branches; the letter index selects the letter's first city, not the row above it; a hot city
     * opens its branches too; search keeps the cities holding the text and hides the hot cities.
     */
    @Test
    public void tapsLetterIndexHotCityAndSearch() {
        loginAs(server(), COURIER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class)
                .putExtra("bankname", "中国银行");
        CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class, intent).setup().get();
        final ListView cities = city.findViewById(R.id.country_lvcountry);
        // The seeded list has nine cities.
        waitFor(() -> cities.getAdapter() != null && cities.getCount() == 9);

        // Two pixels from the top lands on the list header, outside the hot cities, so no screen
        // opens.
        tap(cities, cities.getWidth() / 2, 2);
        assertNull(shadowOf(city).getNextStartedActivity());
        // Child 0 is the header, so child 1 is the first city row, which is expected to open code
        // 110100.
        View beijing = cities.getChildAt(1);
        tap(cities, cities.getWidth() / 2, beijing.getTop() + beijing.getHeight() / 2);
        assertEquals("110100", started(city, ZhibankChooseActivity.class).getStringExtra("code"));

        View sideBar = city.findViewById(R.id.sidebar);
        // 18.5/27 of the height is the middle of the 19th of 27 equal slots, which the assertion
        // below expects to be the letter S.
        touch(sideBar, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2, sideBar.getHeight() * 18.5f / 27);
        touch(sideBar, MotionEvent.ACTION_UP, sideBar.getWidth() / 2, sideBar.getHeight() * 18.5f / 27);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S", ((SortModel) cities.getSelectedItem()).getSortLetters());
        // The row above the selection has letter N, so the index jumped to the first S city rather
        // than the row before it.
        assertEquals("N", ((SortModel) cities.getItemAtPosition(cities.getSelectedItemPosition() - 1)).getSortLetters());

        city.findViewById(R.id.textView5).performClick();
        Intent hot = started(city, ZhibankChooseActivity.class);
        // The hot-city shortcut opens branches with its own code and keeps the bank name from the
        // intent.
        assertEquals("330100", hot.getStringExtra("code"));
        assertEquals("中国银行", hot.getStringExtra("bankname"));

        type(city, R.id.searchEditText, "上");
        // Only cities containing the typed text remain, and the hot-city block is hidden.
        assertEquals(Collections.singletonList("上海市"), names(cities));
        assertEquals(View.GONE, city.findViewById(R.id.ll_city).getVisibility());
    }

    /** Search and letter index touched while the city list is still on its way do nothing; then the list comes. */
    @Test
    public void searchAndLetterIndexBeforeTheCitiesArrive() {
        StubServer server = server();
        loginAs(server, COURIER);
        CityChooseActivity city;
        // the stub answers no request while its store is held
        synchronized (server.store()) {
            // Built without a bank name extra.
            city = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
            // Lets the activity's requests go out; the stub holds them while the store is locked.
            settle(100);
            type(city, R.id.searchEditText, "上");
            View sideBar = city.findViewById(R.id.sidebar);
            // The middle of the index with no list loaded yet; the test only needs this to pass
            // without an exception.
            touch(sideBar, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2, sideBar.getHeight() / 2);
            touch(sideBar, MotionEvent.ACTION_UP, sideBar.getWidth() / 2, sideBar.getHeight() / 2);
        }
        final ListView cities = city.findViewById(R.id.country_lvcountry);
        // All nine cities, so the search typed before they arrived is not applied to them.
        waitFor(() -> cities.getAdapter() != null && cities.getCount() == 9);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Advances virtual time so that delayed click or selection callbacks posted by the touch
        // handlers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; each event goes back to the pool after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
