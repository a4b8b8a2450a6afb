/*
 * Checks the hidden server switch: logging in with ChangeUrl as the account opens ChangeActivity,
 * and a preset button or a typed host rewrites every static URL in Constants.Url. The base is
 * restored in a finally block because these fields are static and shared by every later test in
 * the JVM.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ServerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChangeActivityTest {

    /** Typing changeurl as the account opens the switch; a preset or a typed base rewrites every URL. */
    @Test
    public void changeurlRewritesEveryUrlToThePresetOrTypedBase() throws Exception {
        // Saved before anything changes, so the finally block can put every URL back on this base.
        String original = Constants.Url.BASEURL;
        LoginActivity login = LoginActivityTest.logIn("ChangeUrl", "");
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangeActivity.class.getName(), open.getComponent().getClassName());
        ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, open).setup().get();
        try {
            change.findViewById(R.id.button2).performClick();
            assertTrue(change.isFinishing());
            // button2 selects the TEST preset from ServerType.
            assertEveryUrlStartsWith(ServerType.TEST.getValue());

            ChangeActivity typed = Robolectric.buildActivity(ChangeActivity.class, open).setup().get();
            ((EditText) typed.findViewById(R.id.edittext)).setText("localhost:9000/");
            typed.findViewById(R.id.button4).performClick();
            assertEveryUrlStartsWith("http://localhost:9000/");
            // Endpoint paths are appended to the new base.
            assertEquals("http://localhost:9000/token", Constants.Url.LOGINURL);
        } finally {
            // Later tests in this JVM talk to the stub server on the original base.
            change.changeurl(original);
        }
    }

    /**
     * Walks every declared field by reflection; each one must be static, because get(null) is
     * used, and must be a String for the cast.
     */
    private static void assertEveryUrlStartsWith(String base) throws IllegalAccessException {
        assertEquals(base, Constants.Url.BASEURL);
        for (Field field : Constants.Url.class.getDeclaredFields()) {
            assertTrue(field.getName(), ((String) field.get(null)).startsWith(base));
        }
    }
}
