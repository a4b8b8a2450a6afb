/*
 * Robolectric tests of marking a bill from the delivery list stranded (ZhiliuActivity) or rejected
 * (JuqianActivity). Each row button starts the marking screen for a result; the reason comes from
 * WheelViewActivity, also started for a result, then typed text is added and a dialog confirms.
 * The screen updates the bill on the stub server, finishes with its own result code, and once that
 * code is fed back the list reloads without the bill. setUp logs the courier in and waits for the
 * list's four bills; the last test swaps a static URL and must put it back.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.activity.SendActivityTest.codes;
import static com.belvotor.shanpei.activity.SendActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.widget.MyWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Marking a bill of the delivery list stranded or rejected, with a reason from the wheel and typed text. */
@RunWith(RobolectricTestRunner.class)
public class ZhiliuActivityTest {

    /**
     * Fresh for each test through setUp.
     */
    private StubServer server;
    private SendActivity list;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
        list = Robolectric.buildActivity(SendActivity.class).setup().get();
        // Every test starts from four bills; the result checks count down from here.
        TestSupport.waitFor(() -> codes(list).size() == 4);
    }

    @Test
    public void strandedWithAReasonLeavesTheList() {
        row(list, 0).findViewById(R.id.bt_zhiliu).performClick();
        // The request intent is kept so the same one can be fed back with the result.
        ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
        ZhiliuActivity zhiliu = Robolectric.buildActivity(ZhiliuActivity.class, start.intent).setup().get();
        // The recipient name shows the bill's detail has loaded.
        TestSupport.waitFor(() -> text(zhiliu.findViewById(R.id.tv_rec_man)).equals("张伟"));

        // Confirming before a reason is picked only shows this toast.
        zhiliu.findViewById(R.id.zhiliu_confrim).performClick();
        assertEquals("请选择一个原因!", ShadowToast.getTextOfLatestToast());
        // Index 1 of the stranded reasons gives 电话无人接听.
        assertEquals("电话无人接听", chooseReason(zhiliu, "zl", 1));
        confirm(zhiliu, "下午再送");
        TestSupport.waitFor(zhiliu::isFinishing);
        assertEquals("已标记为滞留件!", ShadowToast.getTextOfLatestToast());
        Map<String, String> bill = server.store().bill("B2001");
        assertEquals("滞留", bill.get("state"));
        // Wheel reason, comma, typed text: 电话无人接听 + "," + 下午再送.
        assertEquals("电话无人接听,下午再送", bill.get("abnormalreason"));
        assertFalse(bill.get("strandtime").isEmpty());

        // Stranded finishes with 333, rejected with 444.
        assertEquals(333, shadowOf(zhiliu).getResultCode());
        // Feeding the code back makes the list reload, which drops the marked bill.
        shadowOf(list).receiveResult(start.intent, 333, shadowOf(zhiliu).getResultIntent());
        TestSupport.waitFor(() -> codes(list).size() == 3);
        // SP100200001 is the code row 0 showed; the store names the same bill B2001.
        assertFalse(codes(list).contains("SP100200001"));
    }

    @Test
    public void rejectedWithAReasonLeavesTheList() {
        row(list, 3).findViewById(R.id.bt_juqian).performClick();
        ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
        JuqianActivity juqian = Robolectric.buildActivity(JuqianActivity.class, start.intent).setup().get();
        TestSupport.waitFor(() -> text(juqian.findViewById(R.id.juqian_billcode)).equals("SP100200004"));

        assertEquals("包裹破损", chooseReason(juqian, "jq", 0));
        confirm(juqian, "");
        TestSupport.waitFor(juqian::isFinishing);
        assertEquals("已标记为拒签件!", ShadowToast.getTextOfLatestToast());
        Map<String, String> bill = server.store().bill("B2004");
        assertEquals("拒收", bill.get("state"));
        // With nothing typed the comma still follows the reason: 包裹破损 + "," + "".
        assertEquals("包裹破损,", bill.get("rejectreason"));

        assertEquals(444, shadowOf(juqian).getResultCode());
        shadowOf(list).receiveResult(start.intent, 444, shadowOf(juqian).getResultIntent());
        TestSupport.waitFor(() -> codes(list).size() == 3);
    }

    /** Without the bill's detail (its request failed) both markings still go out for the bill the list opened. */
    @Test
    public void strandAndRejectWithoutTheDetail() {
        // DETAIL_URL is a static field shared by every test, so it is saved here and restored in
        // the finally block.
        String url = Constants.Url.DETAIL_URL;
        // Nothing listens on port 1, so the detail request fails.
        Constants.Url.DETAIL_URL = "http://localhost:1/api/order/detail";
        try {
            row(list, 0).findViewById(R.id.bt_zhiliu).performClick();
            ZhiliuActivity zhiliu = Robolectric.buildActivity(ZhiliuActivity.class,
                    shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
            // Gives the failed request time to come back before a reason is picked.
            TestSupport.settle(300);
            chooseReason(zhiliu, "zl", 1);
            confirm(zhiliu, "");
            TestSupport.waitFor(zhiliu::isFinishing);
            assertEquals("滞留", server.store().bill("B2001").get("state"));
            // Without the detail, the bill code in the result still comes from the intent the list
            // sent.
            assertEquals("SP100200001", shadowOf(zhiliu).getResultIntent().getStringExtra("zl"));

            row(list, 3).findViewById(R.id.bt_juqian).performClick();
            JuqianActivity juqian = Robolectric.buildActivity(JuqianActivity.class,
                    shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
            TestSupport.settle(300);
            chooseReason(juqian, "jq", 0);
            confirm(juqian, "");
            TestSupport.waitFor(juqian::isFinishing);
            assertEquals("拒收", server.store().bill("B2004").get("state"));
        } finally {
            Constants.Url.DETAIL_URL = url;
        }
    }

    /** Opens the reason wheel ("zl" or "jq" reasons), turns it to the index and finishes it. */
    static String chooseReason(Activity screen, String kind, int index) {
        // Both marking screens use the reason_zhiliu id for their reason button.
        screen.findViewById(R.id.reason_zhiliu).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        // The string extra tells the wheel which reasons to show, zl or jq.
        assertEquals(kind, open.intent.getStringExtra("string"));
        WheelViewActivity wheelScreen = Robolectric.buildActivity(WheelViewActivity.class, open.intent).setup().get();
        MyWheelView wheel = (MyWheelView) wheelScreen.findViewById(R.id.wv_wheel_menu);
        // The wheel fills asynchronously; a current item set before then would not hold.
        TestSupport.waitFor(() -> wheel.getSeletedItem() != null);
        wheel.setCurrentItem(index);
        wheelScreen.findViewById(R.id.tv_wheel_finish).performClick();
        // The marking screen shows the chosen reason once the wheel's result reaches it.
        shadowOf(screen).receiveResult(open.intent, shadowOf(wheelScreen).getResultCode(), shadowOf(wheelScreen).getResultIntent());
        return text(screen.findViewById(R.id.reason));
    }

    /** Types the text and confirms the marking. */
    static void confirm(Activity screen, String reason) {
        ((EditText) screen.findViewById(R.id.reason_write)).setText(reason);
        // With a reason set, the click opens a confirmation dialog instead of sending at once.
        screen.findViewById(R.id.zhiliu_confrim).performClick();
        // The latest dialog is the one this click just opened; its confirm button sends the
        // marking.
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
    }
}
