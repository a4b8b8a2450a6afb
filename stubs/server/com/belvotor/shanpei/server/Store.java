package com.belvotor.shanpei.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's data (part of stubs/server, standing in for the courier backend's
 * database): rows are String maps keyed by the JSON field names the app reads, loaded from
 * seed.json on the class path. Times in the seed are relative ("0d 09:30:00" is today at 09:30,
 * "-1d ..." yesterday, "-1M ..." a month ago) and are resolved on load, never later than now, so
 * today/week/month counts always have data.
 *
 * A bill's "state" is one of 待领件 (waiting to be drawn), 已领件 (out for delivery), 已签收,
 * 滞留, 拒收; "courier" is the phone of its courier. Stored "payType" codes are those of the
 * completed-order screens: 1 微信, 2 支付宝, 3 刷卡, 4 现金. "boxTypeStatus" is "1" while the box
 * waits to be recovered, "2" once recovered. Account "password" is the uppercase-hex MD5.
 *
 * Lookups return copies. The server holds this object's lock while a handler runs.
 */
public class Store {

    static final String TODRAW = "待领件";
    static final String DELIVERING = "已领件";
    static final String SIGNED = "已签收";
    static final String STRANDED = "滞留";
    static final String REJECTED = "拒收";

    /** Every bill carries these keys ("" when unset), since several screens call methods on them. */
    private static final String[] BILL_KEYS = {"billid", "billcode", "courier", "state", "orderstatus",
            "ordertype", "expressname", "num", "recman", "recphone", "recaddress", "sendman", "sendphone",
            "sendaddress", "ordertime", "payment", "payType", "price", "packageno", "parentId", "lngAndLat",
            "weight", "boxTypeName", "boxTypeStatus", "boxConfimStatus", "recvivetime", "signtime",
            "abnomaltime", "strandtime", "rejecttime", "abnormaltype", "abnormalreason", "rejectreason",
            "recoveryTime", "isself", "signman", "img"};
    private static final Pattern RELATIVE = Pattern.compile("^(-?\\d+)([dM]) (\\d{2}):(\\d{2}):(\\d{2})$");
    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    private static final Type ROWS = new TypeToken<List<LinkedHashMap<String, String>>>() { }.getType();
    private static final Type ROW = new TypeToken<LinkedHashMap<String, String>>() { }.getType();

    final List<Map<String, String>> accounts = new ArrayList<>();
    final List<Map<String, String>> companies = new ArrayList<>();
    final List<Map<String, String>> cities = new ArrayList<>();
    final List<Map<String, String>> sites = new ArrayList<>();
    final List<Map<String, String>> bankCities = new ArrayList<>();
    final List<Map<String, String>> branches = new ArrayList<>();
    final List<Map<String, String>> bankPrefixes = new ArrayList<>();
    final List<Map<String, String>> bills = new ArrayList<>();
    final List<Map<String, String>> records = new ArrayList<>();
    final List<Map<String, String>> frozen = new ArrayList<>();
    final List<Map<String, String>> cards = new ArrayList<>();
    final List<Map<String, String>> notices = new ArrayList<>();
    final List<Map<String, String>> reasons = new ArrayList<>();
    final Map<String, String> version = new LinkedHashMap<>();
    /** token → phone */
    final Map<String, String> tokens = new HashMap<>();
    /** phone → last SMS code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** billid → QR payment (status pending / paid / cancelled, and the sign fields sent with it) */
    final Map<String, Map<String, String>> payments = new HashMap<>();
    /** bills the billing service reported paid (only through StubServer.markPaid) */
    final Set<String> paid = new HashSet<>();
    private final Random random = new Random();
    private int seq;

    Store() {
        load();
    }

    /** Drops everything and reads seed.json again. */
    synchronized void load() {
        JsonObject root;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        Gson gson = new Gson();
        fill(accounts, gson, root.get("accounts"));
        fill(companies, gson, root.get("companies"));
        fill(cities, gson, root.get("cities"));
        fill(sites, gson, root.get("sites"));
        fill(bankCities, gson, root.get("bankCities"));
        fill(branches, gson, root.get("branches"));
        fill(bankPrefixes, gson, root.get("bankPrefixes"));
        fill(bills, gson, root.get("bills"));
        fill(records, gson, root.get("records"));
        fill(frozen, gson, root.get("frozen"));
        fill(cards, gson, root.get("cards"));
        fill(notices, gson, root.get("notices"));
        fill(reasons, gson, root.get("reasons"));
        version.clear();
        version.putAll(gson.<Map<String, String>>fromJson(root.get("version"), ROW));
        for (Map<String, String> a : accounts) {
            a.put("password", md5(a.get("password")));
        }
        for (Map<String, String> b : bills) {
            for (String k : BILL_KEYS) {
                if (b.get(k) == null) {
                    b.put(k, "");
                }
            }
            b.put("orderstatus", b.get("state"));
        }
        tokens.clear();
        smsCodes.clear();
        payments.clear();
        paid.clear();
        seq = 9000;
    }

    private static void fill(List<Map<String, String>> rows, Gson gson, JsonElement json) {
        rows.clear();
        if (json == null) {
            return;
        }
        List<Map<String, String>> read = gson.fromJson(json, ROWS);
        for (Map<String, String> row : read) {
            for (Map.Entry<String, String> e : row.entrySet()) {
                e.setValue(resolve(e.getValue()));
            }
            rows.add(row);
        }
    }

    /** "-1d 10:00:00" → yesterday 10:00:00; "-1M ..." → a month ago; capped at now. */
    static String resolve(String value) {
        Matcher m = value == null ? null : RELATIVE.matcher(value);
        if (m == null || !m.matches()) {
            return value;
        }
        Calendar c = Calendar.getInstance();
        Date now = c.getTime();
        c.add("d".equals(m.group(2)) ? Calendar.DAY_OF_MONTH : Calendar.MONTH, Integer.parseInt(m.group(1)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
        c.set(Calendar.SECOND, Integer.parseInt(m.group(5)));
        return format(c.getTime().after(now) ? now : c.getTime());
    }

    // ---- lookups for tests ----

    public synchronized Map<String, String> bill(String billid) {
        return copy(find(bills, "billid", billid));
    }

    public synchronized Map<String, String> account(String phone) {
        return copy(find(accounts, "phone", phone));
    }

    public synchronized List<Map<String, String>> records(String phone) {
        return copies(where(records, "phone", phone));
    }

    public synchronized List<Map<String, String>> cards(String phone) {
        return copies(where(cards, "phone", phone));
    }

    // ---- used by the handlers ----

    static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (value != null && value.equals(row.get(key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The courier's bills in one state. */
    List<Map<String, String>> bills(String phone, String state) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : where(bills, "courier", phone)) {
            if (state.equals(b.get("state"))) {
                out.add(b);
            }
        }
        return out;
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String issueToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** Six random digits, kept for the phone and logged as the SMS would deliver them. */
    String sendSms(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub server] 短信验证码 " + phone + ": " + code);
        return code;
    }

    /** A right code is used up. */
    boolean checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    void markPaid(String billid) {
        paid.add(billid);
        Map<String, String> pay = payments.get(billid);
        if (pay != null && "pending".equals(pay.get("status"))) {
            pay.put("status", "paid");
        }
    }

    /**
     * Signs a bill out for delivery. boxRecovered null leaves the box status as it is. payType is a
     * stored code (1 微信, 2 支付宝, 3 刷卡, 4 现金) or "" when nothing was collected.
     */
    void sign(Map<String, String> bill, String isself, String signman, String img, String payType,
              String signtime, Boolean boxRecovered) {
        String time = signtime != null && signtime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")
                ? signtime : now();
        bill.put("state", SIGNED);
        bill.put("orderstatus", SIGNED);
        bill.put("signtime", time);
        bill.put("isself", isself == null ? "" : isself);
        bill.put("signman", signman == null ? "" : signman);
        bill.put("img", img == null ? "" : img);
        bill.put("payType", payType);
        if (!bill.get("boxTypeName").isEmpty()) {
            bill.put("boxConfimStatus", "0");
            if (boxRecovered != null) {
                bill.put("boxTypeStatus", boxRecovered ? "2" : "1");
                bill.put("recoveryTime", boxRecovered ? time : "");
            }
        }
    }

    /** The site row (id, name, companyId, cityId) of an id, or null. */
    Map<String, String> site(String id) {
        return find(sites, "id", id);
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    /** A window bound as the app sends it, "yyyy-MM-dd HH:mm:ss"; null for anything else. */
    static String bound(String raw) {
        return raw != null && TIME.matcher(raw).matches() ? raw : null;
    }

    static boolean within(String time, String from, String to) {
        return time != null && !time.isEmpty() && time.compareTo(from) >= 0 && time.compareTo(to) <= 0;
    }

    /** Page pageindex (from 1) of pagesize rows; an unparsable size gives the default. */
    static <T> List<T> page(List<T> rows, String pageindex, String pagesize, int defaultSize) {
        int index = parse(pageindex, 1);
        int size = parse(pagesize, defaultSize);
        int from = Math.max(0, (index - 1) * size);
        if (size <= 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "35.00" → 3500; "" or junk → 0. */
    static long cents(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String yuan(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    /** Newest first by the given time field. */
    static void newestFirst(List<Map<String, String>> rows, final String field) {
        Collections.sort(rows, (a, b) -> b.get(field).compareTo(a.get(field)));
    }

    /** Uppercase-hex MD5, as the app's MD5Util makes it. */
    static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> copy(Map<String, String> row) {
        return row == null ? null : new LinkedHashMap<>(row);
    }

    static List<Map<String, String>> copies(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            out.add(copy(row));
        }
        return out;
    }
}
