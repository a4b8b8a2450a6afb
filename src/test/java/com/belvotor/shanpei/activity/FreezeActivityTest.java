/*
 * Follows the wallet's frozen-funds tile into FreezeActivity and one entry's FreezeDetailActivity,
 * using WalletSteps helpers to open the started screens, tap rows and the footer, and read a
 * column of row texts. The list shows ten entries, newest first, then one more entry after a
 * footer tap. A further tap only shows the end-of-data toast. The third entry, whose settlement is
 * abnormal, opens a detail that shows the abnormal-reason block.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.column;
import static com.belvotor.shanpei.activity.WalletSteps.open;
import static com.belvotor.shanpei.activity.WalletSteps.tapFooter;
import static com.belvotor.shanpei.activity.WalletSteps.tapRow;
import static com.belvotor.shanpei.activity.WalletSteps.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.belvotor.shanpei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FreezeActivityTest {

    /** The wallet's frozen tile: its figure, ten rows newest first, the eleventh from the footer, then none; a row opens its detail. */
    @Test
    public void frozenFundsPageAndOpenDetail() {
        loginAs(server(), COURIER);
        MyWalletActivity wallet = WalletSteps.wallet().get();
        wallet.findViewById(R.id.ll_unable).performClick();
        final FreezeActivity freeze = open(wallet, FreezeActivity.class);
        // The frozen total is shown at once, while the list arrives later, hence the wait for an
        // adapter below.
        assertEquals("17.0", text(freeze.findViewById(R.id.tv_freeze)));
        final ListView xlv = freeze.findViewById(R.id.xlv);
        waitFor(() -> xlv.getAdapter() != null);
        assertEquals(Arrays.asList("SP100300003", "SP100300005", "SP100300006"),
                column(xlv, R.id.tv_order).subList(0, 3));
        assertEquals(Arrays.asList("冻结中", "已解冻", "结算异常"), column(xlv, R.id.tv_status).subList(0, 3));
        // The first page stops at ten entries.
        assertEquals(10, column(xlv, R.id.tv_order).size());
        tapFooter(xlv);
        waitFor(() -> column(xlv, R.id.tv_order).size() == 11);
        assertEquals("SP100900011", column(xlv, R.id.tv_order).get(10));
        tapFooter(xlv);
        waitFor(() -> "已没有更多数据！".equals(toast()));
        // The end-of-data pull adds nothing, and the count stays at 11.
        assertEquals(11, column(xlv, R.id.tv_order).size());

        // Index 2 is SP100300006, the entry with the abnormal settlement status.
        tapRow(xlv, 2);
        final FreezeDetailActivity detail = open(freeze, FreezeDetailActivity.class);
        // The detail loads by request, so the amount is waited for before the other fields are
        // checked.
        waitFor(() -> text(detail.findViewById(R.id.tv_freeze_money)).equals("5.0"));
        assertEquals("结算异常", text(detail.findViewById(R.id.tv_freeze_status)));
        // The reason block is shown only for this abnormal status and carries the stored complaint
        // text.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_ab).getVisibility());
        assertEquals("客户投诉，待核实", text(detail.findViewById(R.id.tv_ab_reason)));
        assertEquals("SP100300006", text(detail.findViewById(R.id.tv_express_code)));
    }
}
