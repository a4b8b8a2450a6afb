/*
 * Drives the courier dashboard's payment amount through to the list of today's payments and then
 * into one row's detail, all against the stub server with the seeded courier logged in. Each
 * screen is built by hand from the intent the previous screen tried to start. The test then
 * narrows the list two ways, by pay-type category and by search text. It checks the summary line,
 * the row count and the detail extras after each step. The steps must run in this order, because
 * the search text set earlier is still in place when the category changes at the end.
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
import android.widget.EditText;
import android.widget.ListView;

import com.belvotor.shanpei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompleteTodayActivityTest {

    /** The dashboard's amount opens today's payments: by pay type, searched, and a row's detail. */
    @Test
    public void todaysPaymentsByPayTypeAndSearch() {
        loginAs(server(), COURIER);
        // The dashboard fills its figures from a request, so clicking before the amount reads
        // 165.50 would start the list from a half-loaded screen.
        CountActivity dashboard = Robolectric.buildActivity(CountActivity.class).setup().get();
        waitFor(() -> "165.50".equals(text(dashboard.findViewById(R.id.today_payment_count))));
        dashboard.findViewById(R.id.today_payment_count).performClick();
        // Robolectric records the started intent instead of opening the screen, so the next line
        // builds the list activity from it.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        CompleteTodayActivity screen = Robolectric.buildActivity(CompleteTodayActivity.class, intent).setup().get();
        assertEquals("今日货款", text(screen.findViewById(R.id.title_complete)));
        // The summary joins the order count and the total: two orders summing to 165.50.
        waitFor(() -> "订单数: 2; 总金额: 165.50".equals(text(screen.findViewById(R.id.tv_count_text))));
        ListView rows = screen.findViewById(R.id.ll_complete);
        assertEquals(2, rows.getAdapter().getCount());

        screen.findViewById(R.id.btn_category).performClick();
        ListView categories = screen.findViewById(R.id.lv_category_list);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // Picking category position 1 leaves one order of 120.00; the other 45.50 of the 165.50
        // total belongs to the category picked at position 3 below.
        categories.performItemClick(null, 1, 0);
        waitFor(() -> "订单数: 1; 总金额: 120.00".equals(text(screen.findViewById(R.id.tv_count_text))));
        // Choosing a category also closes the category list.
        assertEquals(View.GONE, categories.getVisibility());
        // Passing null as the recycled view makes the adapter inflate a fresh row for position 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("SP100300002", text(row.findViewById(R.id.tv_order_num)));
        assertEquals("现金", text(row.findViewById(R.id.tv_payment_type)));

        EditText search = screen.findViewById(R.id.searchEditText);
        search.setText("0001");
        // Filtering runs on the text change itself with no wait, and "0001" matches none of the
        // cash rows.
        assertEquals(0, rows.getAdapter().getCount());
        search.setText("33330002");
        // "33330002" is not part of the shown order number SP100300002, so the filter also matches
        // some other field of the bill.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(row, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("B3002", detail.getStringExtra("resultString"));
        assertEquals("已签收", detail.getStringExtra("mailstate"));

        // A search kept while the category changes filters the new list, and a tap opens its row.
        search.setText("SP1003");
        // The search text "SP1003" stays in the box while the category changes, so the reloaded
        // list is filtered by it at once.
        screen.findViewById(R.id.btn_category).performClick();
        categories.performItemClick(null, 3, 0);
        waitFor(() -> "订单数: 1; 总金额: 45.50".equals(text(screen.findViewById(R.id.tv_count_text))));
        // A null view is enough here: the click is read by position, and row 0 of the filtered
        // list is bill B3003.
        rows.performItemClick(null, 0, 0);
        assertEquals("B3003", shadowOf(screen).getNextStartedActivity().getStringExtra("resultString"));
    }
}
