/*
 * Opens ExpressDetailActivity in several ways and checks which fields each way fills or hides. The
 * ways are from the home scanner's typed-code path, from hand-made intents carrying a bill id and
 * mail state, and, for the box-order detail, from ExpressBoxDetailActivity with a tag. Every
 * detail loads its bill from the stub server, so the open helper waits for the bill code before
 * any assertion. Expected times are read from the store rather than written in.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A bill's detail in each mail state, the scanned bill's detail, and the box-order detail. */
@RunWith(RobolectricTestRunner.class)
public class ExpressDetailActivityTest {

    /**
     * Read for bill times that are set when the data is seeded.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs(server, TestSupport.COURIER);
    }

    @Test
    public void typedCodeOnTheHomeScannerShowsTheScannedBill() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The manual-input button starts ManualInputActivity, which is built from the recorded
        // intent.
        scan.findViewById(R.id.bt_manual_input).performClick();
        Intent typing = shadowOf(scan).getNextStartedActivity();
        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class, typing).setup().get();
        EditText code = (EditText) input.findViewById(R.id.et_scan_input);

        code.setText("SP999999999");
        // Submitting with the keyboard's done action checks the code with the server, and an
        // unknown code only shows a toast.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.waitFor(() -> "此单号不存在".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("SP100100002");
        // A known code sent through the complete button ends the scan screen, which then starts
        // the detail with the scanned-bill state.
        input.findViewById(R.id.tv_complete).performClick();
        TestSupport.waitFor(scan::isFinishing);
        Intent shown = shadowOf(scan).getNextStartedActivity();
        assertEquals("扫描待领件", shown.getStringExtra("mailstate"));
        ExpressDetailActivity detail = open(shown);
        assertEquals("黄磊", text(detail.findViewById(R.id.tv_rec_man)));
        assertEquals("35.00元", text(detail.findViewById(R.id.tv_payment)));
        assertEquals("待领件", text(detail.findViewById(R.id.tv_order_state)));
        // A bill still waiting to be drawn has no draw time, and it shows the ll_child block.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_draw_time).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_child).getVisibility());
    }

    @Test
    public void detailShowsWhatEachMailStateHas() {
        // Out for delivery, from the delivery list: nothing to collect
        ExpressDetailActivity delivering = open(new Intent().putExtra("resultString", "B2001").putExtra("mailstate", "已领件"));
        assertEquals("SP100200001", text(delivering.findViewById(R.id.tv_billcode)));
        assertEquals(View.GONE, delivering.findViewById(R.id.order_money).getVisibility());
        assertEquals(View.VISIBLE, delivering.findViewById(R.id.ll_draw_time).getVisibility());
        // The time-change control is hidden for a bill out for delivery.
        assertEquals(View.GONE, delivering.findViewById(R.id.time_change).getVisibility());

        // Signed, from the completed list: pay type, sign time and the fee
        ExpressDetailActivity signed = open(new Intent().putExtra("resultString", "B3003").putExtra("mailstate", "已签收")
                .putExtra("timestate", "签收时间:"));
        Map<String, String> bill = server.store().bill("B3003");
        assertEquals("微信", text(signed.findViewById(R.id.tv_paytype)));
        assertEquals(bill.get("signtime"), text(signed.findViewById(R.id.tv_time)));
        assertEquals("5.00元", text(signed.findViewById(R.id.tv_price)));
        assertEquals("周转箱B", text(signed.findViewById(R.id.tv_box_type)));

        // Stranded, from the day's count: the reason without its trailing comma
        ExpressDetailActivity stranded = open(new Intent().putExtra("resultString", "B4002").putExtra("mailstate", "滞留")
                .putExtra("timestate", "滞留时间:").putExtra("reasontype", "滞留原因:"));
        assertEquals("地址错误", text(stranded.findViewById(R.id.reason_detail)));
        assertEquals(server.store().bill("B4002").get("abnomaltime"), text(stranded.findViewById(R.id.tv_time)));
        // Stranded bills hide the pay-type column.
        assertEquals(View.GONE, stranded.findViewById(R.id.paytype_column).getVisibility());
    }

    @Test
    public void boxOrderDetailShowsSignAndRecoveryTimes() {
        // The tag "今日已回收" makes the box detail show both the sign and the recovery time.
        ExpressBoxDetailActivity box = Robolectric.buildActivity(ExpressBoxDetailActivity.class,
                new Intent().putExtra("resultString", "B3004").putExtra("tag", "今日已回收")).setup().get();
        TestSupport.waitFor(() -> text(box.findViewById(R.id.tv_billcode)).equals("SP100300004"));
        Map<String, String> bill = server.store().bill("B3004");
        assertEquals("周转箱A", text(box.findViewById(R.id.tv_box_type)));
        assertEquals("签收时间:", text(box.findViewById(R.id.tv_up_time)));
        assertEquals(bill.get("signtime"), text(box.findViewById(R.id.tv_up_time_result)));
        assertEquals("回收时间:", text(box.findViewById(R.id.tv_down_time)));
        assertEquals(bill.get("recoveryTime"), text(box.findViewById(R.id.tv_down_time_result)));
        assertEquals(View.GONE, box.findViewById(R.id.paytype_column).getVisibility());
    }

    private static ExpressDetailActivity open(Intent intent) {
        ExpressDetailActivity detail = Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
        // The bill loads after setup, so callers get the detail only once its bill code has text.
        TestSupport.waitFor(() -> !text(detail.findViewById(R.id.tv_billcode)).isEmpty());
        return detail;
    }
}
