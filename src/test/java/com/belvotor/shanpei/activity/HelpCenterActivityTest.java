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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    /** The wallet's 帮助 opens the help page, which the server answers as HTML. */
    @Test
    public void helpPageLoadsInTheWebView() throws Exception {
        TestSupport.loginAs(TestSupport.server(), TestSupport.COURIER);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.help).performClick();
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        WebView page = help.findViewById(R.id.webview);
        assertEquals(Constants.Url.HELP_MYWALLET, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        HttpURLConnection http = (HttpURLConnection) new URL(Constants.Url.HELP_MYWALLET).openConnection();
        assertTrue(http.getContentType().startsWith("text/html"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        assertTrue(new String(body.toByteArray(), StandardCharsets.UTF_8).contains("<title>钱包帮助</title>"));
    }
}
