/*
 * Tests signing a bill from the delivery list. SendActivity starts SignActivity for a result.
 * SignActivity either signs at once or, when money is due, starts WaitingPayActivity for a result.
 * Robolectric does not chain these screens, so each result is handed back by hand with
 * receiveResult. Results are checked in the StubServer's bill store (state, isself, signman,
 * payType and box fields) as well as on the screens. setUp builds the list without granting
 * location, so rows keep the server's order and each row index names a fixed bill. Payment polling
 * is driven by idling the main looper in fixed steps.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.activity.SendActivityTest.codes;
import static com.belvotor.shanpei.activity.SendActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.bean.MineResponse;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.zbar.CaptureActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Signing from the delivery list: self or proxy, box, photo, and collecting the payment. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private StubServer server;
    private Application app;
    /**
     * The delivery screen every sign starts from, rebuilt for each test in setUp.
     */
    private SendActivity list;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        app = RuntimeEnvironment.getApplication();
        // Without location the list keeps the server's order: B2001, B2002, B2003, B2004
        list = Robolectric.buildActivity(SendActivity.class).setup().get();
        // All four bills must be bound before a row's sign button is clicked.
        TestSupport.waitFor(() -> codes(list).size() == 4);
    }

    @Test
    public void selfSignWithNothingToCollectLeavesTheList() {
        // Row 0 is B2001, which owes nothing, so the payment block stays GONE.
        ShadowActivity.IntentForResult start = signFromRow(0);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, start.intent).setup().get();
        assertEquals(View.GONE, sign.findViewById(R.id.payment_layout).getVisibility());

        // A self sign needs no extra input, so commit signs at once.
        sign.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(sign::isFinishing);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> bill = server.store().bill("B2001");
        assertEquals("已签收", bill.get("state"));
        // isself is "1" for a self sign and "0" for a proxy sign.
        assertEquals("1", bill.get("isself"));

        // Hands the sign screen's result back to the list, which reloads without B2001 and leaves
        // three rows.
        shadowOf(list).receiveResult(start.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        TestSupport.waitFor(() -> codes(list).size() == 3);
        assertFalse(codes(list).contains("SP100200001"));
    }

    @Test
    public void proxySignNeedsANameAndSendsTheRecoveredBoxAndTheUploadedPhoto() throws IOException {
        // An exchange order: confirm the reminder first
        row(list, 2).findViewById(R.id.bt_sign).performClick();
        // Row 2 is B2003, an exchange order, so a reminder dialog comes first and the sign screen
        // starts only after it is confirmed.
        assertEquals("该订单为换货件，请带回货品", TestSupport.text(ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The box type shown comes from the bill.
        assertEquals("周转箱B", ((TextView) sign.findViewById(R.id.tv_box_type)).getText().toString());

        // Switches the sign screen to proxy signing, after which a signer name is required.
        sign.findViewById(R.id.bt_sign).performClick();
        sign.findViewById(R.id.btn_commit).performClick();
        // The refusal happens before any request; settle then shows the bill's state on the server
        // is unchanged.
        assertEquals("请填写代签人", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(200);
        assertEquals("已领件", server.store().bill("B2003").get("state"));

        ((EditText) sign.findViewById(R.id.edit_daiqian)).setText("物业前台");
        // Marking the box recovered is what sets boxTypeStatus to "2" and fills recoveryTime.
        sign.findViewById(R.id.ll_box_recovery).performClick();
        sign.findViewById(R.id.iv_photo).performClick();
        // The photo button opens a popup, and its album choice starts a GET_CONTENT picker for a
        // result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A real file in the cache gives the upload bytes to send.
        File photo = new File(app.getCacheDir(), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo of the parcel at the door".getBytes("UTF-8"));
        }
        shadowOf(sign).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Committed at once: the sign waits for the upload
        sign.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(sign::isFinishing);

        Map<String, String> bill = server.store().bill("B2003");
        assertEquals("已签收", bill.get("state"));
        assertEquals("0", bill.get("isself"));
        assertEquals("物业前台", bill.get("signman"));
        assertEquals("2", bill.get("boxTypeStatus"));
        assertFalse(bill.get("recoveryTime").isEmpty());
        // img is stored as a file URI whose path must exist; the URI itself is the failure
        // message.
        assertTrue(bill.get("img"), new File(Uri.parse(bill.get("img")).getPath()).isFile());
    }

    @Test
    public void cashIsCollectedWithTheSign() {
        // Row 1 is B2002, which owes 58.00.
        SignActivity sign = openSign(1);
        assertEquals("58.00元", ((TextView) sign.findViewById(R.id.order_price)).getText().toString());
        sign.findViewById(R.id.btn_commit).performClick();
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The pay choices are listed in a fixed order, and index 3 is cash.
        assertEquals("现金", choice.getItems()[3].toString());
        // Cash signs directly, with no pay screen, and records payType "4".
        choice.clickOnItem(3);
        TestSupport.waitFor(sign::isFinishing);
        assertEquals("已签收", server.store().bill("B2002").get("state"));
        assertEquals("4", server.store().bill("B2002").get("payType"));
    }

    @Test
    public void cardPaymentWithoutTheSwipeAppOrUnpaidLeavesTheBillOutForDelivery() {
        ((MyApplication) app).setMineResponse(new Gson().fromJson("{\"siteid\":\"S01\"}", MineResponse.class));
        SignActivity sign = openSign(1);
        ShadowActivity.IntentForResult toPay = choose(sign, 2);
        // Choice 2 is the card, which reaches the pay screen as paytype 1.
        assertEquals(1, toPay.intent.getIntExtra("paytype", 0));

        // With checkActivities(true), starting an intent nothing resolves fails, so the pay screen
        // toasts and finishes at once.
        shadowOf(app).checkActivities(true);
        WaitingPayActivity pay = Robolectric.buildActivity(WaitingPayActivity.class, toPay.intent).setup().get();
        assertEquals("启动刷卡应用失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        // Back to recording started intents, so the swipe request can be answered.
        shadowOf(app).checkActivities(false);
        pay = Robolectric.buildActivity(WaitingPayActivity.class, toPay.intent).setup().get();
        Intent swipe = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("S01", swipe.getStringExtra("zoneCode"));
        shadowOf(pay).receiveResult(swipe, Activity.RESULT_OK, new Intent().putExtra("translog",
                "{\"mRespon\":\"00\",\"mTtc\":\"000123\",\"mTranDate\":\"1215\",\"mTranTime\":\"101500\"}"));
        TestSupport.waitFor(pay::isFinishing);
        // The pay screen still ends with RESULT_CANCELED here, so the sign screen must stay open
        // and the bill unsigned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        shadowOf(sign).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertFalse(sign.isFinishing());
        assertEquals("已领件", server.store().bill("B2002").get("state"));

        // The swipe app declined the card
        pay = Robolectric.buildActivity(WaitingPayActivity.class, toPay.intent).setup().get();
        swipe = shadowOf(pay).getNextStartedActivityForResult().intent;
        // Another response code makes the pay screen finish at once with the failure toast.
        shadowOf(pay).receiveResult(swipe, Activity.RESULT_OK, new Intent().putExtra("translog", "{\"mRespon\":\"51\"}"));
        assertTrue(pay.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodePaymentIsPolledUntilPaidAndSigns() {
        SignActivity sign = openSign(1);
        // Choice 0 goes to the pay screen, which scans the customer's code before it polls.
        ShadowActivity.IntentForResult toPay = choose(sign, 0);
        WaitingPayActivity pay = scanPayCode(toPay);
        // Until the server reports payment, the pay screen keeps waiting and the bill is not
        // signed.
        TestSupport.settle(300);
        assertFalse(pay.isFinishing());
        assertEquals("已领件", server.store().bill("B2002").get("state"));

        // Marks the bill paid on the StubServer, so the next poll sees it.
        server.markPaid("B2002");
        passTimeUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        shadowOf(sign).receiveResult(toPay.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // An OK result from the pay screen makes the sign screen submit and finish, recording
        // payType "1".
        assertTrue(sign.isFinishing());
        assertEquals("已签收", server.store().bill("B2002").get("state"));
        assertEquals("1", server.store().bill("B2002").get("payType"));
    }

    @Test
    public void qrCodePaymentNeverPaidIsCancelled() {
        SignActivity sign = openSign(1);
        WaitingPayActivity pay = scanPayCode(choose(sign, 1));
        // Never marked paid, so polling must stop by itself with the failure toast and
        // RESULT_CANCELED.
        passTimeUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    private ShadowActivity.IntentForResult signFromRow(int index) {
        // The sign button starts SignActivity for a result, and that request is returned for the
        // later receiveResult.
        row(list, index).findViewById(R.id.bt_sign).performClick();
        return shadowOf(list).getNextStartedActivityForResult();
    }

    /** Opens the sign screen from that row, once its pay types have arrived. */
    private SignActivity openSign(int index) {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signFromRow(index).intent).setup().get();
        // The test waits on this field so that commit only runs once the pay types have loaded.
        TestSupport.waitFor(() -> sign.mPayTypeResponse != null);
        return sign;
    }

    /** Commits and picks a pay type (微信, 支付宝, 刷卡, 现金): the pay screen to start. */
    private static ShadowActivity.IntentForResult choose(SignActivity sign, int payType) {
        sign.findViewById(R.id.btn_commit).performClick();
        // Clicking an item in the latest alert dialog stands for the courier's choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payType);
        ShadowActivity.IntentForResult toPay = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(WaitingPayActivity.class.getName(), toPay.intent.getComponent().getClassName());
        return toPay;
    }

    /** The pay screen scans the customer's code with CaptureActivity. */
    private static WaitingPayActivity scanPayCode(ShadowActivity.IntentForResult toPay) {
        WaitingPayActivity pay = Robolectric.buildActivity(WaitingPayActivity.class, toPay.intent).setup().get();
        // The pay screen starts CaptureActivity on creation, and its scan result carries the
        // customer's code.
        Intent capture = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(pay).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("scan", "134567890123456789"));
        return pay;
    }

    /** Lets the clock run in 2 s steps (the pay screen polls every 2 s, later every 10 s). */
    private static void passTimeUntil(Callable<Boolean> condition) {
        TestSupport.waitFor(() -> {
            // Each round first runs 2 s of queued main looper work, so the pay screen's scheduled
            // polls fire between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return condition.call();
        });
    }
}
