/*
 * Holds app-wide constants in nested static classes: a debug switch, two int codes and a key name,
 * timing values, and service names plus server address pieces under Encryption. A request URL is
 * formed by appending the slash-prefixed path segments to URL or URLUP. Apart from the two URLs,
 * which are read at class load, every value here is fixed at compile time.
 */
package com.zenlevio.dtidoctor.utils;

public class Constance {
    /**
     * Because this is a compile-time constant, javac inlines it into every reader and can drop
     * code guarded by if (isDebug). Flipping it therefore needs a rebuild of every class that
     * reads it.
     */
    public final static boolean isDebug = false;

    public final static class Front_End_Generic {
        public final static int PHOTO_PICKED_WITH_DATA = 3021;
        public final static int CAMERA_WITH_DATA = 3023;
        public final static String ISFIRST = "isFirst";
    }

    public final static class TimeInApplication {
        /**
         * No unit is stated here. CACHE_FAIL_TIME's 24-hour comment implies milliseconds, which
         * makes this 10 seconds.
         */
        public final static int NET_TIMEOUT = 10000;
        /**
         * Read in milliseconds like the others, 1000 is one second per countdown step.
         */
        public final static int COUNT_DOWN_INTERVAL = 1000;
        /**
         * In milliseconds, 300000 is five minutes.
         */
        public final static int VESCODE_TIMEOUT = 300000;// 验证码时间
        /**
         * The product is folded at compile time to 86,400,000. That is well below
         * Integer.MAX_VALUE (2,147,483,647), so the int does not overflow, but 25 days,
         * 2,160,000,000, would.
         */
        public final static int CACHE_FAIL_TIME = 1000 * 60 * 60 * 24;// 缓存时间 24小时
    }

    public final static class Encryption {
        public static final String ASSITANCE_SERVICE = "com.dti.services.AssistService";
        public static final String SERVICE_ACTION_CODE = "com.dti.services.AssistService";
        public static final String SERVICE_EXTRA_CONTENT = "extra_content";
        public static final String AES_UTILS_CLIENT_KEY = "";
        public static final int INIT_ENV = 0;

        /**
         * Read once, when Encryption is first loaded. The system property dtidoctor.url replaces
         * the built-in default, and a property set after that point is not seen. As this is not a
         * compile-time constant, callers read it at run time rather than inlining it.
         */
        public static final String URL =  System.getProperty("dtidoctor.url", "https://203.0.113.10/DOnline/mobile");

        /**
         * Same rule, with the dtidoctor.urlup property.
         */
        public static final String URLUP = System.getProperty("dtidoctor.urlup", "https://203.0.113.11:8080/pvserver");

        /**
         * Each segment starts with a slash and the default URL ends without one, so segments join
         * by plain concatenation: URL + _DOCTOR + _INFO ends in /doctor/info.
         */
        public static final String _AUTH = "/auth";
        public static final String _ACCOUNT = "/account";
        public static final String _SHARE = "/share";
        public static final String _DOCTOR = "/doctor";
        public static final String _INTRODUCTION = "/introduction";
        public static final String _CONSULTATION = "/consultation";
        public static final String _EDIT = "/edit";
        public static final String _REVALUATION = "/revaluation";
        public static final String _FORGETPWD = "/forgetpwd";
        public static final String _VCODE = "/vcode";
        public static final String _CONFIG = "/config";
        public static final String _REQUEST = "/request";

        public static final String _DONLINE = "/DOnline";
        public static final String _MOBILE = "/mobile";


        public static final String _FAMILY = "/family";
        public static final String _MEMBERS = "/members";
        public static final String _REG = "/reg";
        public static final String _INFO = "/info";
        public static final String _LIST = "/list";
        public static final String _DEL = "/del";
        public static final String _PHONE = "/phone";
        public static final String _HEADPIC = "/headpic";
        public static final String _USE = "/use";


        public static final String _EXIT = "/exit";
        public static final String _COMBO = "/combo";
        public static final String _RESERVATION = "/reservation";
        public static final String _COUPONS = "/coupons";
        public static final String _TEST = "/test";
        /**
         * Unlike most segments, this one spans three path levels in one string.
         */
        public static final String _VERSION = "/nversion/edit/download";
        public static final String _EDITPWD = "/editpwd";
        public static final String _TYPE = "/type";

        /**
         * This segment already includes a fixed trailing /1 level.
         */
        public static final String _QRCODE = "/qrCode/1";

        public static final String _SCHEDULING = "/scheduling";

        public static final String _PATIENT = "/patient";
        public static final String _ORDER = "/order";
        public static final String _ROPER = "/roper";
        public static final String _APPLOG = "/applog";
        public static final String _COUNT = "/count";
        public static final String _RLOGIN = "/rlogin";
        public static final String _VLOGIN = "/vlogin";

        public static final String _DEFSET = "/defset";
        public static final String _WORK = "/work";
        public static final String _REPAIRINFO = "/repairInfo";
        public static final String _ARS = "/ars";
        public static final String _FEES = "/fees";
        public static final String _FRIEND = "/friend";
        public static final String _HEALTH = "/health";

        public static final String _RECORDS = "/records";
        public static final String _HISTORY = "/history";
        public static final String _FIND = "/find";

        public static final String _COMMON = "/common";
        public static final String _CITY = "/city";
        public static final String _DEPART = "/depart";
        public static final String _EXPERT = "/expert";
        public static final String _HOSPITAL = "/hospital";

        public static final String _LOGIN = "/login";
        public static final String _OTHER = "/other";
        public static final String _MOPER = "/moper";
        public static final String _STATUS = "/status";
        public static final String _VIEW = "/view";
        public static final String _ID = "/id";
        public static final String _GROUP = "/group";
        public static final String _LOAD = "/load";
        public static final String _UIEDIT = "/uiedit";


        public static final String _VER = "/ver";

        public static final String _CONSULTING = "/consulting";




        public static final String _VERSIONS = "/versions";
    }
}
