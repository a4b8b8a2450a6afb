/*
 * Walks through the courier's own screen against the stub. It waits for the profile load, checks
 * the figures shown, changes the start of service and reads it back from the stub store. It then
 * opens 关于我们 from its recorded intent and logs out. The logout is checked through the login flag
 * and an unset push account.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /** Profile and wallet figures, a new start of service, 关于我们, then 退出登录. */
    @Test
    public void profileServiceHoursAboutUsAndLogout() {
        final StubServer server = TestSupport.server();
        TestSupport.loginAs(server, COURIER);
        Application app = RuntimeEnvironment.getApplication();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        final TextView name = mine.findViewById(R.id.tv_mine_name);
        TestSupport.waitFor(() -> "王建国".equals(name.getText().toString()));
        // Wallet amounts are shown as one-decimal values of the stub's figures.
        assertEquals("523.5", text(mine.findViewById(R.id.tv_able)));
        assertEquals("17.0", text(mine.findViewById(R.id.tv_unable)));
        // The phone number is shown with its middle digits masked.
        assertEquals("138****0000", text(mine.findViewById(R.id.tv_mine_phonenumber)));
        assertEquals("浦东张江站", text(mine.findViewById(R.id.tv_mine_site)));
        assertEquals("20:00", text(mine.findViewById(R.id.tv_mine_end_time)));

        mine.findViewById(R.id.tv_mine_start_time).performClick();
        TestSupport.pickTime(7, 30);
        assertEquals("07:30", text(mine.findViewById(R.id.tv_mine_start_time)));
        // The new start time is sent to the server, while the end time stays as it was.
        TestSupport.waitFor(() -> "07:30".equals(server.store().account(COURIER).get("begintime")));
        assertEquals("20:00", server.store().account(COURIER).get("endtime"));

        mine.findViewById(R.id.ll_mine_about_us).performClick();
        Intent about = shadowOf(mine).getNextStartedActivity();
        // The about screen is built from the intent the tap recorded, since Robolectric does not
        // start it.
        AboutUsActivity shown = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("V1.0", text(shown.findViewById(R.id.tv_version)));

        mine.findViewById(R.id.bt_mine_exit).performClick();
        TestSupport.waitForStart(LoginActivity.class);
        assertTrue(mine.isFinishing());
        // Logging out sets "login", so the next login screen only fills in the saved account, and
        // it clears the push account bound at login.
        assertTrue(SPUtil.getBoolean(app, "login"));
        assertNull(ReflectionHelpers.getField(PushServiceFactory.getCloudPushService(), "account"));
    }
}
