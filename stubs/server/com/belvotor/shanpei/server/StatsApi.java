package com.belvotor.shanpei.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.belvotor.shanpei.server.StubServer.fail;
import static com.belvotor.shanpei.server.StubServer.ok;

/**
 * Stand-in backend, statistics area (part of stubs/server): the dashboard counts, the per-count
 * lists, turnover boxes and the completed-order and today's-payment lists, all computed from the
 * store for the dates asked ("yyyy-MM-dd HH:mm:ss", both ends included; anything else answers
 * result "false"). Paths are Constants.Url's without BASEURL.
 */
final class StatsApi {

    /** The answer to a date that is not "yyyy-MM-dd HH:mm:ss". */
    private static final String BAD_TIME = "时间格式错误";

    private StatsApi() {
    }

    static void register(StubServer s) {
        s.route("api/count/summary", StatsApi::summary);                     // COUNT_URL
        s.route("api/count/draw", (st, c) -> countList(st, c, "recvivetime"));    // DRAW_COUNT_URL
        s.route("api/count/sign", (st, c) -> countList(st, c, "signtime"));       // SIGN_COUNT_URL
        s.route("api/count/strand", (st, c) -> countList(st, c, "strandtime"));   // STRAND_COUNT_URL
        s.route("api/count/reject", (st, c) -> countList(st, c, "rejecttime"));   // REJECT_COUNT_URL
        s.route("api/box/list", StatsApi::boxes);                            // QUERY_BOX_STATS
        s.route("api/box/status", StatsApi::boxStatus);                      // MODIFY_BOX_STATUS
        s.route("api/order/complete", StatsApi::complete);                   // COMPLETE_URL
        s.route("api/order/todaypayment", StatsApi::todayPayment);           // TODAY_PAYMENT_URL
    }

    /**
     * Form: stadate, enddate (today's counts); the week, month and last-month figures use the
     * server's calendar. A success carries no reason: the screen logs out on a non-empty one.
     */
    static Object summary(Store st, StubServer.Call c) {
        String from = Store.bound(c.p("stadate"));
        String to = Store.bound(c.p("enddate"));
        if (from == null || to == null) {
            return fail(BAD_TIME);
        }
        Map<String, Object> m = ok();
        m.put("receive", size(st, c.phone, "recvivetime", from, to));
        m.put("sign", size(st, c.phone, "signtime", from, to));
        m.put("strand", size(st, c.phone, "strandtime", from, to));
        m.put("reject", size(st, c.phone, "rejecttime", from, to));
        m.put("expense", Store.yuan(sum(collected(st, c.phone, from, to, ""), "payment")));

        String now = Store.now();
        Calendar week = startOfDay();
        week.add(Calendar.DAY_OF_MONTH, -((week.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar month = startOfDay();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastMonth = (Calendar) month.clone();
        lastMonth.add(Calendar.MONTH, -1);
        Calendar lastMonthEnd = (Calendar) month.clone();
        lastMonthEnd.add(Calendar.SECOND, -1);
        period(st, c.phone, m, "Week", Store.format(week.getTime()), now);
        period(st, c.phone, m, "Month", Store.format(month.getTime()), now);
        period(st, c.phone, m, "LastMonth", Store.format(lastMonth.getTime()), Store.format(lastMonthEnd.getTime()));

        m.put("recBox", String.valueOf(boxRows(st, c.phone, "1", from, to).size()));
        m.put("finBox", String.valueOf(boxRows(st, c.phone, "2", from, to).size()));
        return m;
    }

    private static void period(Store st, String phone, Map<String, Object> m, String name, String from, String to) {
        m.put("pageDelivery" + name, size(st, phone, "recvivetime", from, to));
        m.put("pageSign" + name, size(st, phone, "signtime", from, to));
        m.put("price" + name, Store.yuan(sum(within(st, phone, "signtime", from, to), "price")));
    }

    /** Form: starttime, endtime, pageindex, pagesize. Bills whose time field falls in the window. */
    static Object countList(Store st, StubServer.Call c, String field) {
        String from = Store.bound(c.p("starttime"));
        String to = Store.bound(c.p("endtime"));
        if (from == null || to == null) {
            return fail(BAD_TIME);
        }
        List<Map<String, String>> rows = within(st, c.phone, field, from, to);
        Store.newestFirst(rows, field);
        return paged(rows, c, "amountnum");
    }

    /**
     * Form: boxTypeStatus ("1" waiting, by sign time; "2" recovered, by recovery time), starttime,
     * endtime, pageindex, pagesize.
     */
    static Object boxes(Store st, StubServer.Call c) {
        String from = Store.bound(c.p("starttime"));
        String to = Store.bound(c.p("endtime"));
        if (from == null || to == null) {
            return fail(BAD_TIME);
        }
        List<Map<String, String>> rows = boxRows(st, c.phone, c.p("boxTypeStatus"), from, to);
        Store.newestFirst(rows, "2".equals(c.p("boxTypeStatus")) ? "recoveryTime" : "signtime");
        return paged(rows, c, "boxCount");
    }

    /** Form: billid, boxTypeStatus ("2" recovered now, "1" back to waiting). */
    static Object boxStatus(Store st, StubServer.Call c) {
        Map<String, String> b = Store.find(Store.where(st.bills, "courier", c.phone), "billid", c.p("billid"));
        if (b == null || b.get("boxTypeName").isEmpty()) {
            return fail("该运单没有周转箱");
        }
        if ("2".equals(c.p("boxTypeStatus"))) {
            b.put("boxTypeStatus", "2");
            b.put("recoveryTime", Store.now());
        } else if ("1".equals(c.p("boxTypeStatus"))) {
            b.put("boxTypeStatus", "1");
            b.put("recoveryTime", "");
        } else {
            return fail("箱子状态错误");
        }
        return ok();
    }

    /** Form: stadate, enddate, pageindex, pagesize, payType (optional, stored code). */
    static Object complete(Store st, StubServer.Call c) {
        String from = Store.bound(c.p("stadate"));
        String to = Store.bound(c.p("enddate"));
        if (from == null || to == null) {
            return fail(BAD_TIME);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : within(st, c.phone, "signtime", from, to)) {
            if (payTypeMatches(b, c.p("payType"))) {
                rows.add(b);
            }
        }
        return totals(rows, c);
    }

    /** Form: stadate, enddate, payType (optional): signed bills whose payment was collected. */
    static Object todayPayment(Store st, StubServer.Call c) {
        String from = Store.bound(c.p("stadate"));
        String to = Store.bound(c.p("enddate"));
        if (from == null || to == null) {
            return fail(BAD_TIME);
        }
        return totals(collected(st, c.phone, from, to, c.p("payType")), c);
    }

    private static Object totals(List<Map<String, String>> rows, StubServer.Call c) {
        Store.newestFirst(rows, "signtime");
        Map<String, Object> m = ok();
        m.put("count", String.valueOf(rows.size()));
        m.put("total", Store.yuan(sum(rows, "payment")));
        List<Map<String, String>> page = c.p("pageindex").isEmpty() ? rows
                : Store.page(rows, c.p("pageindex"), c.p("pagesize"), 10);
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> b : page) {
            data.add(DeliveryApi.view(b));
        }
        m.put("data", data);
        return m;
    }

    private static Object paged(List<Map<String, String>> rows, StubServer.Call c, String countKey) {
        int size = Math.max(1, Store.parse(c.p("pagesize"), 10));
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> b : Store.page(rows, c.p("pageindex"), c.p("pagesize"), 10)) {
            data.add(DeliveryApi.view(b));
        }
        Map<String, Object> m = ok();
        m.put(countKey, String.valueOf(rows.size()));
        m.put("amountpage", String.valueOf((rows.size() + size - 1) / size));
        m.put("data", data);
        return m;
    }

    private static List<Map<String, String>> within(Store st, String phone, String field, String from, String to) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : Store.where(st.bills, "courier", phone)) {
            if (Store.within(b.get(field), from, to)) {
                out.add(b);
            }
        }
        return out;
    }

    private static List<Map<String, String>> collected(Store st, String phone, String from, String to, String payType) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : within(st, phone, "signtime", from, to)) {
            if (Store.cents(b.get("payment")) > 0 && !b.get("payType").isEmpty() && payTypeMatches(b, payType)) {
                out.add(b);
            }
        }
        return out;
    }

    private static List<Map<String, String>> boxRows(Store st, String phone, String status, String from, String to) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : within(st, phone, "2".equals(status) ? "recoveryTime" : "signtime", from, to)) {
            if (Store.SIGNED.equals(b.get("state")) && !b.get("boxTypeName").isEmpty()
                    && status.equals(b.get("boxTypeStatus"))) {
                out.add(b);
            }
        }
        return out;
    }

    private static boolean payTypeMatches(Map<String, String> bill, String payType) {
        return payType.isEmpty() || "-1".equals(payType) || payType.equals(bill.get("payType"));
    }

    private static String size(Store st, String phone, String field, String from, String to) {
        return String.valueOf(within(st, phone, field, from, to).size());
    }

    private static long sum(List<Map<String, String>> rows, String field) {
        long cents = 0;
        for (Map<String, String> b : rows) {
            cents += Store.cents(b.get(field));
        }
        return cents;
    }

    private static Calendar startOfDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
