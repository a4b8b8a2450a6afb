/*
 * Robolectric tests of the withdrawal screen against the stub server: the wallet (or a helper with
 * the amount) opens TxCashActivity, which loads the default account, and a confirmed withdrawal
 * appends a record and lowers the stored withdrawable amount. The server and login must be set
 * before any screen is built, since each screen fetches its data as it starts. The store keeps
 * amounts in hundredths, so the 523.5 on screen is 52350 in the store. The first test follows the
 * result back into the wallet through its history list.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.column;
import static com.belvotor.shanpei.activity.WalletSteps.open;
import static com.belvotor.shanpei.activity.WalletSteps.started;
import static com.belvotor.shanpei.activity.WalletSteps.tapRow;
import static com.belvotor.shanpei.activity.WalletSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;
import com.belvotor.shanpei.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/**
 * Robolectric runs the activities, views, toasts and shared preferences on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TxCashActivityTest {

    /** The whole balance goes to the default account; back in the wallet the balance and history are new. */
    @Test
    public void withdrawsWholeBalanceToDefaultAccount() {
        StubServer server = server();
        loginAs(server, COURIER);
        // The controller is kept, not just the activity, so the wallet can be paused and resumed
        // after the withdrawal.
        ActivityController<MyWalletActivity> controller = WalletSteps.wallet();
        final MyWalletActivity wallet = controller.get();
        wallet.findViewById(R.id.bt_apply).performClick();
        // The click on bt_apply must come first: open reads the intent the wallet just started.
        final TxCashActivity tx = open(wallet, TxCashActivity.class);
        // text1 fills only once the default account has loaded; the checks below would read empty
        // views without this wait.
        waitFor(() -> text(tx.findViewById(R.id.text1)).equals("支付宝"));
        assertEquals("523.5", text(tx.findViewById(R.id.et_able)));
        assertEquals("(wan****.com)", text(tx.findViewById(R.id.text2)));
        // only a withdrawal makes the wallet reload
        assertFalse(SPUtil.getBoolean(tx, "tx"));

        ((EditText) tx.findViewById(R.id.explain)).setText("月底提现");
        // The explain text travels to the server as withdraw_leave_message.
        tx.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "提现成功".equals(toast()));
        // On success the screen finishes itself and starts TxSuccessActivity, which the next line
        // builds.
        assertTrue(tx.isFinishing());
        TxSuccessActivity success = open(tx, TxSuccessActivity.class);
        // Records are appended, so the last one is this withdrawal.
        Map<String, String> record = newest(server.store().records(COURIER));
        // 52350 hundredths is the whole 523.5.
        assertEquals("52350", record.get("withdraw_price"));
        assertEquals("wang@example.com", record.get("withdraw_access"));
        assertEquals("月底提现", record.get("withdraw_leave_message"));
        assertEquals("0", server.store().account(COURIER).get("withdrawable"));

        success.findViewById(R.id.bt_save).performClick();
        assertTrue(success.isFinishing());
        // Pausing and resuming stands for coming back to the wallet; its refreshed figures arrive
        // later and are waited for below.
        controller.pause().resume();
        final ListView xlv = wallet.findViewById(R.id.xlv);
        // The new record's code in the first row shows the history lists newest first.
        waitFor(() -> text(wallet.findViewById(R.id.tv_able)).equals("0.0")
                && column(xlv, R.id.tv_order).get(0).equals(record.get("withdraw_code")));
        assertEquals("523.5", column(xlv, R.id.tv_money).get(0));
        assertEquals("提现中", column(xlv, R.id.tv_status).get(0));
    }

    /** The account line opens the account list to pick from; the bank card picked gets the withdrawal. */
    @Test
    public void withdrawsToPickedAccount() {
        StubServer server = server();
        loginAs(server, COURIER);
        // Built directly with the figure the wallet would pass, skipping the wallet.
        final TxCashActivity tx = withdrawal("523.5");
        waitFor(() -> text(tx.findViewById(R.id.text1)).equals("支付宝"));
        tx.findViewById(R.id.ll_add_card).performClick();
        Intent pick = started(tx, MyCardActivity.class);
        // The list is started with from=mywallet; with it, tapping a row finishes the list
        // (checked below) instead of staying on it.
        assertEquals("mywallet", pick.getStringExtra("from"));
        final MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class, pick).setup().get();
        final ListView list = cards.findViewById(R.id.lv_card_list);
        // The courier has four rows in the account list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Row 1 is the bank card, not the default account.
        tapRow(list, 1);
        assertTrue(cards.isFinishing());
        // Without handing the result back, tx would keep showing the default account.
        WalletSteps.returnResult(cards, tx, pick);
        assertEquals("中国工商银行", text(tx.findViewById(R.id.text1)));
        // Only the last four digits of 6222020200001234567 are shown.
        assertEquals("(4567)", text(tx.findViewById(R.id.text2)));

        tx.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "提现成功".equals(toast()));
        Map<String, String> record = newest(server.store().records(COURIER));
        // The record carries the full card number, not the shown "(4567)".
        assertEquals("6222020200001234567", record.get("withdraw_access"));
        assertEquals("中国工商银行", record.get("withdraw_type_info"));
        // The flag that read false before the first test's withdrawal is set once one succeeds.
        assertTrue(SPUtil.getBoolean(tx, "tx"));
    }

    /** Nothing available is refused on the screen; with no account left the server names none and the screen asks for one. */
    @Test
    public void withdrawalNeedsBalanceAndAccount() {
        StubServer server = server();
        // This user has nothing available and no withdrawal account.
        loginAs(server, "13800000001");
        MyWalletActivity wallet = WalletSteps.wallet().get();
        wallet.findViewById(R.id.bt_apply).performClick();
        final TxCashActivity nothing = open(wallet, TxCashActivity.class);
        // The no-account toast appears as the screen loads, even with nothing to withdraw.
        waitFor(() -> "请先添加提现账户".equals(toast()));
        assertEquals("0.0", text(nothing.findViewById(R.id.et_able)));
        nothing.findViewById(R.id.bt_save).performClick();
        // With neither amount nor account, the amount message wins, so the amount is checked
        // before the account.
        assertEquals("您没有可提现的金额", toast());

        loginAs(server, COURIER);
        // Built without the from extra, as a plain account list.
        final MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        waitFor(() -> ((ListView) cards.findViewById(R.id.lv_card_list)).getAdapter() != null);
        // Each deletion waits for the list to shrink, so the second one sees the list as the first
        // left it.
        WalletSteps.deleteAccount(cards, 0);
        WalletSteps.deleteAccount(cards, 0);
        final TxCashActivity noAccount = withdrawal("523.5");
        waitFor(() -> "请先添加提现账户".equals(toast()));
        noAccount.findViewById(R.id.bt_save).performClick();
        // With an amount present, the account check is what refuses.
        assertEquals("请指定提现账户", toast());
        // Neither refusal reached the server: no record is added and the withdrawable stays at
        // 52350.
        assertEquals(11, server.store().records(COURIER).size());
        assertEquals("52350", server.store().account(COURIER).get("withdrawable"));
    }

    /** The withdrawal screen as the wallet opens it. */
    private static TxCashActivity withdrawal(String able) {
        // The amount travels as a string extra named able.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxCashActivity.class).putExtra("able", able);
        return Robolectric.buildActivity(TxCashActivity.class, intent).setup().get();
    }

    private static Map<String, String> newest(List<Map<String, String>> records) {
        // Throws IndexOutOfBoundsException on an empty list, failing the test.
        return records.get(records.size() - 1);
    }
}
