/*
 * Walks the add-account screen end to end against the stub server: an e-wallet account, a bank
 * card with a city and branch chosen on two follow-up screens, a branch search typed before its
 * list arrives, and local and server-side refusals. SMS codes are read from the stub rather than
 * guessed, and the looper's virtual clock is advanced to run the resend countdown. New accounts
 * are checked in the stub's store, where the seeded courier already holds two accounts, so a new
 * one lands at index 2. The WalletSteps helpers open follow-up screens and pass results between
 * them.
 */
package com.belvotor.shanpei.activity;

import static com.belvotor.shanpei.TestSupport.COURIER;
import static com.belvotor.shanpei.TestSupport.loginAs;
import static com.belvotor.shanpei.TestSupport.server;
import static com.belvotor.shanpei.TestSupport.text;
import static com.belvotor.shanpei.TestSupport.waitFor;
import static com.belvotor.shanpei.activity.WalletSteps.names;
import static com.belvotor.shanpei.activity.WalletSteps.open;
import static com.belvotor.shanpei.activity.WalletSteps.started;
import static com.belvotor.shanpei.activity.WalletSteps.tapRow;
import static com.belvotor.shanpei.activity.WalletSteps.toast;
import static com.belvotor.shanpei.activity.WalletSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

    /** From the account list: an e-wallet account, the SMS code sent to the courier's own phone, a 60 s countdown. */
    @Test
    public void addsEWalletAccountWithSmsCode() {
        final StubServer server = server();
        loginAs(server, COURIER);
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        cards.findViewById(R.id.add_card).performClick();
        AddCardActivity add = open(cards, AddCardActivity.class);
        // The courier's saved phone, shown with its middle four digits masked; it is not typed in.
        assertEquals("138****0000", text(add.findViewById(R.id.et_tel)));
        type(add, R.id.et_alipay, "wang.new@example.com");
        type(add, R.id.et_user, "王建国");

        add.findViewById(R.id.tv_authcode).performClick();
        // Right after the tap the button already reads 59 seconds and stops taking clicks.
        assertEquals("59秒", text(add.findViewById(R.id.tv_authcode)));
        assertFalse(add.findViewById(R.id.tv_authcode).isClickable());
        // The stub records the code it issues for each phone, so the test waits until the send
        // request has reached it.
        waitFor(() -> server.smsCode(COURIER) != null);
        // Advances the paused main looper 61 seconds of virtual time, which is enough for the full
        // countdown without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(add.findViewById(R.id.tv_authcode)));
        assertTrue(add.findViewById(R.id.tv_authcode).isClickable());

        // The code the stub issued, so the server-side check passes.
        type(add, R.id.et_authcode, server.smsCode(COURIER));
        add.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        assertTrue(add.isFinishing());
        // Index 2, after the two seeded accounts that the last test counts.
        Map<String, String> added = server.store().cards(COURIER).get(2);
        assertEquals("wang.new@example.com", added.get("account_card"));
        // An e-wallet account is saved with type 1; the bank card below is saved with type 2.
        assertEquals("1", added.get("account_type"));
        assertEquals("0", added.get("isdefault"));
        // the wallet reloads its account count on return
        assertTrue(SPUtil.getBoolean(add, "tx"));
    }

    /** A bank card: the bank from its first six digits, then a city and a searched branch, both saved. */
    @Test
    public void addsBankCardWithCityAndBranch() {
        final StubServer server = server();
        loginAs(server, COURIER);
        final AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // Switches the form to bank-card entry, which shows the auto-filled bank field checked
        // next.
        add.findViewById(R.id.card_choose).performClick();
        // Six digits are enough for the screen to ask which bank the prefix belongs to.
        type(add, R.id.et_alipay, "622202");
        waitFor(() -> text(add.findViewById(R.id.et_bankAuto)).equals("中国工商银行"));
        ((EditText) add.findViewById(R.id.et_alipay)).append("0200007654321");
        type(add, R.id.et_user, "王建国");

        add.findViewById(R.id.ll_crbank).performClick();
        Intent cityRequest = started(add, CityChooseActivity.class);
        // The recognised bank name travels on to the city chooser as an extra.
        assertEquals("中国工商银行", cityRequest.getStringExtra("bankname"));
        CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class, cityRequest).setup().get();
        final ListView cities = city.findViewById(R.id.country_lvcountry);
        // The seeded city list has nine entries.
        waitFor(() -> cities.getAdapter() != null && cities.getCount() == 9);
        tapRow(cities, names(cities).indexOf("上海市"));
        Intent branchRequest = started(city, ZhibankChooseActivity.class);
        // The chosen city's code is passed on to the branch chooser.
        assertEquals("310100", branchRequest.getStringExtra("code"));
        ZhibankChooseActivity branch = Robolectric.buildActivity(ZhibankChooseActivity.class, branchRequest).setup().get();
        final ListView branches = branch.findViewById(R.id.country_lvcountry);
        // Shanghai has two seeded branches; the search then narrows them to one.
        waitFor(() -> branches.getAdapter() != null && branches.getCount() == 2);
        type(branch, R.id.searchEditText, "陆家嘴");
        assertEquals(1, branches.getCount());
        tapRow(branches, 0);
        // The branch result goes back to the city screen, which finishes and passes it on to the
        // add screen.
        WalletSteps.returnResult(branch, city, branchRequest);
        assertTrue(city.isFinishing());
        WalletSteps.returnResult(city, add, cityRequest);
        assertEquals("中国工商银行上海陆家嘴支行", text(add.findViewById(R.id.et_bank)));

        add.findViewById(R.id.tv_authcode).performClick();
        waitFor(() -> server.smsCode(COURIER) != null);
        type(add, R.id.et_authcode, server.smsCode(COURIER));
        add.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "添加成功".equals(toast()));
        Map<String, String> added = server.store().cards(COURIER).get(2);
        assertEquals("6222020200007654321", added.get("account_card"));
        assertEquals("2", added.get("account_type"));
        assertEquals("中国工商银行", added.get("account_bank"));
        assertEquals("中国工商银行上海陆家嘴支行", added.get("account_bank_branch"));
    }

    /** A branch searched for while the branch list is still on its way is the one picked once it comes. */
    @Test
    public void branchSearchedBeforeTheListArrives() {
        // The store is held only while the screen is built and the search typed, so the branch
        // list arrives after the filter text is already there.
        StubServer server = server();
        loginAs(server, COURIER);
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ZhibankChooseActivity.class)
                .putExtra("code", "310100").putExtra("bankname", "中国工商银行");
        ZhibankChooseActivity branch;
        // the stub answers no request while its store is held
        synchronized (server.store()) {
            branch = Robolectric.buildActivity(ZhibankChooseActivity.class, request).setup().get();
            type(branch, R.id.searchEditText, "陆家嘴");
        }
        final ListView branches = branch.findViewById(R.id.country_lvcountry);
        // Row 0 is tappable once the adapter exists, which shows the earlier search was applied to
        // the list that arrived.
        waitFor(() -> branches.getAdapter() != null);
        tapRow(branches, 0);
        assertEquals("中国工商银行上海陆家嘴支行", shadowOf(branch).getResultIntent().getStringExtra("name"));
    }

    /** Screen checks refuse bad account numbers; the server refuses a wrong SMS code; an unknown prefix names no bank. */
    @Test
    public void badAccountWrongCodeAndUnknownBank() {
        final StubServer server = server();
        loginAs(server, COURIER);
        final AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        // An invalid account is refused by the screen's own check, with a toast and no request.
        type(add, R.id.et_alipay, "wang@");
        type(add, R.id.et_user, "王建国");
        type(add, R.id.et_authcode, "123456");
        add.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入正确的账号名称", toast());

        // An account shaped like a phone number passes the screen checks, so the next save reaches
        // the server.
        type(add, R.id.et_alipay, "13912345678");
        add.findViewById(R.id.tv_authcode).performClick();
        waitFor(() -> server.smsCode(COURIER) != null);
        // Picks a code that surely differs from the issued one: 000000, unless the stub happened
        // to issue exactly that.
        type(add, R.id.et_authcode, server.smsCode(COURIER).equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(add.isFinishing());
        // Still only the two seeded accounts, so the refused save added nothing.
        assertEquals(2, server.store().cards(COURIER).size());

        add.findViewById(R.id.card_choose).performClick();
        // A card number containing a letter is refused locally, like the bad e-wallet account.
        type(add, R.id.et_alipay, "62220a0200001");
        type(add, R.id.et_user, "王建国");
        type(add, R.id.et_authcode, "123456");
        add.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入正确的账号名称", toast());
        // An unknown six-digit prefix gets a toast from the lookup and leaves the bank field
        // empty.
        type(add, R.id.et_alipay, "999999");
        waitFor(() -> "无法识别该银行卡".equals(toast()));
        assertEquals("", text(add.findViewById(R.id.et_bankAuto)));
    }
}
