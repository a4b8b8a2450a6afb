/*
 * Helpers shared by the Robolectric tests: a reseeded stub server, a session saved as if the
 * courier had logged in, and loops that pump the paused main looper until network replies posted
 * from OkHttp threads have been handled. waitFor and waitForStart poll a condition against a
 * 10-second wall clock, while settle simply pumps for a set time. The remaining helpers drive
 * pickers and collect on-screen text. Call server() before loginAs, because loginAs asks that
 * server for a token.
 */
package com.belvotor.shanpei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.widget.MyWheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the in-process stub server, a logged-in courier, and waiting for the
 * app's network replies (OkHttp threads post them to the paused main looper).
 */
public final class TestSupport {

    /** The seeded courier with data in every state (password 123456). */
    public static final String COURIER = "13800000000";
    /**
     * Paired with COURIER; loginAs stores it as the saved password that other screens compare
     * against.
     */
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** The shared stub server, reseeded. */
    public static StubServer server() {
        StubServer server = StubServer.shared();
        // Reset on every call, so each test starts from the seeded data even though the instance
        // is shared across the JVM.
        server.reset();
        return server;
    }

    /** Saves a session for the phone as LoginActivity does after a login. */
    public static void loginAs(StubServer server, String phone) {
        // The keys written below are the ones the app reads back through SPUtil; a misspelt key
        // would leave the screens looking logged out.
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.put(context, "token", server.login(phone));
        SPUtil.put(context, "token_type", "bearer");
        SPUtil.put(context, "phonenumber", phone);
        SPUtil.put(context, "password", PASSWORD);
        SPUtil.put(context, "login_success", true);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is measured in wall-clock time, not in looper time, so time advanced by
        // idleFor does not count toward it.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs every message already due on the main looper, which includes replies posted
                // by network threads since the last pass.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as "not yet", the same as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The deadline is checked only after the condition has been tested, so a condition
                // that becomes true on the final pass still succeeds.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown as is, so the timeout message and assertion failures from inside the
            // condition are not wrapped.
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition, and interruption of the sleep, become test
            // failures.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until an activity of that class is started and answers its intent;
     * starts of other screens before it are passed over. Fails after 10 s.
     */
    public static Intent waitForStart(final Class<? extends Activity> screen) {
        // A one-slot array because the lambda can only capture effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains the started-activity queue: intents for other screens are popped and
            // discarded, so a later getNextStartedActivity will not see them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without an explicit component are skipped, as are those for other
                // classes.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitFor throws if no matching intent was found.
        return started[0];
    }

    /** Puts the courier at this place: the last known GPS fix that the location stand-ins read. */
    public static void moveTo(double latitude, double longitude) {
        // Only the GPS provider's last known fix is set; nothing is set for other providers.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper for a while, for replies that must not change anything. */
    public static void settle(long millis) {
        // Unlike waitFor, this always returns normally once the time is up.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the wheels of the time picker just shown (ui.MyPicker.TimePickerDialog) and confirms. */
    public static void pickTime(int hour, int minute) {
        // If the latest dialog is not the time picker, the wheel lookups return null and the calls
        // on them throw a NullPointerException.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((MyWheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((MyWheelView) picker.findViewById(R.id.wv_minute)).setCurrentItem(minute);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }

    /** The text of a TextView. */
    public static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The texts of the shown TextViews (buttons and inputs included, an empty input by its hint), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first, pre-order walk, so a parent's text precedes its children's and siblings keep
     * layout order.
     */
    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, even if children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text falls back to the hint; if both are empty the view adds nothing.
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Buttons and EditTexts are TextViews, so they are caught by the check above; only
        // ViewGroups are descended into.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
