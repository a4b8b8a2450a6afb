package com.belvotor.shanpei.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belvotor.shanpei.server.StubServer.fail;
import static com.belvotor.shanpei.server.StubServer.ok;

/**
 * Stand-in backend, delivery area (part of stubs/server): bills to draw and drawing them, the
 * delivery list with distances, bill details, signing, stranding and rejecting, the exception
 * lists and reasons, and the payment (billing) service. Payments stay pending or unpaid until a
 * test calls StubServer.markPaid. Paths are Constants.Url's without BASEURL.
 *
 * Pay codes, as PAY_TYPE_URL lists them, the sign screen sends them and a signed bill stores them
 * (the completed-order screens filter by them): 1 微信, 2 支付宝, 3 刷卡, 4 现金.
 */
final class DeliveryApi {

    private static final double EARTH_RADIUS_M = 6371000;
    private static final String[][] PAY_TYPES = {{"1", "微信"}, {"2", "支付宝"}, {"3", "刷卡"}, {"4", "现金"}};

    private DeliveryApi() {
    }

    static void register(StubServer s) {
        s.route("api/order/todraw", DeliveryApi::toDraw);                  // TODRAWURL
        s.route("api/order/draw", DeliveryApi::draw);                      // DRAW_URL
        s.route("api/order/delivery", DeliveryApi::delivery);              // PAI_SONG
        s.route("api/order/detail", DeliveryApi::detail);                  // DETAIL_URL
        s.route("api/order/scandetail", DeliveryApi::scanDetail);          // GetScanOrderDetail
        s.route("api/order/exists", DeliveryApi::exists);                  // ExistsOrder
        s.route("api/order/sign", DeliveryApi::sign);                      // NEW_SIGN_URL
        s.route("api/pay/types", DeliveryApi::payTypes);                   // PAY_TYPE_URL
        s.route("api/pay/qrcode", DeliveryApi::qrPay);                     // WECHAT_ALIPAY_URL
        s.route("api/pay/card", DeliveryApi::cardPay);                     // BRUSH_BANK_CARD_URL
        s.route("api/pay/result", DeliveryApi::payResult);                 // CHECK_PAY_RESULT_URL
        s.route("api/order/abnormal", DeliveryApi::abnormal);              // ABNORMAL_URL
        s.route("api/order/abnormalreasons", DeliveryApi::reasons);        // ABNORMAL_MAINTAIN_URL
        s.route("api/order/stranded", DeliveryApi::stranded);              // ZHILIU_URL
        s.route("api/order/rejected", DeliveryApi::rejected);              // JU_SHOU
    }

    static Object toDraw(Store st, StubServer.Call c) {
        return list(st.bills(c.phone, Store.TODRAW));
    }

    /** Query: billids (comma-separated). All or none: each must wait to be drawn by this courier. */
    static Object draw(Store st, StubServer.Call c) {
        List<Map<String, String>> chosen = new ArrayList<>();
        for (String id : c.p("billids").split(",")) {
            Map<String, String> b = Store.find(st.bills(c.phone, Store.TODRAW), "billid", id.trim());
            if (b == null) {
                return fail("运单" + id.trim() + "不是待领件");
            }
            chosen.add(b);
        }
        String now = Store.now();
        for (Map<String, String> b : chosen) {
            b.put("state", Store.DELIVERING);
            b.put("orderstatus", Store.DELIVERING);
            b.put("recvivetime", now);
        }
        return ok();
    }

    /** Query: origin "lng,lat" or empty. Each bill's range is its distance in metres from there. */
    static Object delivery(Store st, StubServer.Call c) {
        double[] origin = lngLat(c.p("origin"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : st.bills(c.phone, Store.DELIVERING)) {
            Map<String, String> row = view(b);
            double[] to = lngLat(b.get("lngAndLat"));
            row.put("range", origin == null || to == null ? ""
                    : String.valueOf(Math.round(metres(origin[1], origin[0], to[1], to[0]))));
            rows.add(row);
        }
        if (origin != null) {
            Collections.sort(rows, (a, b) -> Double.compare(range(a), range(b)));
        }
        Map<String, Object> m = ok();
        m.put("count", String.valueOf(rows.size()));
        m.put("data", rows);
        return m;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Query: billid. */
    static Object detail(Store st, StubServer.Call c) {
        Map<String, String> b = Store.find(Store.where(st.bills, "courier", c.phone), "billid", c.p("billid"));
        return b == null ? fail("此单号不存在") : withResult(b);
    }

    /** Query: billcode. */
    static Object scanDetail(Store st, StubServer.Call c) {
        Map<String, String> b = Store.find(Store.where(st.bills, "courier", c.phone), "billcode", c.p("billcode"));
        return b == null ? fail("此单号不存在") : withResult(b);
    }

    /** Query: billcode. result "true" with exists false (and errreason) for an unknown code. */
    static Object exists(Store st, StubServer.Call c) {
        Map<String, String> b = Store.find(Store.where(st.bills, "courier", c.phone), "billcode", c.p("billcode"));
        Map<String, Object> m = b == null ? ok() : withResult(b);
        m.put("exists", b != null);
        if (b == null) {
            m.put("errreason", "此单号不存在");
        }
        return m;
    }

    /**
     * Form: billcode, billid, isself, signman, signtime, username, boxTypeStatus ("1" box
     * recovered), img, payType (absent when nothing is collected). A bill with money to collect
     * needs payType "4" (cash) or a payment the billing service reported.
     */
    static Object sign(Store st, StubServer.Call c) {
        Map<String, String> b = outForDelivery(st, c);
        if (b == null) {
            return fail("该运单不在派送中，无法签收");
        }
        String payType = "";
        if (Store.cents(b.get("payment")) > 0) {
            String code = c.p("payType");
            if (code.isEmpty()) {
                return fail("该件有到付款，请先收款");
            }
            if (!code.matches("[1-4]")) {
                return fail("不支持的支付方式");
            }
            if (!"4".equals(code) && !st.paid.contains(b.get("billid"))) {
                return fail("尚未收到支付结果，请先完成支付");
            }
            payType = code;
        }
        if (c.p("isself").equals("0") && c.p("signman").isEmpty()) {
            return fail("请填写代签人");
        }
        st.sign(b, c.p("isself"), c.p("signman"), c.p("img"), payType, c.p("signtime"),
                c.p("boxTypeStatus").isEmpty() ? null : "1".equals(c.p("boxTypeStatus")));
        return ok();
    }

    static Object payTypes(Store st, StubServer.Call c) {
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] t : PAY_TYPES) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("payType", t[0]);
            row.put("name", t[1]);
            data.add(row);
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    /**
     * Form: billid, payCode, amt, channelType (WXPAY / ALIPAY), clientIp, isself, signman, img.
     * Records a pending payment and answers status "2", which WaitingPayActivity reads as accepted
     * and pending.
     */
    static Object qrPay(Store st, StubServer.Call c) {
        Map<String, String> b = outForDelivery(st, c);
        if (b == null || Store.cents(b.get("payment")) <= 0) {
            return fail("该运单无需收款");
        }
        if (c.p("payCode").isEmpty()) {
            return fail("付款码无效");
        }
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("status", st.paid.contains(b.get("billid")) ? "paid" : "pending");
        pay.put("payType", "WXPAY".equals(c.p("channelType")) ? "1" : "2");
        pay.put("amt", c.p("amt"));
        pay.put("payCode", c.p("payCode"));
        pay.put("isself", c.p("isself"));
        pay.put("signman", c.p("signman"));
        pay.put("img", c.p("img"));
        st.payments.put(b.get("billid"), pay);
        Map<String, Object> m = ok();
        m.put("status", "2");
        return m;
    }

    /**
     * Form: billid, cancel ("1" cancels). Status "1" paid (the bill is then signed with the
     * payment's fields), "2" failed or cancelled, "0" still pending.
     */
    static Object payResult(Store st, StubServer.Call c) {
        Map<String, String> pay = st.payments.get(c.p("billid"));
        if (pay == null) {
            return fail("未找到支付记录");
        }
        if ("paid".equals(pay.get("status"))) {
            Map<String, String> b = Store.find(st.bills, "billid", c.p("billid"));
            if (!Store.SIGNED.equals(b.get("state"))) {
                st.sign(b, pay.get("isself"), pay.get("signman"), pay.get("img"), pay.get("payType"), null, null);
            }
        } else if ("1".equals(c.p("cancel")) && "pending".equals(pay.get("status"))) {
            pay.put("status", "cancelled");
        }
        Map<String, Object> m = ok();
        m.put("status", "paid".equals(pay.get("status")) ? "1" : "cancelled".equals(pay.get("status")) ? "2" : "0");
        return m;
    }

    /**
     * Form: billid, orderId, amt, payStatus, mTtc, orderTime, isself, signman, img: the card app's
     * result. Unpaid ("false") unless the billing service reported the bill paid; then it signs.
     */
    static Object cardPay(Store st, StubServer.Call c) {
        Map<String, String> b = outForDelivery(st, c);
        if (b == null) {
            return fail("该运单不在派送中");
        }
        if (!st.paid.contains(b.get("billid"))) {
            return fail("未收到刷卡支付结果");
        }
        st.sign(b, c.p("isself"), c.p("signman"), c.p("img"), "3", null, null);
        return ok();
    }

    /**
     * Form: abnormalreason, abnormaltime, abnormaltype (滞留 / 拒收), billid, username. Stranding
     * needs a bill out for delivery; rejecting also takes a stranded one.
     */
    static Object abnormal(Store st, StubServer.Call c) {
        Map<String, String> b = outForDelivery(st, c);
        String type = c.p("abnormaltype");
        if (b == null || (Store.STRANDED.equals(type) && !Store.DELIVERING.equals(b.get("state")))) {
            return fail("该运单不在派送中");
        }
        String time = c.p("abnormaltime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")
                ? c.p("abnormaltime") : Store.now();
        if (Store.STRANDED.equals(type)) {
            b.put("strandtime", time);
        } else if (Store.REJECTED.equals(type)) {
            b.put("rejecttime", time);
            b.put("rejectreason", c.p("abnormalreason"));
        } else {
            return fail("异常类型错误");
        }
        b.put("state", type);
        b.put("orderstatus", type);
        b.put("abnomaltime", time);
        b.put("abnormaltype", type);
        b.put("abnormalreason", c.p("abnormalreason"));
        return ok();
    }

    static Object reasons(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        m.put("data", st.reasons);
        return m;
    }

    static Object stranded(Store st, StubServer.Call c) {
        List<Map<String, String>> rows = st.bills(c.phone, Store.STRANDED);
        Store.newestFirst(rows, "strandtime");
        return list(rows);
    }

    static Object rejected(Store st, StubServer.Call c) {
        List<Map<String, String>> rows = st.bills(c.phone, Store.REJECTED);
        Store.newestFirst(rows, "rejecttime");
        return list(rows);
    }

    /** The courier's bill named by billid (or billcode) that is out for delivery or stranded. */
    private static Map<String, String> outForDelivery(Store st, StubServer.Call c) {
        List<Map<String, String>> mine = Store.where(st.bills, "courier", c.phone);
        Map<String, String> b = c.p("billid").isEmpty() ? Store.find(mine, "billcode", c.p("billcode"))
                : Store.find(mine, "billid", c.p("billid"));
        boolean out = b != null && (Store.DELIVERING.equals(b.get("state")) || Store.STRANDED.equals(b.get("state")));
        return out ? b : null;
    }

    private static Object list(List<Map<String, String>> bills) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : bills) {
            rows.add(view(b));
        }
        Map<String, Object> m = ok();
        m.put("count", String.valueOf(rows.size()));
        m.put("data", rows);
        return m;
    }

    static Map<String, String> view(Map<String, String> bill) {
        Map<String, String> row = new LinkedHashMap<>(bill);
        row.remove("courier");
        return row;
    }

    private static Map<String, Object> withResult(Map<String, String> bill) {
        Map<String, Object> m = ok();
        m.putAll(view(bill));
        return m;
    }

    private static double range(Map<String, String> row) {
        return row.get("range").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(row.get("range"));
    }

    /** "lng,lat" → {lng, lat}; null when not two numbers. */
    private static double[] lngLat(String s) {
        String[] parts = s == null ? new String[0] : s.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
