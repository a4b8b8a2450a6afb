/*
 * Drives the change-password screen, opened from MineActivity, against the stub server. A
 * successful change stores the new password's MD5 hash on the server, clears the saved password
 * and returns to login. The local checks run first: an old password that differs from the saved
 * one, or a confirm that differs from the new password, shows a toast and sends nothing.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Both are set anew before each test by setUp.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, COURIER);
        app = RuntimeEnvironment.getApplication();
    }

    /** From 我的 → 修改密码: old, new and confirm; then back to login with the password forgotten. */
    private ChangePwdActivity change(String old, String fresh, String confirm) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.change_pwd).performClick();
        // The screen is built from the intent MineActivity started, not from a new intent.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((TextView) change.findViewById(R.id.tv_old_pwd)).setText(old);
        ((TextView) change.findViewById(R.id.tv_new_pwd)).setText(fresh);
        ((TextView) change.findViewById(R.id.tv_confrim_pwd)).setText(confirm);
        // bt_mine_exit is the submit button on this screen.
        change.findViewById(R.id.bt_mine_exit).performClick();
        return change;
    }

    @Test
    public void changePasswordThenLogInAgain() {
        ChangePwdActivity change = change(PASSWORD, "abc1234", "abc1234");
        // Blocks until LoginActivity is started, which happens only after the server has replied.
        TestSupport.waitForStart(LoginActivity.class);
        assertTrue(change.isFinishing());
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the new password, not the plain text.
        assertEquals(MD5Util.encrypt("abc1234"), server.store().account(COURIER).get("password"));
        assertEquals("", SPUtil.getString(app, "password"));
        // The login flag is set, while the saved password is blank.
        assertTrue(SPUtil.getBoolean(app, "login"));
    }

    @Test
    public void oldPasswordOtherThanTheSavedOneOrMismatchedConfirmSendsNothing() {
        // The saved password is stale; the server would take the typed one.
        SPUtil.put(app, "password", "000000");
        // The typed old password matches the server but not the saved one, so the local check
        // refuses it.
        ChangePwdActivity change = change(PASSWORD, "abc1234", "abc1234");
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());

        SPUtil.put(app, "password", PASSWORD);
        change(PASSWORD, "abc1234", "abc4321");
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());

        // Gives any request that might have gone out time to land, so that an unchanged hash
        // proves nothing was sent.
        TestSupport.settle(300);
        assertEquals(MD5Util.encrypt(PASSWORD), server.store().account(COURIER).get("password"));
        // The first screen, refused by the old-password check, stays open.
        assertFalse(change.isFinishing());
    }
}
