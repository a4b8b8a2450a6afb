/*
 * Robolectric tests of HttpUtil: the text of a signed form body, and a download whose network
 * failure must reach its listener.
 */
package com.belvotor.shanpei.util;

import static org.junit.Assert.assertEquals;

import com.belvotor.shanpei.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** The signed form body: keys sorted, null values left out, nothing encoded. */
    @Test
    public void createLinkStringSortsKeysAndSkipsNulls() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "13800000000");
        params.put("cid", "7");
        params.put("memo", null);
        params.put("count", "1234");
        params.put("time", "2026-12-15 10:00:00");
        // Keys come out sorted (cid, count, time, username), memo is left out for its null value,
        // and the space in time stays unencoded.
        assertEquals("cid=7&count=1234&time=2026-12-15 10:00:00&username=13800000000",
                HttpUtil.createLinkString(params, false, ""));
    }

    /** A download the network fails (nothing listens on port 1) is reported to its listener. */
    @Test
    public void downloadThatFailsOnTheNetworkTellsItsListener() {
        // A one-element array, because the anonymous listener can only write to a field of an
        // effectively final local.
        final int[] failed = {0};
        HttpUtil.getInstance().downLoadFile("http://localhost:1/shanpei.apk", new File(System.getProperty("java.io.tmpdir")),
                new HttpUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file, int type) {
                    }

                    @Override
                    public void onDownloadFail(int type) {
                        // The type passed in with the request (7) comes back here.
                        failed[0] = type;
                    }
                }, 7);
        // The failure is reported asynchronously, so the test waits for it.
        TestSupport.waitFor(() -> failed[0] == 7);
    }
}
