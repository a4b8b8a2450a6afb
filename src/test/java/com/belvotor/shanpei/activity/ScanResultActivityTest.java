/*
 * Tests the scan-result card for one bill against the stub server after logging in as the courier.
 * The card is opened with the bill number in resultString and counts as ready once its order
 * number is filled in. The tests follow the sign, call and reject actions by reading the intents
 * the card starts. They also check that an unknown bill closes the card and that the action
 * buttons start nothing while the bill detail has failed to load.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scan-result card of one bill: sign, strand, reject and call from it. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
    }

    @Test
    public void cardShowsTheBillAndStartsSignCallAndReject() {
        ScanResultActivity card = open("B2002");
        assertEquals("王芳", text(card.findViewById(R.id.tv_rec_man)));
        // The payment shows with the 元 suffix, while the sign screen gets the bare "58.00" as its
        // price.
        assertEquals("58.00元", text(card.findViewById(R.id.tv_payment)));

        card.findViewById(R.id.bt_sign).performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), toSign.intent.getComponent().getClassName());
        assertEquals("B2002", toSign.intent.getStringExtra("billid"));
        assertEquals("58.00", toSign.intent.getStringExtra("price"));

        // CALL_PHONE is granted first; the dialog shows the number masked, and confirming starts a
        // tel: intent with the full number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.iv_scan_result_call).performClick();
        assertEquals("139****0002", text(ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        assertEquals("tel:13922220002", shadowOf(card).getNextStartedActivity().getDataString());

        card.findViewById(R.id.bt_juqian).performClick();
        ShadowActivity.IntentForResult toReject = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(JuqianActivity.class.getName(), toReject.intent.getComponent().getClassName());
        // Handing the card result code 444 with a "jq" extra from the reject screen makes the card
        // finish.
        shadowOf(card).receiveResult(toReject.intent, 444, new Intent().putExtra("jq", "SP100200002"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void unknownBillClosesTheCard() {
        // B9999 is not in the stub, so the lookup finds nothing and the card closes after its
        // toast; finishing happens asynchronously, hence the wait.
        ScanResultActivity card = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("resultString", "B9999")).setup().get();
        TestSupport.waitFor(card::isFinishing);
        assertEquals("此单号服务器未能查询到！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsWaitForTheDetail() {
        String url = Constants.Url.DETAIL_URL;
        // The detail request now fails, so no bill is loaded when the buttons are pressed; the URL
        // is static and must be restored in finally.
        Constants.Url.DETAIL_URL = "http://localhost:1/api/order/detail";
        try {
            ScanResultActivity card = Robolectric.buildActivity(ScanResultActivity.class,
                    new Intent().putExtra("resultString", "B2002")).setup().get();
            // The failure toast is awaited so that the taps come after the request has ended, not
            // while it is still pending.
            TestSupport.waitFor(() -> "error=null".equals(ShadowToast.getTextOfLatestToast()));
            card.findViewById(R.id.bt_sign).performClick();
            card.findViewById(R.id.bt_zhiliu).performClick();
            card.findViewById(R.id.bt_juqian).performClick();
            assertNull(shadowOf(card).getNextStartedActivityForResult());
        } finally {
            Constants.Url.DETAIL_URL = url;
        }
    }

    private static ScanResultActivity open(String billid) {
        ScanResultActivity card = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("resultString", billid)).setup().get();
        // The order number field stays empty until the detail arrives, so a non-empty value marks
        // the card as loaded.
        TestSupport.waitFor(() -> !text(card.findViewById(R.id.tv_order_number)).isEmpty());
        return card;
    }
}
