/*
 * Goes from the CountActivity dashboard into TodayCountBoxActivity twice: first for the
 * waiting-box list, then for the recycled-box list. Each list is opened with the intent the
 * dashboard starts, which carries its url extra. The screen's private url and page fields are read
 * and written through ReflectionHelpers: a load-more is forced to fail, then the real URL is put
 * back. The test checks the recycle toggle's effect on the server, the empty state, and that a row
 * view reused through convertView shows the pay type again.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TodayCountBoxActivityTest {

    /**
     * The waiting-box list from the dashboard: confirming the row's button marks the box
     * recycled, and the reloaded list, now empty, shows the no-data view; a failed load-more
     * keeps its page; the recycled list then shows both boxes with their pay types.
     */
    @Test
    public void recyclingTheOnlyWaitingBoxEmptiesTheList() {
        StubServer server = server();
        loginAs(server, COURIER);
        CountActivity dashboard = Robolectric.buildActivity(CountActivity.class).setup().get();
        // The dashboard counts load asynchronously, and the waiting-box entry is clicked only once
        // they show.
        waitFor(() -> !text(dashboard.findViewById(R.id.tv_box_wait_num)).isEmpty());
        dashboard.findViewById(R.id.ll_box_wait).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TodayCountBoxActivity boxes = Robolectric.buildActivity(TodayCountBoxActivity.class, intent).setup().get();
        // The count view reading "1" means the list has loaded its single waiting box.
        waitFor(() -> "1".equals(text(boxes.findViewById(R.id.tv_todaycount_no))));

        // A page the server answers with an error is asked for again on the next pull.
        ListView rows = boxes.findViewById(R.id.lv_today_count);
        // This path answers with an error, so the next page request fails.
        ReflectionHelpers.setField(boxes, "url", Constants.Url.BASEURL + "files/none");
        // Clicking the adapter's last item triggers load-more on the failing URL.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        // page stays at 1 after the failure, so the failed page is requested again on the next
        // pull.
        waitFor(() -> (int) ReflectionHelpers.getField(boxes, "page") == 1);
        // Restores the list URL from the intent, so the reload after recycling works.
        ReflectionHelpers.setField(boxes, "url", intent.getStringExtra("url"));

        // Data rows start at adapter index 1 in this list.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("SP100300003", text(row.findViewById(R.id.tv_order_num)));
        assertEquals("签收时间:", text(row.findViewById(R.id.tv_down_time)));
        assertEquals(server.store().bill("B3003").get("signtime"), text(row.findViewById(R.id.tv_down_time_result)));
        assertEquals("周转箱B", text(row.findViewById(R.id.tv_box_type)));
        assertEquals("微信", text(row.findViewById(R.id.tv_paytype)));
        TextView toggle = row.findViewById(R.id.tv_btn_status);
        assertEquals("箱子已回收", text(toggle));

        toggle.performClick();
        // Confirming sends the recycle; the reload then counts 0 waiting boxes and the bill's
        // boxTypeStatus becomes "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        waitFor(() -> "0".equals(text(boxes.findViewById(R.id.tv_todaycount_no))));
        assertEquals("2", server.store().bill("B3003").get("boxTypeStatus"));
        assertEquals(View.VISIBLE, boxes.findViewById(R.id.no_data).getVisibility());
        // An empty reload shows the no-data view and makes the list INVISIBLE.
        assertEquals(View.INVISIBLE, rows.getVisibility());

        // The recycled list: a row that hid the pay type, reused for the WeChat-paid box, shows it.
        dashboard.findViewById(R.id.ll_box_already).performClick();
        TodayCountBoxActivity recycled = Robolectric.buildActivity(TodayCountBoxActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> "2".equals(text(recycled.findViewById(R.id.tv_todaycount_no))));
        ListView done = recycled.findViewById(R.id.lv_today_count);
        // The two recycled rows come back in no fixed order, so the paid row's index, 1 or 2, is
        // looked up first.
        int paid = "SP100300003".equals(text(done.getAdapter().getView(1, null, done).findViewById(R.id.tv_order_num))) ? 1 : 2;
        // The other data row is 3 - paid: with paid = 1 it is index 2, and with paid = 2 it is
        // index 1.
        View unpaid = done.getAdapter().getView(3 - paid, null, done);
        assertEquals(View.GONE, unpaid.findViewById(R.id.paytype).getVisibility());
        // Passing the unpaid row as convertView makes the adapter rebind it for the paid bill,
        // which must set the pay type block back to VISIBLE.
        View reused = done.getAdapter().getView(paid, unpaid, done);
        assertEquals("微信", text(reused.findViewById(R.id.tv_paytype)));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.paytype).getVisibility());
    }
}
