/*
 * Checks the courier dashboard and the per-tile lists it opens, against bills seeded in the stub
 * server. Before each test the dashboard is built and waited on until its first tile has text. The
 * tile tests click a tile, build the started TodayCountActivity from the recorded intent, and
 * check its rows and the detail intent a row starts. The paging test builds the list directly from
 * a hand-made intent over chosen time windows. It then drives the footer through a failed load, a
 * retry, the end of the data and an expired session. It counts only data rows by leaving out the
 * header and footer views.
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

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CountActivityTest {

    /**
     * Kept so tests can read seeded bill fields, such as times, instead of hard-coding them, and
     * can expire tokens.
     */
    private StubServer server;
    private CountActivity dashboard;

    @Before
    public void openDashboard() {
        server = server();
        loginAs(server, COURIER);
        dashboard = Robolectric.buildActivity(CountActivity.class).setup().get();
        // The tile figures come from a request, so every test starts only after the draw count has
        // text.
        waitFor(() -> !text(dashboard.findViewById(R.id.today_draw_count)).isEmpty());
    }

    /** Today's figures, the fees of the longer periods and the box counts, from the seeded bills. */
    @Test
    public void dashboardShowsTodaysCountsPaymentsAndBoxes() {
        // Ten drawn, four signed, one stranded and one rejected today, with 165.50 collected, one
        // box recovered and one waiting.
        assertEquals("10", text(dashboard.findViewById(R.id.today_draw_count)));
        assertEquals("4", text(dashboard.findViewById(R.id.today_sign_count)));
        assertEquals("1", text(dashboard.findViewById(R.id.today_strand_count)));
        assertEquals("1", text(dashboard.findViewById(R.id.today_reject_count)));
        assertEquals("165.50", text(dashboard.findViewById(R.id.today_payment_count)));
        assertEquals("1", text(dashboard.findViewById(R.id.tv_box_already_num)));
        assertEquals("1", text(dashboard.findViewById(R.id.tv_box_wait_num)));
    }

    /** A tile's list: rows with the tile's time, a tap opens the detail. */
    @Test
    public void rejectedTodayListsTheBillAndOpensItsDetail() {
        // The rejected tile's list should hold one bill, B5001.
        dashboard.findViewById(R.id.ll_today_juqian).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TodayCountActivity list = Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
        waitFor(() -> "1".equals(text(list.findViewById(R.id.tv_todaycount_no))));
        ListView rows = list.findViewById(R.id.lv_today_count);
        // Index 1, not 0: the adapter puts a header view at index 0, which dataRows below also
        // leaves out.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("SP100500001", text(row.findViewById(R.id.tv_order_num)));
        // Rejected rows show the bill's abnomaltime as their time, read from the store because it
        // is set when the data is seeded.
        assertEquals(server.store().bill("B5001").get("abnomaltime"), text(row.findViewById(R.id.tv_order_time)));
        assertEquals("25.00元", text(row.findViewById(R.id.tv_payment)));

        // The click position uses the same header offset as getView above.
        rows.performItemClick(row, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B5001", detail.getStringExtra("resultString"));
        assertEquals("拒签", detail.getStringExtra("mailstate"));
        // The detail is told to label the reject reason, on top of the mail state.
        assertEquals("拒签原因:", detail.getStringExtra("reasontype"));

    }

    /** A row that hid the pay type, reused for a bill paid by WeChat, shows the pay type again. */
    @Test
    public void signedTodayShowsThePayTypeOnAReusedRow() {
        dashboard.findViewById(R.id.ll_today_sign).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TodayCountActivity list = Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
        waitFor(() -> "4".equals(text(list.findViewById(R.id.tv_todaycount_no))));
        ListView rows = list.findViewById(R.id.lv_today_count);
        // Row 3 is SP100300001, a signed bill whose pay-type block is hidden.
        View unpaid = rows.getAdapter().getView(3, null, rows);
        assertEquals("SP100300001", text(unpaid.findViewById(R.id.tv_order_num)));
        assertEquals(View.GONE, unpaid.findViewById(R.id.paytype).getVisibility());
        // The hidden row is passed back as the recycled view, so the adapter must set the pay-type
        // block to VISIBLE again for the WeChat bill, not just fill in its text.
        View row = rows.getAdapter().getView(1, unpaid, rows);
        assertEquals("SP100300003", text(row.findViewById(R.id.tv_order_num)));
        assertEquals("微信", text(row.findViewById(R.id.tv_paytype)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.paytype).getVisibility());
    }

    /** Ten rows a page; the footer loads the rest, then says there is no more; an empty window shows no data. */
    @Test
    public void listPagesByTenUntilTheLastPageAndShowsAnEmptyWindow() {
        // A window from 2000 to now holds all 16 drawn bills, but only the first page of 10 is
        // shown.
        TodayCountActivity list = countList("2000-01-01 00:00:01", TimeUtil.getCurrentTime());
        waitFor(() -> "16".equals(text(list.findViewById(R.id.tv_todaycount_no))));
        ListView rows = list.findViewById(R.id.lv_today_count);
        assertEquals(10, dataRows(rows));

        // A page that fails to load is asked for again on the next pull.
        ReflectionHelpers.setField(list, "url", "http://localhost:1/");
        footer(rows).performClick();
        waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        // The url is restored, and the same footer tap asks for the same page again, so the
        // remaining 6 rows arrive and bring the total to 16.
        ReflectionHelpers.setField(list, "url", Constants.Url.DRAW_COUNT_URL);
        footer(rows).performClick();
        waitFor(() -> dataRows(rows) == 16);
        footer(rows).performClick();
        // A third pull finds nothing left, shows the end toast and keeps the 16 rows and the
        // visible list.
        waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, dataRows(rows));
        assertEquals(View.VISIBLE, rows.getVisibility());

        // January 2000 holds no drawn bills, so the count reads 0 and the no-data view is shown.
        TodayCountActivity empty = countList("2000-01-01 00:00:01", "2000-01-31 23:59:59");
        waitFor(() -> "0".equals(text(empty.findViewById(R.id.tv_todaycount_no))));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());

        // A later page that comes back without rows, here for an expired session, ends the list too.
        server.expireTokens();
        // Clearing toasts is needed because the same end-of-data text was already shown above, so
        // the wait could otherwise pass at once.
        ShadowToast.reset();
        footer(rows).performClick();
        waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, dataRows(rows));
    }

    /**
     * Builds the draw-count list intent the way a tile would, for any start and end time, with no
     * time label.
     */
    private static TodayCountActivity countList(String start, String end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayCountActivity.class)
                .putExtra("today", "已领").putExtra("url", Constants.Url.DRAW_COUNT_URL)
                .putExtra("starttime", start).putExtra("endtime", end).putExtra("timestate", "");
        return Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
    }

    /**
     * Counts bills only; for example, 10 bills with one header and one footer give an adapter
     * count of 12 and a result of 10.
     */
    private static int dataRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /**
     * The footer is the adapter's last position, and clicking it asks for the next page.
     */
    private static View footer(ListView rows) {
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }
}
