/*
 * Drives the card-account screen from the wallet against the stub server. The wallet's account
 * tile opens MyCardActivity, and the test reads rows straight from the list adapter. It deletes
 * accounts one at a time and checks both the stub store and the screen after each delete. The
 * wallet's ActivityController is kept so that pausing and resuming it afterwards makes the wallet
 * ask for its account count again.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.column;
import static com.belvotor.shanpei.activity.WalletSteps.open;
import static com.belvotor.shanpei.activity.WalletSteps.tapRow;
import static com.belvotor.shanpei.activity.WalletSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

    /**
     * The wallet's account tile lists both accounts; a long press deletes one;
     * the last one gone, the empty picture; back in the wallet, the new count.
     */
    @Test
    public void listsAndDeletesAccounts() {
        StubServer server = server();
        loginAs(server, COURIER);
        ActivityController<MyWalletActivity> controller = WalletSteps.wallet();
        final MyWalletActivity wallet = controller.get();
        wallet.findViewById(R.id.ll_card).performClick();
        final MyCardActivity cards = open(wallet, MyCardActivity.class);
        final ListView list = cards.findViewById(R.id.lv_card_list);
        // The adapter is only set once the accounts arrive from the server, so rows are read after
        // this wait.
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is the Alipay account and row 2 the bank card; each is rendered fresh through
        // getView rather than read from the visible children.
        View alipay = list.getAdapter().getView(1, null, list);
        assertEquals("wan", text(alipay.findViewById(R.id.tel1)));
        assertEquals(".com", text(alipay.findViewById(R.id.tel3)));
        View card = list.getAdapter().getView(2, null, list);
        assertEquals(Arrays.asList("中国工商银行", "6222", "4567"),
                Arrays.asList(text(card.findViewById(R.id.card)), text(card.findViewById(R.id.card1)), text(card.findViewById(R.id.card2))));
        tapRow(list, 0);
        assertFalse(cards.isFinishing());

        WalletSteps.deleteAccount(cards, 0);
        assertEquals("删除成功!", toast());
        // After the first delete the stub store keeps one account, K2, flagged isdefault "1", and
        // the list now shows only that bank's name.
        List<Map<String, String>> left = server.store().cards(COURIER);
        assertEquals(1, left.size());
        assertEquals("K2", left.get(0).get("id"));
        assertEquals("1", left.get(0).get("isdefault"));
        assertEquals(Collections.singletonList("中国工商银行"), column(list, R.id.card));

        WalletSteps.deleteAccount(cards, 0);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Pausing and resuming the wallet makes it fetch its figures again; the count comes back
        // asynchronously, hence the wait for "0" rather than an immediate check.
        controller.pause().resume();
        waitFor(() -> text(wallet.findViewById(R.id.tv_card)).equals("0"));
    }
}
