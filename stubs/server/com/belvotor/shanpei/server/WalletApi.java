package com.belvotor.shanpei.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belvotor.shanpei.server.StubServer.fail;
import static com.belvotor.shanpei.server.StubServer.ok;

/**
 * Stand-in backend, wallet area (part of stubs/server): withdrawal records and applications,
 * payout accounts (type "1" e-wallet, "2" bank card; the first becomes the default), bank lookup,
 * bank cities and branches, frozen funds, and the attachment images records point to. Money is
 * integer cents as Strings. Paths are Constants.Url's without BASEURL.
 */
final class WalletApi {

    private static final String[] STATUS_NAMES = {"提现中", "提现成功", "提现失败"};
    /** A 1x1 PNG served for each attachment that a record lists. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private WalletApi() {
    }

    static void register(StubServer s) {
        s.open("files/", WalletApi::file);                                 // withdrawal attachments
        s.route("api/wallet/record", WalletApi::records);                  // RECORD
        s.route("api/wallet/cards", WalletApi::cards);                     // CARD_LIST
        s.route("api/wallet/card/delete", WalletApi::deleteCard);          // DELETE_URL
        s.route("api/wallet/banktype", WalletApi::bankType);               // BANK_TYPE
        s.route("api/sms/account", WalletApi::accountCode);                // ADD_YZM
        s.route("api/wallet/card/add", WalletApi::addCard);                // ADD_ACCOUNT
        s.route("api/wallet/bankcity", WalletApi::bankCities);             // BANK_CITY
        s.route("api/wallet/branch", WalletApi::branches);                 // ZHIBANK
        s.route("api/wallet/card/default", WalletApi::defaultCard);        // DEF
        s.route("api/wallet/apply", WalletApi::apply);                     // APPLY
        s.route("api/wallet/apply/detail", WalletApi::applyDetail);        // DETAIL_TX
        s.route("api/wallet/freeze", WalletApi::frozen);                   // FREEZE_LIST
        s.route("api/wallet/freeze/detail", WalletApi::frozenDetail);      // FREEZE_DETAIL
    }

    /** The name after files/; null (404) when no record lists it. */
    static Object file(Store st, StubServer.Call c) {
        String name = c.p("file");
        for (Map<String, String> r : st.records) {
            if (!name.isEmpty() && Arrays.asList(r.get("files").split(",")).contains(name)) {
                return new StubServer.Raw("image/png", PNG);
            }
        }
        return null;
    }

    /**
     * Query: status (-1 all, 0, 1, 2), order (1 date newest first, 2 oldest first, 3 amount
     * ascending, 4 descending), pageindex (from 1), pagesize.
     */
    static Object records(Store st, StubServer.Call c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : Store.where(st.records, "phone", c.phone)) {
            if ("-1".equals(c.p("status")) || c.p("status").isEmpty() || c.p("status").equals(r.get("withdraw_status"))) {
                rows.add(r);
            }
        }
        Comparator<Map<String, String>> byDate = (a, b) -> a.get("withdraw_date").compareTo(b.get("withdraw_date"));
        Comparator<Map<String, String>> byAmount =
                (a, b) -> Long.compare(Store.parse(a.get("withdraw_price"), 0), Store.parse(b.get("withdraw_price"), 0));
        switch (c.p("order")) {
            case "2":
                Collections.sort(rows, byDate);
                break;
            case "3":
                Collections.sort(rows, byAmount);
                break;
            case "4":
                Collections.sort(rows, Collections.reverseOrder(byAmount));
                break;
            default:
                Collections.sort(rows, Collections.reverseOrder(byDate));
                break;
        }
        Map<String, Object> m = ok();
        m.put("count", String.valueOf(rows.size()));
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> r : Store.page(rows, c.p("pageindex"), c.p("pagesize"), 10)) {
            page.add(withFiles(r, c.base));
        }
        m.put("data", page);
        return m;
    }

    static Object cards(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        m.put("data", Store.where(st.cards, "phone", c.phone));
        return m;
    }

    /** Body: id. The default passes to the first card left. */
    static Object deleteCard(Store st, StubServer.Call c) {
        Map<String, String> card = Store.find(Store.where(st.cards, "phone", c.phone), "id", c.p("id"));
        if (card == null) {
            return fail("该账户不存在");
        }
        st.cards.remove(card);
        List<Map<String, String>> left = Store.where(st.cards, "phone", c.phone);
        if ("1".equals(card.get("isdefault")) && !left.isEmpty()) {
            left.get(0).put("isdefault", "1");
        }
        return ok();
    }

    /** Query: num, the first 6 digits of a card number. */
    static Object bankType(Store st, StubServer.Call c) {
        String num = c.p("num");
        Map<String, String> bank = num.length() < 6 ? null
                : Store.find(st.bankPrefixes, "prefix", num.substring(0, 6));
        if (bank == null) {
            return fail("无法识别该银行卡");
        }
        Map<String, Object> m = ok();
        m.put("name", bank.get("name"));
        return m;
    }

    /** Query: username, which must be the token's phone; the code goes to it. */
    static Object accountCode(Store st, StubServer.Call c) {
        if (!c.phone.equals(c.p("username"))) {
            return fail("手机号与登录账号不符");
        }
        st.sendSms(c.phone);
        return ok();
    }

    /**
     * Form: username (the token's phone), account_type, account_card, account_name, yzm; bank cards
     * add account_bank, account_bank_branch.
     */
    static Object addCard(Store st, StubServer.Call c) {
        if (!c.phone.equals(c.p("username"))) {
            return fail("手机号与登录账号不符");
        }
        String type = c.p("account_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail("请选择账户类型");
        }
        if (c.p("account_card").isEmpty() || c.p("account_name").isEmpty()) {
            return fail("请输入账号和开户姓名");
        }
        if ("2".equals(type) && (c.p("account_bank").isEmpty() || c.p("account_bank_branch").isEmpty())) {
            return fail("请选择开户行");
        }
        if (!st.checkSms(c.phone, c.p("yzm"))) {
            return fail("验证码错误");
        }
        List<Map<String, String>> mine = Store.where(st.cards, "phone", c.phone);
        if (Store.find(mine, "account_card", c.p("account_card")) != null) {
            return fail("该账户已添加");
        }
        Map<String, String> card = new LinkedHashMap<>();
        card.put("id", st.nextId(""));
        card.put("phone", c.phone);
        card.put("account_type", type);
        card.put("account_card", c.p("account_card"));
        card.put("account_name", c.p("account_name"));
        card.put("account_bank", "2".equals(type) ? c.p("account_bank") : "");
        card.put("account_bank_branch", "2".equals(type) ? c.p("account_bank_branch") : "");
        card.put("isdefault", mine.isEmpty() ? "1" : "0");
        st.cards.add(card);
        return ok();
    }

    /** Failure key is reson, as the city picker reads it. */
    static Object bankCities(Store st, StubServer.Call c) {
        if (st.bankCities.isEmpty()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", "false");
            m.put("reson", "暂无开户城市");
            return m;
        }
        Map<String, Object> m = ok();
        m.put("data", AccountApi.byInitial(st.bankCities));
        return m;
    }

    /** Form: city (city id), bank (bank name). */
    static Object branches(Store st, StubServer.Call c) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> b : Store.where(st.branches, "city", c.p("city"))) {
            if (c.p("bank").isEmpty() || b.get("bank").equals(c.p("bank"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", b.get("id"));
                row.put("name", b.get("name"));
                data.add(row);
            }
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    static Object defaultCard(Store st, StubServer.Call c) {
        Map<String, String> card = Store.find(Store.where(st.cards, "phone", c.phone), "isdefault", "1");
        if (card == null) {
            return fail("请先添加提现账户");
        }
        Map<String, Object> m = ok();
        m.put("data", card);
        return m;
    }

    /** Form: memo, cid (account id), count (cents). Takes the amount off the available balance. */
    static Object apply(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        Map<String, String> card = Store.find(Store.where(st.cards, "phone", c.phone), "id", c.p("cid"));
        if (card == null) {
            return fail("请指定提现账户");
        }
        long count = Store.parse(c.p("count"), 0);
        long balance = Store.parse(a.get("withdrawable"), 0);
        if (count <= 0) {
            return fail("您没有可提现的金额");
        }
        if (count > balance) {
            return fail("提现金额超过可提现金额");
        }
        a.put("withdrawable", String.valueOf(balance - count));
        String now = Store.now();
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", st.nextId(""));
        r.put("phone", c.phone);
        r.put("withdraw_code", "TX" + now.replaceAll("\\D", "") + st.nextId(""));
        r.put("withdraw_price", String.valueOf(count));
        r.put("withdraw_date", now);
        r.put("withdraw_end_date", "");
        r.put("withdraw_status", "0");
        r.put("withdraw_status_name", STATUS_NAMES[0]);
        r.put("withdraw_access", card.get("account_card"));
        r.put("withdraw_type", card.get("account_type"));
        r.put("withdraw_type_info", card.get("account_bank"));
        r.put("withdraw_name", card.get("account_name"));
        r.put("withdraw_leave_message", c.p("memo"));
        r.put("withdraw_info", "");
        r.put("withdraw_number", "");
        r.put("files", "");
        st.records.add(r);
        return ok();
    }

    /** Form: id. */
    static Object applyDetail(Store st, StubServer.Call c) {
        Map<String, String> r = Store.find(Store.where(st.records, "phone", c.phone), "id", c.p("id"));
        if (r == null) {
            return fail("该提现记录不存在");
        }
        Map<String, Object> m = ok();
        m.put("data", withFiles(r, c.base));
        return m;
    }

    /** Query: pageindex, pagesize. Newest first. */
    static Object frozen(Store st, StubServer.Call c) {
        List<Map<String, String>> rows = Store.where(st.frozen, "phone", c.phone);
        Store.newestFirst(rows, "settle_date");
        Map<String, Object> m = ok();
        m.put("count", String.valueOf(rows.size()));
        m.put("data", Store.page(rows, c.p("pageindex"), c.p("pagesize"), 10));
        return m;
    }

    /** Form: id. */
    static Object frozenDetail(Store st, StubServer.Call c) {
        Map<String, String> f = Store.find(Store.where(st.frozen, "phone", c.phone), "id", c.p("id"));
        if (f == null) {
            return fail("该冻结记录不存在");
        }
        Map<String, Object> m = ok();
        m.put("data", f);
        return m;
    }

    /** The record with its attachment names turned into URLs this server serves. */
    private static Map<String, String> withFiles(Map<String, String> r, String base) {
        Map<String, String> out = new LinkedHashMap<>(r);
        StringBuilder files = new StringBuilder();
        for (String name : r.get("files").split(",")) {
            if (!name.trim().isEmpty()) {
                files.append(files.length() == 0 ? "" : ",").append(base).append("files/").append(name.trim());
            }
        }
        out.put("files", files.toString());
        return out;
    }
}
