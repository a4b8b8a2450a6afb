/*
 * Checks that the wallet's help entry opens the help screen, and that the screen's WebView loads
 * the wallet help address with JavaScript enabled.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    /** The wallet's 帮助 opens the help page in a WebView with JavaScript on. */
    @Test
    public void helpPageLoadsInTheWebView() {
        TestSupport.loginAs(TestSupport.server(), TestSupport.COURIER);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.help).performClick();
        // The intent from the wallet's click is replayed into a fresh HelpCenterActivity, because
        // Robolectric records started activities instead of launching them.
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        WebView page = help.findViewById(R.id.webview);
        // getLastLoadedUrl is the shadow's record of the last loadUrl call, so this compares the
        // exact constant the screen loaded.
        assertEquals(Constants.Url.HELP_MYWALLET, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

    }
}
