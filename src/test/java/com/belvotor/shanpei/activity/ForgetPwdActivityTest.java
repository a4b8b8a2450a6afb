/*
 * Resets a forgotten password through the SMS-code flow, starting from the login screen with no
 * one logged in. The test reads the code the stub server recorded for the courier. It first
 * submits a code made sure to differ from it and expects an error while the screen stays open. It
 * then submits the real code and expects the screen to finish and the account to hold the hashed
 * new password.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /** From the login screen's 忘记密码: a wrong code changes nothing, the right one sets the new password. */
    @Test
    public void resetForgottenPasswordWithSmsCode() {
        final StubServer server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, open).setup().get();
        ((EditText) forget.findViewById(R.id.et_login_username)).setText(COURIER);
        forget.findViewById(R.id.auth_code).performClick();
        // The code is sent by request, so the test waits until the stub server has stored one for
        // this account.
        TestSupport.waitFor(() -> server.smsCode(COURIER) != null);
        String code = server.smsCode(COURIER);
        ((EditText) forget.findViewById(R.id.et_register_pwd)).setText("654321");
        ((EditText) forget.findViewById(R.id.et_register_pwd_again)).setText("654321");

        ((EditText) forget.findViewById(R.id.et_login_password)).setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.bt_register_next).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code keeps the screen open so the user can try again.
        assertFalse(forget.isFinishing());

        ((EditText) forget.findViewById(R.id.et_login_password)).setText(code);
        forget.findViewById(R.id.bt_register_next).performClick();
        TestSupport.waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.isFinishing());
        // The store holds MD5Util's digest of the new password, not the plain text.
        assertEquals(MD5Util.encrypt("654321"), server.store().account(COURIER).get("password"));
    }
}
