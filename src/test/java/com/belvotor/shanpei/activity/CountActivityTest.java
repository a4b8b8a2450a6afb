package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class CountActivityTest {

    private StubServer server;
    private CountActivity dashboard;

    @Before
    public void openDashboard() {
        server = server();
        loginAs(server, COURIER);
        dashboard = Robolectric.buildActivity(CountActivity.class).setup().get();
        waitFor(() -> !text(dashboard, R.id.today_draw_count).isEmpty());
    }

    /** Today's figures, the fees of the longer periods and the box counts, from the seeded bills. */
    @Test
    public void dashboardShowsTodaysCountsPaymentsAndBoxes() {
        assertEquals("10", text(dashboard, R.id.today_draw_count));
        assertEquals("4", text(dashboard, R.id.today_sign_count));
        assertEquals("1", text(dashboard, R.id.today_strand_count));
        assertEquals("1", text(dashboard, R.id.today_reject_count));
        assertEquals("165.50", text(dashboard, R.id.today_payment_count));
        assertEquals("1", text(dashboard, R.id.tv_box_already_num));
        assertEquals("1", text(dashboard, R.id.tv_box_wait_num));
        assertTrue(text(dashboard, R.id.last_month_expense).matches("￥\\d+\\.\\d\\d"));
        assertTrue(Integer.parseInt(text(dashboard, R.id.last_month_sign)) >= 2);
    }

    /** Every tile opens a list over the window its figure counts, so the totals agree. */
    @Test
    public void eachTilesListTotalsItsFigure() {
        int[][] tiles = {
                {R.id.ll_today_draw, R.id.today_draw_count}, {R.id.ll_today_sign, R.id.today_sign_count},
                {R.id.ll_today_zhiliu, R.id.today_strand_count}, {R.id.ll_today_juqian, R.id.today_reject_count},
                {R.id.week_ll_draw, R.id.week_draw}, {R.id.ll_week_sign, R.id.week_sign},
                {R.id.ll_this_month_draw, R.id.this_month_draw}, {R.id.ll_this_month_sign, R.id.this_month_sign},
                {R.id.ll_last_month_draw, R.id.last_month_draw}, {R.id.ll_last_month_sign, R.id.last_month_sign},
                {R.id.ll_box_already, R.id.tv_box_already_num}, {R.id.ll_box_wait, R.id.tv_box_wait_num}};
        for (int[] tile : tiles) {
            Activity list = open(dashboard, tile[0]);
            waitFor(() -> !text(list, R.id.tv_todaycount_no).isEmpty());
            assertEquals(text(list, R.id.tv_todaycount_title), text(dashboard, tile[1]), text(list, R.id.tv_todaycount_no));
        }
    }

    /** A tile's list: rows with the tile's time, a tap opens the detail; BoxCountActivity lists the same. */
    @Test
    public void rejectedTodayListsTheBillAndOpensItsDetail() {
        dashboard.findViewById(R.id.ll_today_juqian).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        TodayCountActivity list = Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
        waitFor(() -> "1".equals(text(list, R.id.tv_todaycount_no)));
        ListView rows = list.findViewById(R.id.lv_today_count);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("SP100500001", text(row, R.id.tv_order_num));
        assertEquals(server.store().bill("B5001").get("abnomaltime"), text(row, R.id.tv_order_time));
        assertEquals("25.00元", text(row, R.id.tv_payment));

        rows.performItemClick(row, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B5001", detail.getStringExtra("resultString"));
        assertEquals("拒签", detail.getStringExtra("mailstate"));
        assertEquals("拒签原因:", detail.getStringExtra("reasontype"));

        BoxCountActivity same = Robolectric.buildActivity(BoxCountActivity.class, intent).setup().get();
        waitFor(() -> "1".equals(text(same, R.id.tv_todaycount_no)));
        ListView sameRows = same.findViewById(R.id.lv_today_count);
        assertEquals("SP100500001", text(sameRows.getAdapter().getView(1, null, sameRows), R.id.tv_order_num));
    }

    /** Ten rows a page; the footer loads the rest, then says there is no more; an empty window shows no data. */
    @Test
    public void listPagesByTenUntilTheLastPageAndShowsAnEmptyWindow() {
        TodayCountActivity list = countList("2000-01-01 00:00:01", TimeUtil.getCurrentTime());
        waitFor(() -> "16".equals(text(list, R.id.tv_todaycount_no)));
        ListView rows = list.findViewById(R.id.lv_today_count);
        assertEquals(10, dataRows(rows));

        footer(rows).performClick();
        waitFor(() -> dataRows(rows) == 16);
        footer(rows).performClick();
        waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, dataRows(rows));
        assertEquals(View.VISIBLE, rows.getVisibility());

        TodayCountActivity empty = countList("2000-01-01 00:00:01", "2000-01-31 23:59:59");
        waitFor(() -> "0".equals(text(empty, R.id.tv_todaycount_no)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
    }

    private static TodayCountActivity countList(String start, String end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayCountActivity.class)
                .putExtra("today", "已领").putExtra("url", Constants.Url.DRAW_COUNT_URL)
                .putExtra("starttime", start).putExtra("endtime", end).putExtra("timestate", "");
        return Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
    }

    /** Taps a tile and starts the screen it asks for. */
    private static Activity open(Activity from, int tile) {
        from.findViewById(tile).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (TodayCountBoxActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return Robolectric.buildActivity(TodayCountBoxActivity.class, intent).setup().get();
        }
        return Robolectric.buildActivity(TodayCountActivity.class, intent).setup().get();
    }

    private static int dataRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static View footer(ListView rows) {
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
