/*
 * Exercises the wallet screen against the stub server for the courier account. It covers the
 * summary figures, the withdrawal history with its footer paging and its filter and sort spinners,
 * the cases where a request fails, and the withdrawal detail screen with its attachment viewer.
 * Failures are forced by pointing static Constants.Url fields at an address where requests fail.
 * Each field is restored in a finally block, because every later test reads those shared fields.
 * Most checks wait for a condition instead of asserting at once, since the screens fill in from
 * the server asynchronously.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.settle;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.column;
import static com.belvotor.shanpei.activity.WalletSteps.open;
import static com.belvotor.shanpei.activity.WalletSteps.tapFooter;
import static com.belvotor.shanpei.activity.WalletSteps.tapRow;
import static com.belvotor.shanpei.activity.WalletSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;
import com.example.imagedemo.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /** Mine → wallet: available and frozen in yuan (unfrozen funds left out), number of accounts. */
    @Test
    public void mineOpensWalletSummary() {
        loginAs(server(), COURIER);
        MyWalletActivity wallet = WalletSteps.wallet().get();
        assertEquals("523.5", text(wallet.findViewById(R.id.tv_able)));
        assertEquals("17.0", text(wallet.findViewById(R.id.tv_unable)));
        assertEquals("2", text(wallet.findViewById(R.id.tv_card)));
    }

    /** Ten rows newest first, the footer brings the eleventh, then none; filter and order ask again; no rows, the empty text. */
    @Test
    public void historyFiltersSortsPagesAndShowsEmpty() {
        loginAs(server(), COURIER);
        MyWalletActivity wallet = WalletSteps.wallet().get();
        final ListView xlv = wallet.findViewById(R.id.xlv);
        // Only ten of the courier's eleven records come on the first page, and their order does
        // not follow the TX numbers, so it comes from the records' times rather than their ids.
        assertEquals(Arrays.asList("TX20003", "TX20002", "TX20011", "TX20001", "TX20010", "TX20009", "TX20008",
                "TX20007", "TX20006", "TX20005"), column(xlv, R.id.tv_order));
        tapFooter(xlv);
        waitFor(() -> column(xlv, R.id.tv_order).size() == 11);
        assertEquals("TX20004", column(xlv, R.id.tv_order).get(10));
        // A second footer tap finds no third page: the no-more-data toast appears and the row
        // count stays at eleven.
        tapFooter(xlv);
        waitFor(() -> "已没有更多数据！".equals(toast()));
        assertEquals(11, column(xlv, R.id.tv_order).size());

        ((Spinner) wallet.findViewById(R.id.spinner1)).setSelection(3);
        waitFor(() -> column(xlv, R.id.tv_order).equals(Arrays.asList("TX20002", "TX20008")));
        assertEquals(Arrays.asList("提现失败", "提现失败"), column(xlv, R.id.tv_status));
        ((Spinner) wallet.findViewById(R.id.spinner2)).setSelection(2);
        waitFor(() -> column(xlv, R.id.tv_order).equals(Arrays.asList("TX20008", "TX20002")));
        assertEquals(Arrays.asList("99.0", "150.0"), column(xlv, R.id.tv_money));

        // A second number with no records in the stub gets the empty text in place of the list.
        loginAs(server(), "13800000001");
        MyWalletActivity empty = WalletSteps.wallet().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.xlv).getVisibility());
    }

    /** Without the wallet's figures the withdraw and frozen taps open nothing; a failed page can be asked for again. */
    @Test
    public void tapsBeforeTheFiguresAndAFailedPage() {
        loginAs(server(), COURIER);
        String mine = Constants.Url.My_wallet;
        // The summary request now fails, so the wallet never receives the figures its withdraw and
        // frozen taps depend on.
        Constants.Url.My_wallet = "http://localhost:1/";
        MyWalletActivity wallet;
        try {
            wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
            final ListView xlv = wallet.findViewById(R.id.xlv);
            // The history still loads from RECORD, which is untouched here, so the adapter appears
            // even though the summary fails.
            waitFor(() -> xlv.getAdapter() != null);
            // The pause lets the failed summary request end before the taps, so they meet the
            // no-figures state rather than a request still in flight.
            settle(300);
            wallet.findViewById(R.id.ll_able).performClick();
            wallet.findViewById(R.id.bt_apply).performClick();
            wallet.findViewById(R.id.ll_unable).performClick();
            assertNull(shadowOf(wallet).getNextStartedActivity());
        } finally {
            Constants.Url.My_wallet = mine;
        }

        final ListView xlv = wallet.findViewById(R.id.xlv);
        // The footer is the adapter's last row; it is captured now so its text can be watched
        // while the page request fails.
        final View footer = xlv.getAdapter().getView(xlv.getCount() - 1, null, xlv);
        String record = Constants.Url.RECORD;
        Constants.Url.RECORD = "http://localhost:1/";
        try {
            tapFooter(xlv);
            // After the failed page request the footer returns to its "查看更多" (see more) label,
            // which is what allows a second tap.
            waitFor(() -> "查看更多".equals(text(footer)));
        } finally {
            Constants.Url.RECORD = record;
        }
        tapFooter(xlv);
        waitFor(() -> column(xlv, R.id.tv_order).size() == 11);
        assertEquals("TX20004", column(xlv, R.id.tv_order).get(10));
    }

    /** A row opens its detail; a finished one shows its end time, code and attachments, which open in the viewer. */
    @Test
    public void recordDetailOpensAttachmentsInViewer() {
        StubServer server = server();
        loginAs(server, COURIER);
        MyWalletActivity wallet = WalletSteps.wallet().get();
        ListView xlv = wallet.findViewById(R.id.xlv);
        // The row is found by its order number rather than a fixed position, so a change in the
        // history's order does not break the tap.
        tapRow(xlv, column(xlv, R.id.tv_order).indexOf("TX20001"));
        final ApplyDetailActivity detail = open(wallet, ApplyDetailActivity.class);
        waitFor(() -> text(detail.findViewById(R.id.tv_status)).equals("提现成功"));
        assertEquals("300.0", text(detail.findViewById(R.id.tv_money)));
        assertEquals("支付宝", text(detail.findViewById(R.id.tv_bank)));
        assertEquals("wang@example.com", text(detail.findViewById(R.id.tv_banknumber)));
        // The end time is compared with the stub's own value for its first record, TX20001, so the
        // test does not depend on how the stub forms dates.
        assertEquals(server.store().records(COURIER).get(0).get("withdraw_end_date"), text(detail.findViewById(R.id.tv_com_time)));
        assertEquals("TX20001", text(detail.findViewById(R.id.tv_water_number)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.image3).getVisibility());

        detail.findViewById(R.id.image2).performClick();
        Intent viewer = WalletSteps.started(detail, ImagePagerActivity.class);
        String files = Constants.Url.BASEURL + "files/";
        assertEquals(Arrays.asList(files + "receipt1.png", files + "receipt2.png"),
                viewer.getStringArrayListExtra("image_urls"));
        // Tapping the second attachment gives index 1 of the two-file list, and the pager shows it
        // as 1 + 1 over the count of 2, "2/2".
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        assertEquals("2/2", text(pager.findViewById(R.id.tv_image_indicator)));
    }

    /** A failed withdrawal shows its reason in the code row; a pending one hides that row and the attachments. */
    @Test
    public void detailOfFailedAndPendingWithdrawals() {
        loginAs(server(), COURIER);
        final ApplyDetailActivity failed = detail("R2");
        waitFor(() -> text(failed.findViewById(R.id.tv_status)).equals("提现失败"));
        // For a failed withdrawal the code row's label changes to the failure-reason label, and
        // its value holds the reason itself rather than a transaction code.
        assertEquals("失败原因: ", text(failed.findViewById(R.id.tvfailed)));
        assertEquals("银行卡信息有误", text(failed.findViewById(R.id.tv_water_number)));
        assertEquals("中国工商银行", text(failed.findViewById(R.id.tv_bank)));
        assertEquals(View.GONE, failed.findViewById(R.id.ll_2).getVisibility());

        final ApplyDetailActivity pending = detail("R3");
        waitFor(() -> text(pending.findViewById(R.id.tv_status)).equals("提现中"));
        // A pending withdrawal has no end time, so the not-finished text is shown, and the ll
        // block is hidden.
        assertEquals("暂未完成", text(pending.findViewById(R.id.tv_com_time)));
        assertEquals(View.GONE, pending.findViewById(R.id.ll).getVisibility());
    }

    /**
     * Opens the detail screen straight from an intent carrying the record id, without going
     * through the wallet list.
     */
    private static ApplyDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ApplyDetailActivity.class, intent).setup().get();
    }
}
