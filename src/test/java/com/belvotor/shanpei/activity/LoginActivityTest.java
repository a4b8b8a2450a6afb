/*
 * Tests the login screen against the stub server. logIn fills both fields and taps the button, and
 * each test then waits for whatever the reply brings: the next screen, a dialog or a toast.
 * Results are read from SPUtil preferences, the push service's account field and the application's
 * profile. The "login" preference decides whether a saved account is logged in automatically or
 * only filled into the fields.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.PASSWORD;
import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Types the account and password and taps 登录. */
    static LoginActivity logIn(String phone, String password) {
        // This helper is package-visible and static, so other tests in this package can log in the
        // same way.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login_login).performClick();
        return login;
    }

    @Test
    public void logInSavesSessionBindsPushToPhoneAndOpensHome() {
        LoginActivity login = logIn(COURIER, PASSWORD);

        TestSupport.waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful reply saves the phone number, token type, login flag, status and first-run
        // flag.
        assertEquals(COURIER, SPUtil.getString(app, "phonenumber"));
        assertEquals("bearer", SPUtil.getString(app, "token_type"));
        assertTrue(SPUtil.getBoolean(app, "login_success"));
        assertEquals("1", SPUtil.getString(app, "status"));
        assertEquals("false", SPUtil.getString(app, "isfirst"));
        // The push account is the phone number, not the password.
        assertEquals(COURIER, ReflectionHelpers.getField(PushServiceFactory.getCloudPushService(), "account"));
        // The profile fetched after login is kept on the application object.
        assertEquals("王建国", ((MyApplication) app).getMineResponse().getName());
    }

    @Test
    public void statusBranches() {
        // Each login saves the account; "login" true keeps the next screen from logging it in again.
        SPUtil.put(app, "login", true);
        // 3: profile under review; "修改资料" opens the profile screen.
        Dialog review = logInUntilDialog("13800000003");
        assertEquals("资料审核中，请耐心等待", text(review.findViewById(R.id.shopcart_dialog_title)));
        assertEquals("修改资料", text(review.findViewById(R.id.shopcart_dialog_cancel)));
        review.findViewById(R.id.shopcart_dialog_cancel).performClick();
        // The profile screen receives the account's status as an int extra, here 3.
        assertEquals(3, TestSupport.waitForStart(IdentityAuthenticationActivity.class).getIntExtra("status", -1));

        // 2 and 4: the restricted home.
        for (String phone : new String[]{"13800000002", "13800000004"}) {
            // Neither account brings up a dialog; each login alone starts the restricted home.
            logIn(phone, PASSWORD);
            TestSupport.waitForStart(MainSubActivity.class);
        }

        // 5: disabled, a dialog with only the confirm button and nothing opened.
        Dialog disabled = logInUntilDialog("13800000005");
        assertEquals("此账号处于禁用状态，请联系站点", text(disabled.findViewById(R.id.shopcart_dialog_title)));
        assertEquals(View.GONE, disabled.findViewById(R.id.shopcart_dialog_cancel).getVisibility());
        // The check is made on the application, so it shows that no screen at all was started
        // after the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Logs in and waits for the dialog the reply brings up. */
    private static Dialog logInUntilDialog(String phone) {
        // Keeping the previous dialog makes the wait pass only for a dialog this login brought up,
        // not one left over from an earlier login in the same test.
        final Dialog before = ShadowDialog.getLatestDialog();
        logIn(phone, PASSWORD);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShopCartDialog
                && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // A wrong password keeps the user on this screen and shows the server's message as a
        // toast.
        LoginActivity login = logIn(COURIER, "654321");
        TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login saves no token.
        assertNull(SPUtil.getString(app, "token"));
    }

    @Test
    public void nextStartLogsInWithTheSavedAccountUnlessLoggedOut() {
        SPUtil.put(app, "phonenumber", COURIER);
        SPUtil.put(app, "password", PASSWORD);
        // With a saved account and no "login" flag, building the screen logs in by itself and
        // opens home.
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.waitForStart(MainActivity.class);

        // After a logout ("login" true) the saved account only fills the fields.
        SPUtil.put(app, "login", true);
        LoginActivity manual = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The pause gives any automatic login time to start, so the null check below means
        // something.
        TestSupport.settle(300);
        assertEquals(COURIER, ((EditText) manual.findViewById(R.id.et_login_username)).getText().toString());
        assertEquals(PASSWORD, ((EditText) manual.findViewById(R.id.et_login_password)).getText().toString());
        assertNull(shadowOf(manual).getNextStartedActivity());
    }
}
