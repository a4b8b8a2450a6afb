/*
 * Drives the completed-orders screen against today's seeded orders. Pay-type and date pickers are
 * popup items, and the date pickers open wheel dialogs. Each choice triggers a reload that the
 * test awaits through the summary line giving order count and total amount. The rows sit in a
 * ListView with a header, so data rows start at adapter position 1. The last test covers the
 * loading dialog: it must close after a failed request, and it must not open when there are no
 * dates to ask for.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.settle;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CompleteActivityTest {

    /**
     * Set before each test by openTodaysOrders, which waits until today's four orders have loaded.
     */
    private StubServer server;
    private CompleteActivity screen;
    private ListView rows;

    @Before
    public void openTodaysOrders() {
        server = server();
        loginAs(server, COURIER);
        screen = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        rows = screen.findViewById(R.id.ll_complete);
        waitFor(() -> "订单数: 4; 总金额: 165.50".equals(count()));
    }

    /** Today's signed orders: the pay-type filter, the search, and a row's box toggle. */
    @Test
    public void filterSearchAndRecycleABoxFromARow() {
        assertEquals(4, dataRows());
        // This search does not appear in the order number it matches, so other fields of the order
        // are searched too.
        search("33330001");
        // Position 1 is the first data row, because position 0 is the list header.
        assertEquals("SP100300001", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_order_num)));
        assertEquals(1, dataRows());
        search("300004");
        assertEquals("SP100300004", text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_order_num)));
        search("");
        assertEquals(4, dataRows());

        // The fourth pay-type item leaves the single order shown as paid by 微信.
        choose(R.id.include_pay_picker, R.id.include_item4);
        waitFor(() -> "订单数: 1; 总金额: 45.50".equals(count()));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("微信", ((TextView) row.findViewById(R.id.tv_payment_type)).getText().toString());
        assertEquals("箱子未回收", ((TextView) row.findViewById(R.id.tv_box_status)).getText().toString());
        TextView toggle = row.findViewById(R.id.tv_btn_status);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        toggle.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        waitFor(() -> "箱子已回收".equals(text(rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_box_status))));
        // The confirmed toggle is saved on the server as box status 2 for this order's bill.
        assertEquals("2", server.store().bill("B3003").get("boxTypeStatus"));

        // A row tap passes the bill id and the state label on to the detail screen.
        rows.performItemClick(row, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("B3003", detail.getStringExtra("resultString"));
        assertEquals("已签收", detail.getStringExtra("mailstate"));

        // A search kept while the pay type changes filters the new list, and a tap opens its row.
        search("SP1003");
        choose(R.id.include_pay_picker, R.id.include_item2);
        waitFor(() -> "订单数: 1; 总金额: 120.00".equals(count()));
        // A null view is accepted; only the position is used to find the order.
        rows.performItemClick(null, 1, 0);
        assertEquals("B3002", shadowOf(screen).getNextStartedActivity().getStringExtra("resultString"));
    }

    /** Yesterday, this week, and a custom range that later loads keep whole. */
    @Test
    public void dateRangesCoverTheDaysChosen() {
        choose(R.id.include_date_picker, R.id.include_item2);
        waitFor(() -> "订单数: 1; 总金额: 80.00".equals(count()));

        choose(R.id.include_date_picker, R.id.include_item3);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 counts days since Monday:
        // Monday 2 gives 0 and Sunday 1 gives 6.
        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String week = sinceMonday == 0 ? "订单数: 4; 总金额: 165.50"
                : sinceMonday == 1 ? "订单数: 5; 总金额: 245.50" : "订单数: 6; 总金额: 311.50";
        waitFor(() -> week.equals(count()));

        choose(R.id.include_date_picker, R.id.include_item4);
        popup().findViewById(R.id.tv_pick_start_time).performClick();
        pick(-2);
        assertTrue(((TextView) screen.findViewById(R.id.include_date_picker).findViewById(R.id.tv_picker_type))
                .getText().toString().endsWith("-至今"));
        popup().findViewById(R.id.tv_pick_end_time).performClick();
        pick(-1);
        // Two days ago through yesterday gives two orders.
        waitFor(() -> "订单数: 2; 总金额: 146.00".equals(count()));

        choose(R.id.include_pay_picker, R.id.include_item2);
        // Waits for the text to change first, because the old summary stays on screen until the
        // reply arrives.
        waitFor(() -> !"订单数: 2; 总金额: 146.00".equals(count()));
        assertEquals("订单数: 0; 总金额: 0.00", count());
    }

    /** The loading dialog goes away when nothing is asked and when the server can't be reached. */
    @Test
    public void loadingDialogNeverStays() {
        assertFalse(loading());
        String url = Constants.Url.COMPLETE_URL;
        // Port 1 on localhost is expected to refuse the connection, so the request fails and the
        // dialog must still close.
        Constants.Url.COMPLETE_URL = "http://localhost:1/api/order/complete";
        try {
            choose(R.id.include_pay_picker, R.id.include_item5);
            assertTrue(loading());
            waitFor(() -> !loading());
        } finally {
            // Restored, because the field is static and later tests need the stub's address.
            Constants.Url.COMPLETE_URL = url;
        }

        // Both dates cleared, then a row's box toggle asks for a reload that has nothing to ask.
        screen.findViewById(R.id.include_date_picker).performClick();
        popup().findViewById(R.id.tv_pick_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_cancel).performClick();
        popup().findViewById(R.id.tv_pick_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_cancel).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_btn_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shopcart_dialog_confirm).performClick();
        // The box change itself still goes through; only the reload that follows has nothing to
        // ask for.
        waitFor(() -> "2".equals(server.store().bill("B3003").get("boxTypeStatus")));
        // Gives any dialog a reload might open time to show before asserting none is showing.
        settle(500);
        assertFalse(loading());

        choose(R.id.include_date_picker, R.id.include_item4);
        popup().findViewById(R.id.tv_pick_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_cancel).performClick();
        popup().findViewById(R.id.tv_pick_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_cancel).performClick();
        // Closing the popup with both dates cleared must not start a load.
        screen.findViewById(R.id.v_shadow).performClick();
        assertFalse(loading());
    }

    /** Opens a picker's popup and taps one of its items. */
    private void choose(int picker, int item) {
        screen.findViewById(picker).performClick();
        popup().findViewById(item).performClick();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Sets the open date picker to today plus the given days and confirms. */
    private static void pick(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(day.get(Calendar.YEAR) - 1970);
        ((WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
    }

    private boolean loading() {
        // Any dialog still showing counts, including picker or confirm dialogs left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.searchEditText)).setText(text);
    }

    private String count() {
        return ((TextView) screen.findViewById(R.id.tv_count_text)).getText().toString();
    }

    private int dataRows() {
        // The adapter's count includes header and footer views, so they are subtracted to count
        // orders.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }
}
