/*
 * Walks the sign-up flow from the login screen against the stub server. The register screen is
 * built from the intent the login link recorded, a phone number is entered and an SMS code
 * requested, then the code and password are filled in and submitted. The stub records the code it
 * issued for each phone, so the tests can type the right code or one sure to be wrong. Its store
 * shows whether an account was created.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13900000001";
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // Fetched before each test; the tests read issued SMS codes and stored accounts from it.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** From the login screen's 注册 link; the SMS code is asked for and the countdown starts. */
    private RegisterActivity openAndAskForCode(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        ((EditText) register.findViewById(R.id.et_login_username)).setText(phone);
        register.findViewById(R.id.auth_code).performClick();
        return register;
    }

    private static void fill(RegisterActivity register, String code, String password) {
        ((EditText) register.findViewById(R.id.et_login_password)).setText(code);
        ((EditText) register.findViewById(R.id.et_register_pwd)).setText(password);
        ((EditText) register.findViewById(R.id.et_register_pwd_again)).setText(password);
        // The password goes into both password fields before the next button submits the form.
        register.findViewById(R.id.bt_register_next).performClick();
    }

    @Test
    public void registerWithSmsCodeThenFillTheProfile() {
        final RegisterActivity register = openAndAskForCode(PHONE);
        final Button authCode = register.findViewById(R.id.auth_code);
        // After the tap the button shows a seconds countdown, and the stub must also hold a code
        // for the phone.
        TestSupport.waitFor(() -> authCode.getText().toString().endsWith("秒后重新获取"));
        assertNotNull(server.smsCode(PHONE));

        register.findViewById(R.id.tv_xieyi).performClick();
        assertEquals(ProtocolActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        fill(register, server.smsCode(PHONE), "abc123");
        TestSupport.waitForStart(IdentityAuthenticationActivity.class);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertEquals("2", server.store().account(PHONE).get("status"));
        // The profile screens that follow send the phone saved under "phonenumber".
        assertEquals(PHONE, SPUtil.getString(app, "phonenumber"));
        // Registration also leaves a token in shared preferences.
        assertNotNull(SPUtil.getString(app, "token"));
    }

    @Test
    public void wrongSmsCodeOrTakenPhoneIsRefused() {
        RegisterActivity register = openAndAskForCode(PHONE);
        TestSupport.waitFor(() -> server.smsCode(PHONE) != null);
        // Whatever code the stub issued, the typed one differs: "000000" unless that is the real
        // code, in which case "111111".
        fill(register, server.smsCode(PHONE).equals("000000") ? "111111" : "000000", "abc123");
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().account(PHONE));
        assertNull(shadowOf(register).getNextStartedActivity());

        // The courier number already has an account, so the code request is refused with a toast
        // and the stub issues no code.
        openAndAskForCode(TestSupport.COURIER);
        TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCode(TestSupport.COURIER));
    }
}
