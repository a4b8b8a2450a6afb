package com.belvotor.shanpei.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belvotor.shanpei.server.StubServer.fail;
import static com.belvotor.shanpei.server.StubServer.ok;

/**
 * Stand-in backend, account area (part of stubs/server): login, SMS codes, registration and
 * passwords, the courier's profile and identity submission, home counts, notices, app version,
 * uploads' credentials, position reports, companies and sites. Paths are Constants.Url's without
 * BASEURL.
 */
final class AccountApi {

    private static final String PHONE = "^1\\d{10}$";

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.open("token", AccountApi::login);                                 // LOGINURL
        s.open("api/sms/register", AccountApi::registerCode);               // send
        s.open("api/account/register", AccountApi::registerAccount);        // REGISTER
        s.open("api/sms/reset", AccountApi::resetCode);                     // REDET_YZM
        s.open("api/account/reset", AccountApi::resetPassword);             // reset
        s.open("help/wallet.html", AccountApi::helpPage);                   // HELP_MYWALLET
        s.open("download/shanpei.apk", AccountApi::download);               // GETNEWVER's downloadurl
        s.route("api/account/changepwd", AccountApi::changePassword);       // CHANGE_PWD
        s.route("api/courier/mine", AccountApi::mine);                      // My_wallet
        s.route("api/courier/update", AccountApi::updateHours);             // mineupdate
        s.route("api/courier/position", AccountApi::position);              // UPDATE_MY_POSITION
        s.route("api/courier/authinfo", AccountApi::authInfo);              // authinfo
        s.route("api/courier/auth", AccountApi::auth);                      // auth
        s.route("api/home/num", AccountApi::homeNum);                       // HOMEPAGENUM
        s.route("api/app/version", AccountApi::version);                    // GETNEWVER
        s.route("api/notice/list", AccountApi::notices);                    // GET_NOTICE
        s.route("api/company/list", AccountApi::companies);                 // REGISTER_COMPANY
        s.route("api/site/citys", AccountApi::cities);                      // SITE_CITYS
        s.route("api/site/find", AccountApi::findSites);                    // FIND_SITE
        s.route("api/upload/qiniutoken", AccountApi::uploadToken);          // QI_NIU_TOKEN
        s.route("api/upload/sts", AccountApi::stsCredentials);              // ALI_PIC
    }

    /** Form: username, password (uppercase-hex MD5), grant_type=password. */
    static Object login(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.p("username"));
        if (a == null || !a.get("password").equalsIgnoreCase(c.p("password"))) {
            return fail("账号或密码错误");
        }
        Map<String, Object> m = ok();
        m.put("access_token", st.issueToken(a.get("phone")));
        m.put("token_type", "bearer");
        m.put("status", a.get("status"));
        m.put("is_first", a.get("is_first"));
        return m;
    }

    static Object registerCode(Store st, StubServer.Call c) {
        String phone = c.p("phone");
        if (!phone.matches(PHONE)) {
            return fail("请输入正确的手机号");
        }
        if (Store.find(st.accounts, "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        st.sendSms(phone);
        return ok();
    }

    /** Form: username, password (MD5), yzm. A new account waits for its profile (status "2"). */
    static Object registerAccount(Store st, StubServer.Call c) {
        String phone = c.p("username");
        if (Store.find(st.accounts, "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (!st.checkSms(phone, c.p("yzm"))) {
            return fail("验证码错误");
        }
        if (c.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        Map<String, String> a = new LinkedHashMap<>();
        a.put("phone", phone);
        a.put("password", c.p("password").toUpperCase());
        a.put("status", "2");
        a.put("is_first", "true");
        a.put("name", "");
        a.put("siteid", "");
        a.put("begintime", "");
        a.put("endtime", "");
        a.put("withdrawable", "0");
        st.accounts.add(a);
        return tokenReply(st, phone);
    }

    static Object resetCode(Store st, StubServer.Call c) {
        String phone = c.p("phone");
        if (Store.find(st.accounts, "phone", phone) == null) {
            return fail("该手机号未注册");
        }
        st.sendSms(phone);
        return ok();
    }

    /** Form: password (MD5), phone, yzm. */
    static Object resetPassword(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.p("phone"));
        if (a == null) {
            return fail("该手机号未注册");
        }
        if (!st.checkSms(a.get("phone"), c.p("yzm"))) {
            return fail("验证码错误");
        }
        a.put("password", c.p("password").toUpperCase());
        return tokenReply(st, a.get("phone"));
    }

    private static Object tokenReply(Store st, String phone) {
        Map<String, Object> m = ok();
        m.put("access_token", st.issueToken(phone));
        m.put("token_type", "bearer");
        return m;
    }

    /** Query: username, oldpwd, newpwd (both MD5). */
    static Object changePassword(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        if (!a.get("password").equalsIgnoreCase(c.p("oldpwd"))) {
            return fail("原密码错误");
        }
        if (c.p("newpwd").isEmpty()) {
            return fail("请输入新密码");
        }
        a.put("password", c.p("newpwd").toUpperCase());
        return ok();
    }

    /** Profile and wallet figures; money in integer cents as Strings. */
    static Object mine(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        Map<String, String> site = st.site(a.get("siteid"));
        long freeze = 0;
        for (Map<String, String> f : Store.where(st.frozen, "phone", c.phone)) {
            if (!"1".equals(f.get("settle_status"))) {
                freeze += Store.parse(f.get("settle_price"), 0);
            }
        }
        Map<String, Object> m = ok();
        m.put("name", a.get("name"));
        m.put("withdrawable", a.get("withdrawable"));
        m.put("freeze", String.valueOf(freeze));
        m.put("cardsize", String.valueOf(Store.where(st.cards, "phone", c.phone).size()));
        m.put("site", site == null ? "" : site.get("name"));
        m.put("siteid", site == null ? "" : site.get("id"));
        m.put("phonenum", a.get("phone"));
        m.put("begintime", a.get("begintime"));
        m.put("endtime", a.get("endtime"));
        return m;
    }

    /** Form: phone, begintime, endtime (HH:mm). */
    static Object updateHours(Store st, StubServer.Call c) {
        if (!c.p("begintime").matches("\\d{1,2}:\\d{2}") || !c.p("endtime").matches("\\d{1,2}:\\d{2}")) {
            return fail("请选择服务时间");
        }
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        a.put("begintime", c.p("begintime"));
        a.put("endtime", c.p("endtime"));
        return ok();
    }

    /** Form: lat, lng. */
    static Object position(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        a.put("lat", c.p("lat"));
        a.put("lng", c.p("lng"));
        a.put("postime", Store.now());
        return ok();
    }

    static Object authInfo(Store st, StubServer.Call c) {
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        Map<String, String> site = st.site(a.get("siteid"));
        Map<String, Object> m = ok();
        Map<String, String> company = site == null ? null : Store.find(st.companies, "id", site.get("companyId"));
        m.put("company", company == null ? null : idName(company));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("realName", nonNull(a.get("realName")));
        data.put("idCardNumber", nonNull(a.get("idCardNumber")));
        data.put("sendStartTime", nonNull(a.get("begintime")));
        data.put("sendEndTime", nonNull(a.get("endtime")));
        data.put("agency", site == null ? null : idName(site));
        data.put("idCardPhotoPros", nonNull(a.get("idCardPhotoPros")));
        m.put("data", data);
        return m;
    }

    /** Form: agencyId (site id), idCardNumber, imgPros, realName, sendEndTime, sendStartTime. */
    static Object auth(Store st, StubServer.Call c) {
        if (st.site(c.p("agencyId")) == null) {
            return fail("请选择所属站点");
        }
        if (c.p("realName").isEmpty() || c.p("idCardNumber").isEmpty()) {
            return fail("请填写真实姓名和身份证号");
        }
        Map<String, String> a = Store.find(st.accounts, "phone", c.phone);
        a.put("siteid", c.p("agencyId"));
        a.put("realName", c.p("realName"));
        a.put("name", c.p("realName"));
        a.put("idCardNumber", c.p("idCardNumber"));
        a.put("idCardPhotoPros", c.p("imgPros"));
        a.put("begintime", c.p("sendStartTime"));
        a.put("endtime", c.p("sendEndTime"));
        a.put("status", "3");
        return ok();
    }

    static Object homeNum(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        m.put("stray", String.valueOf(st.bills(c.phone, Store.TODRAW).size()));
        m.put("abnormal", String.valueOf(st.bills(c.phone, Store.STRANDED).size()
                + st.bills(c.phone, Store.REJECTED).size()));
        m.put("delivery", String.valueOf(st.bills(c.phone, Store.DELIVERING).size()));
        return m;
    }

    static Object version(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        m.putAll(st.version);
        m.put("downloadurl", c.base + "download/shanpei.apk");
        return m;
    }

    /**
     * The home bar asks with an empty noticeType and gets every notice; the list pages with
     * noticeType, pageindex and pagesize. Newest first.
     */
    static Object notices(Store st, StubServer.Call c) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> n : st.notices) {
            if (c.p("noticeType").isEmpty() || c.p("noticeType").equals(n.get("noticeType"))) {
                rows.add(n);
            }
        }
        Store.newestFirst(rows, "sendDate");
        if (!c.p("pageindex").isEmpty()) {
            rows = Store.page(rows, c.p("pageindex"), c.p("pagesize"), 20);
        }
        Map<String, Object> m = ok();
        m.put("data", rows);
        return m;
    }

    static Object companies(Store st, StubServer.Call c) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> co : st.companies) {
            data.add(idName(co));
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    /** Form: compId (may be absent), username. Cities holding the company's sites, A..Z; failure key reson. */
    static Object cities(Store st, StubServer.Call c) {
        String company = c.p("compId");
        if (!company.isEmpty() && Store.find(st.companies, "id", company) == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", "false");
            m.put("reson", "未找到该公司");
            return m;
        }
        List<Map<String, String>> used = new ArrayList<>();
        for (Map<String, String> city : st.cities) {
            for (Map<String, String> site : Store.where(st.sites, "cityId", city.get("id"))) {
                if (company.isEmpty() || company.equals(site.get("companyId"))) {
                    used.add(city);
                    break;
                }
            }
        }
        Map<String, Object> m = ok();
        m.put("data", byInitial(used));
        return m;
    }

    /** Form: cityName, compId. */
    static Object findSites(Store st, StubServer.Call c) {
        Map<String, String> city = Store.find(st.cities, "name", c.p("cityName"));
        List<Map<String, String>> data = new ArrayList<>();
        if (city != null) {
            for (Map<String, String> site : Store.where(st.sites, "cityId", city.get("id"))) {
                if (c.p("compId").isEmpty() || c.p("compId").equals(site.get("companyId"))) {
                    data.add(idName(site));
                }
            }
        }
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    static Object uploadToken(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        // A Qiniu upload token is an access key, a signature and an encoded policy; this plain
        // string would fail there, yet the local UploadManager only checks that it isn't empty.
        m.put("token", "stub-upload-token-" + st.nextId(""));
        return m;
    }

    static Object stsCredentials(Store st, StubServer.Call c) {
        Map<String, Object> m = ok();
        // Alibaba Cloud STS issues a fresh key id and secret with each security token; here the
        // key id and secret are fixed strings.
        m.put("SecurityToken", "stub-security-token-" + st.nextId(""));
        m.put("AccessKeyId", "STUBACCESSKEYID");
        m.put("AccessKeySecret", "stub-access-key-secret");
        return m;
    }

    static Object helpPage(Store st, StubServer.Call c) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>钱包帮助</title></head><body>"
                + "<p>可提现金额、冻结金额和提现账户的说明。</p></body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Stands for the new package; it is no signed APK, so the app's signature check refuses it. */
    static Object download(Store st, StubServer.Call c) {
        return new StubServer.Raw("application/vnd.android.package-archive",
                ("stub update " + st.version.get("revcode")).getBytes(StandardCharsets.UTF_8));
    }

    /** Rows with a "letter" (pinyin initial) as {"A":[{id,name}],...}. */
    static Map<String, List<Map<String, String>>> byInitial(List<Map<String, String>> rows) {
        Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
        for (char l = 'A'; l <= 'Z'; l++) {
            List<Map<String, String>> group = new ArrayList<>();
            for (Map<String, String> row : rows) {
                if (String.valueOf(l).equals(row.get("letter"))) {
                    group.add(idName(row));
                }
            }
            if (!group.isEmpty()) {
                data.put(String.valueOf(l), group);
            }
        }
        return data;
    }

    static Map<String, String> idName(Map<String, String> row) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", row.get("id"));
        m.put("name", row.get("name"));
        return m;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
