/*
 * Holds the server endpoints the app calls, grouped by screen: login and account setup, home and
 * profile, wallet, bill handling (pick-up, delivery, signing, payment, exceptions) and statistics.
 * Every address is BASEURL plus a relative path. BASEURL comes from the system property
 * shanpei.server and falls back to a local address. Each field is an ordinary static String, so
 * all of them are computed once, in order, when Url is first loaded, from whatever BASEURL held at
 * that moment.
 */
package com.belvotor.shanpei;

/**
 * 常量类
 */
public class Constants {

    /**
     * 接口地址。每个字段都以 BASEURL 开头，且不是编译期常量：ChangeActivity 通过反射替换 BASEURL 切换服务器。
     */
    public static class Url {
        /** 服务器地址，取系统属性 shanpei.server，默认本机 */
        public static String BASEURL = System.getProperty("shanpei.server", "http://localhost:8080/");

        // 登录、注册、密码
        public static String LOGINURL = BASEURL + "token";
        /**
         * Because this value was built from BASEURL when the class loaded, assigning a new BASEURL
         * later does not change it, so switching servers means rebuilding every field below as
         * well.
         */
        public static String send = BASEURL + "api/sms/register";
        public static String REGISTER = BASEURL + "api/account/register";
        /**
         * The SMS endpoints all sit under api/sms: registration (send), password reset (REDET_YZM)
         * and, in the wallet group, the code for adding an account (ADD_YZM).
         */
        public static String REDET_YZM = BASEURL + "api/sms/reset";
        public static String reset = BASEURL + "api/account/reset";
        public static String CHANGE_PWD = BASEURL + "api/account/changepwd";
        public static String REGISTER_COMPANY = BASEURL + "api/company/list";
        public static String authinfo = BASEURL + "api/courier/authinfo";
        public static String auth = BASEURL + "api/courier/auth";
        public static String SITE_CITYS = BASEURL + "api/site/citys";
        public static String FIND_SITE = BASEURL + "api/site/find";
        public static String QI_NIU_TOKEN = BASEURL + "api/upload/qiniutoken";
        public static String ALI_PIC = BASEURL + "api/upload/sts";

        // 首页、我的
        public static String HOMEPAGENUM = BASEURL + "api/home/num";
        public static String GETNEWVER = BASEURL + "api/app/version";
        public static String GET_NOTICE = BASEURL + "api/notice/list";
        public static String My_wallet = BASEURL + "api/courier/mine";
        public static String mineupdate = BASEURL + "api/courier/update";
        /**
         * The only entry that points at a page under help/ rather than at an api/ path.
         */
        public static String HELP_MYWALLET = BASEURL + "help/wallet.html";
        public static String UPDATE_MY_POSITION = BASEURL + "api/courier/position";

        // 钱包
        public static String RECORD = BASEURL + "api/wallet/record";
        public static String CARD_LIST = BASEURL + "api/wallet/cards";
        public static String DELETE_URL = BASEURL + "api/wallet/card/delete";
        public static String BANK_TYPE = BASEURL + "api/wallet/banktype";
        public static String ADD_YZM = BASEURL + "api/sms/account";
        public static String ADD_ACCOUNT = BASEURL + "api/wallet/card/add";
        public static String BANK_CITY = BASEURL + "api/wallet/bankcity";
        public static String ZHIBANK = BASEURL + "api/wallet/branch";
        /**
         * The card endpoints share the prefix api/wallet/card; list and bank lookups use
         * api/wallet directly.
         */
        public static String DEF = BASEURL + "api/wallet/card/default";
        public static String APPLY = BASEURL + "api/wallet/apply";
        /**
         * Withdrawal details and the frozen-funds pair extend the paths of APPLY and FREEZE_LIST
         * with /detail.
         */
        public static String DETAIL_TX = BASEURL + "api/wallet/apply/detail";
        public static String FREEZE_LIST = BASEURL + "api/wallet/freeze";
        public static String FREEZE_DETAIL = BASEURL + "api/wallet/freeze/detail";

        // 领件、派送、签收、异常
        public static String TODRAWURL = BASEURL + "api/order/todraw";
        public static String DRAW_URL = BASEURL + "api/order/draw";
        public static String PAI_SONG = BASEURL + "api/order/delivery";
        public static String DETAIL_URL = BASEURL + "api/order/detail";
        /**
         * Both scan-related lookups take a bill number that has already been read, as opposed to
         * DETAIL_URL, which serves the ordinary detail view.
         */
        public static String GetScanOrderDetail = BASEURL + "api/order/scandetail";
        public static String ExistsOrder = BASEURL + "api/order/exists";
        public static String NEW_SIGN_URL = BASEURL + "api/order/sign";
        /**
         * The four api/pay paths cover the code-on-delivery flow: list the payment types, get a QR
         * code, pay by card, then poll the result.
         */
        public static String PAY_TYPE_URL = BASEURL + "api/pay/types";
        public static String WECHAT_ALIPAY_URL = BASEURL + "api/pay/qrcode";
        public static String BRUSH_BANK_CARD_URL = BASEURL + "api/pay/card";
        public static String CHECK_PAY_RESULT_URL = BASEURL + "api/pay/result";
        public static String ABNORMAL_URL = BASEURL + "api/order/abnormal";
        public static String ABNORMAL_MAINTAIN_URL = BASEURL + "api/order/abnormalreasons";
        public static String ZHILIU_URL = BASEURL + "api/order/stranded";
        public static String JU_SHOU = BASEURL + "api/order/rejected";

        // 统计、已完成
        public static String COUNT_URL = BASEURL + "api/count/summary";
        /**
         * The per-state counts (draw, sign, strand, reject) sit under api/count next to the
         * summary.
         */
        public static String DRAW_COUNT_URL = BASEURL + "api/count/draw";
        public static String SIGN_COUNT_URL = BASEURL + "api/count/sign";
        public static String STRAND_COUNT_URL = BASEURL + "api/count/strand";
        public static String REJECT_COUNT_URL = BASEURL + "api/count/reject";
        public static String QUERY_BOX_STATS = BASEURL + "api/box/list";
        public static String MODIFY_BOX_STATUS = BASEURL + "api/box/status";
        /**
         * Completed bills and today's collected payments are served under api/order, not under
         * api/count.
         */
        public static String COMPLETE_URL = BASEURL + "api/order/complete";
        public static String TODAY_PAYMENT_URL = BASEURL + "api/order/todaypayment";
    }
}
