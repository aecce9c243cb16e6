/*
 * Stand-in for the app's server (not available): a small working replacement on 127.0.0.1, built on the JDK's
 * com.sun.net.httpserver and Gson. It answers POST /DOnline/mobile/... with {"JInfo":{"infoCode":..},"JData":[..]},
 * POST /pvserver/mobile/versions/load/ver in the flat shape the app reads, and GET /files/... for the pictures, each
 * doctor's QR code (drawn with zxing from the doctor's id) and the update package. State lives in memory, seeded at
 * start from stubs/server/seed.json (relative to the working directory); "{base}" in the seed becomes this server's
 * base URL. Verification codes are printed on the console, which stands in for the text message.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppServer {

    private static final String DIR = "stubs/server";
    private static final String API = "/DOnline/mobile";
    private static final String VERSION_PATH = "/pvserver/mobile/versions/load/ver";
    private static final long CODE_MILLIS = 5 * 60 * 1000L;
    /** PersonInfoAct sends the spinner index 1..4 and shows the title text. */
    private static final String[] LEVELS = {"", "住院医师", "主治医师", "副主任医师", "主任医师"};
    private static final String[] HEALTH = {"drugAallergy", "drugAallergyInput", "contactAallergy", "contactAallergyInput",
            "taboo", "tabooInput", "obstericalHistory", "obstericalHistoryInput", "surgery", "surgeryInput",
            "familyHistory", "familyHistoryInput"};

    private interface Handler {
        Reply handle(JsonObject doctor, JsonObject user, JsonObject data) throws Exception;
    }

    private static final class Api {
        final String unknownCode;   // answer when User.mobile is no doctor (null: no sign-in needed)
        final String wrongCode;     // answer when User.passwd does not match
        final Handler handler;

        Api(String unknownCode, String wrongCode, Handler handler) {
            this.unknownCode = unknownCode;
            this.wrongCode = wrongCode;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final String code;
        final JsonArray data = new JsonArray();

        Reply(String code, JsonObject... rows) {
            this.code = code;
            for (JsonObject r : rows) {
                data.add(r);
            }
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();   // mobile -> {code, millis}
    private final Map<String, byte[]> files = new HashMap<>();     // uploads and the update package
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private JsonArray hospitals, feesConfig, doctors, patients, orders;
    private JsonObject infos, version;
    private int nextId = 9001;
    /** Stands in for a lost connection: while set, every request is answered 503, as a failing server would. */
    public volatile boolean down;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String seedText = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        hospitals = seed.getAsJsonArray("hospitals");
        infos = seed.getAsJsonObject("infos");
        feesConfig = seed.getAsJsonArray("feesConfig");
        version = seed.getAsJsonObject("version");
        doctors = seed.getAsJsonArray("doctors");
        patients = seed.getAsJsonArray("patients");
        orders = seed.getAsJsonArray("orders");
        String upUrl = str(version, "upUrl");
        files.put(upUrl.substring(upUrl.lastIndexOf('/') + 1), updatePackage());
        routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns it running. */
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code made for this mobile (stands in for reading the text message), or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    /** The name of the group of this doctor (by mobile) that holds the patient, or null (what doctor/group/friend/edit recorded). */
    public synchronized String groupNameOf(String mobile, String patientId) {
        JsonObject[] m = membership(find(doctors, "mobile", mobile), patientId);
        return m == null ? null : str(m[0], "groupName");
    }

    /** Stands in for the staff who check a certification: sets the doctor's (by mobile) authStatus and authMemo. */
    public synchronized void review(String mobile, String authStatus, String authMemo) {
        JsonObject d = find(doctors, "mobile", mobile);
        d.addProperty("authStatus", authStatus);
        d.addProperty("authMemo", authMemo);
    }

    public static void main(String[] args) throws IOException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer running on " + s.base);
        System.out.println("  API:     " + s.base + API);
        System.out.println("  Updates: " + s.base + "/pvserver");
        System.out.println("  Files:   " + s.base + "/files/");
        System.out.println("Run the app with -Ddtidoctor.url=" + s.base + API + " -Ddtidoctor.urlup=" + s.base + "/pvserver");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (down) {
                send(ex, 503, envelope(new Reply("503")));
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if ("POST".equals(method) && path.equals(VERSION_PATH)) {
                JsonObject answer;
                synchronized (this) {
                    answer = versionCheck(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
                send(ex, 200, answer);
            } else if ("POST".equals(method) && path.startsWith(API + "/") && apis.containsKey(path.substring(API.length()))) {
                Reply r;
                synchronized (this) {
                    r = call(apis.get(path.substring(API.length())), new String(body, StandardCharsets.UTF_8));
                }
                send(ex, 200, envelope(r));
            } else {
                send(ex, 404, envelope(new Reply("404")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(new Reply("500")));
        }
    }

    private Reply call(Api api, String body) throws Exception {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonObject dataRoot = root.getAsJsonArray("DataRoot").get(0).getAsJsonObject();
        JsonObject user = first(dataRoot, "User");
        JsonObject data = first(dataRoot, "Data");
        JsonObject doctor = null;
        if (api.unknownCode != null) {
            doctor = find(doctors, "mobile", str(user, "mobile"));
            if (doctor == null) {
                return new Reply(api.unknownCode);
            }
            if (!str(doctor, "passwd").equals(str(user, "passwd"))) {
                return new Reply(api.wrongCode);
            }
        }
        return api.handler.handle(doctor, user, data);
    }

    private JsonObject envelope(Reply r) {
        JsonObject info = new JsonObject();
        info.addProperty("infoCode", r.code);
        JsonObject o = new JsonObject();
        o.add("JInfo", info);
        o.add("JData", r.data);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException, WriterException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
            if (b == null && name.startsWith("qrcode/")
                    && find(doctors, "id", name.substring(7).replace(".png", "")) != null) {
                b = qrCode(name.substring(7).replace(".png", ""));
            }
        }
        File f = new File(DIR + "/files", name);
        if (b == null && !name.contains("..") && f.isFile()) {
            b = Files.readAllBytes(f.toPath());
        }
        if (b == null) {
            send(ex, 404, envelope(new Reply("404")));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, b);
    }

    // ---------------------------------------------------------------- endpoints

    private void api(String path, String unknownCode, String wrongCode, Handler h) {
        apis.put(path, new Api(unknownCode, wrongCode, h));
    }

    private void routes() {
        // no sign-in
        api("/common/vcode", null, null, (d, u, x) -> makeCode(str(x, "mobile")));
        api("/common/info/list", null, null, (d, u, x) -> infoList(str(x, "infoType")));
        api("/doctor/login/vlogin", null, null, (d, u, x) -> login(u));
        api("/doctor/login/reg", null, null, (d, u, x) -> register(x));
        api("/doctor/login/editpwd/forgetpwd", null, null, (d, u, x) -> forgotPassword(x));
        // signed in: the two codes are what each screen handles for an unknown account and a wrong password
        api("/doctor/login/editpwd", "107", "108", this::changePassword);
        api("/doctor/login/view", "107", "100",
                (d, u, x) -> new Reply("888", pick(d, "id", "doctorName", "phone", "address", "doctorLevel")));
        api("/doctor/login/edit", "100", "100", this::editProfile);
        api("/doctor/login/auth/status", "108", "108", (d, u, x) -> new Reply("888", authRow(d)));
        api("/doctor/login/auth", "107", "108", this::certify);
        api("/doctor/login/headpic", "108", "108", this::headPicture);
        api("/doctor/introduction/view", "107", "108", (d, u, x) -> d.has("introduction")
                ? new Reply("888", introductionRow(d)) : new Reply("888"));
        api("/doctor/introduction/edit", "108", "108", this::editIntroduction);
        api("/doctor/login/use/work/view", "108", "108", (d, u, x) -> new Reply("888", pick(d, "usework")));
        api("/doctor/login/use/work/edit", "100", "100", (d, u, x) -> {
            d.addProperty("usework", str(x, "usework"));
            return new Reply("888", pick(d, "usework"));
        });
        api("/doctor/fees/view", "100", "100", (d, u, x) -> new Reply("888", feesRow(d)));
        api("/doctor/fees/edit", "108", "108", (d, u, x) -> {
            d.addProperty("fees", str(x, "fees"));
            d.addProperty("timeLength", str(x, "timeLength"));
            return new Reply("888", feesRow(d));
        });
        api("/doctor/fees/config/list", "100", "100", (d, u, x) -> rows("888", feesConfig));
        api("/common/hospital/list", "108", "108", (d, u, x) -> hospitalList());
        api("/common/hospital/depart/list", "108", "108", (d, u, x) -> departList(str(x, "hospitalId")));
        api("/common/scheduling/list", "108", "108", this::schedulingList);
        api("/doctor/scheduling/edit", "108", "108", this::editScheduling);
        api("/doctor/consulting/order/list", "108", "108", this::orderList);
        api("/doctor/consulting/order/edit", "107", "108", this::editOrder);
        api("/doctor/group/list", "108", "108", this::groupList);
        api("/doctor/group/edit", "108", "108", this::editGroup);
        api("/doctor/group/friend/edit", "108", "108", this::putFriend);
        api("/doctor/group/friend/del", "108", "108", this::deleteFriend);
        api("/common/account/id", "108", "108", this::accountIds);
        api("/doctor/health/records/view", "108", "108", (d, u, x) -> {
            JsonObject p = find(patients, "id", str(x, "id"));
            return p == null ? new Reply("205") : new Reply("888", healthRow(p));
        });
        api("/patient/health/records/edit", "108", "108", (d, u, x) -> {
            JsonObject p = find(patients, "id", str(x, "id"));
            if (p == null) {
                return new Reply("205");
            }
            for (String k : HEALTH) {
                if (x.has(k)) {
                    p.getAsJsonObject("health").addProperty(k, str(x, k));
                }
            }
            return new Reply("888", healthRow(p));
        });
    }

    private Reply makeCode(String mobile) {
        if (mobile.isEmpty()) {
            return new Reply("102");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[AppServer] verification code for " + mobile + ": " + code + " (valid 5 minutes)");
        return new Reply("888");
    }

    /** null when the code is right and fresh (and then used up), else the infoCode to answer. */
    private String useCode(String mobile, String vcode, boolean otherMobileCode) {
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(vcode)) {
            if (otherMobileCode) {
                for (String[] other : codes.values()) {
                    if (other[0].equals(vcode)) {
                        return "112";
                    }
                }
            }
            return "103";
        }
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_MILLIS) {
            return "104";
        }
        codes.remove(mobile);
        return null;
    }

    private Reply infoList(String infoType) {
        JsonArray images = infos.getAsJsonArray(infoType);
        if (images == null) {
            return new Reply("888");
        }
        JsonObject row = new JsonObject();
        row.addProperty("infoType", infoType);
        row.add("indexImage", images.deepCopy());
        return new Reply("888", row);
    }

    private Reply login(JsonObject user) {
        String mobile = str(user, "mobile");
        String passwd = str(user, "passwd");
        JsonObject asked = new JsonObject();   // LoginAct reads the code only when JData has a row
        asked.addProperty("mobile", mobile);
        if (passwd.isEmpty()) {
            return new Reply("100", asked);
        }
        if (mobile.isEmpty()) {
            return new Reply("101", asked);
        }
        JsonObject d = find(doctors, "mobile", mobile);
        if (d == null) {
            return new Reply("107", asked);
        }
        if (!str(d, "passwd").equals(passwd)) {
            return new Reply("108", asked);
        }
        JsonObject row = pick(d, "id", "mobile", "doctorName", "doctorLevel", "authStatus", "headImgUrl", "phone", "address");
        row.addProperty("hospitalName", hospitalName(d));
        row.addProperty("departName", departName(d));
        row.addProperty("certificateUrl", str(d, "intrImg"));
        row.addProperty("qrcode", base + "/files/qrcode/" + str(d, "id") + ".png");
        return new Reply("888", row);
    }

    private Reply register(JsonObject x) {
        String mobile = str(x, "mobile");
        if (mobile.isEmpty()) {
            return new Reply("102");
        }
        if (str(x, "passwd").isEmpty()) {
            return new Reply("100");
        }
        if (find(doctors, "mobile", mobile) != null) {
            return new Reply("106");
        }
        String bad = useCode(mobile, str(x, "vcode"), false);
        if (bad != null) {
            return new Reply(bad);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(nextId++));
        d.addProperty("mobile", mobile);
        d.addProperty("passwd", str(x, "passwd"));
        for (String k : new String[]{"doctorName", "doctorLevel", "address", "hospitalId", "deparId", "cardId", "authMemo",
                "authImg1", "authImg2", "intrImg", "headImgUrl", "fees", "timeLength"}) {
            d.addProperty(k, "");
        }
        d.addProperty("phone", mobile);
        d.addProperty("authStatus", "0");
        d.addProperty("usework", "0");
        d.addProperty("evaluation", "0");
        d.add("weekly", new JsonArray());
        d.add("groups", new JsonArray());
        doctors.add(d);
        return new Reply("888", pick(d, "id", "mobile"));
    }

    private Reply forgotPassword(JsonObject x) {
        String mobile = str(x, "mobile");
        if (mobile.isEmpty()) {
            return new Reply("102");
        }
        if (str(x, "newPwd").isEmpty()) {
            return new Reply("100");
        }
        JsonObject d = find(doctors, "mobile", mobile);
        if (d == null) {
            return new Reply("107");
        }
        if (!str(x, "newPwd").equals(str(x, "confirmNewPwd"))) {
            return new Reply("109");
        }
        String bad = useCode(mobile, str(x, "vcode"), true);
        if (bad != null) {
            return new Reply(bad);
        }
        d.addProperty("passwd", md5(str(x, "newPwd")));
        return new Reply("888");
    }

    private Reply changePassword(JsonObject d, JsonObject u, JsonObject x) {
        if (str(x, "oldPasswd").isEmpty() || str(x, "newPwd").isEmpty()) {
            return new Reply("100");
        }
        if (!md5(str(x, "oldPasswd")).equals(str(d, "passwd"))) {
            return new Reply("108");
        }
        if (!str(x, "newPwd").equals(str(x, "confirmNewPwd"))) {
            return new Reply("109");
        }
        d.addProperty("passwd", md5(str(x, "newPwd")));
        return new Reply("888");
    }

    private Reply editProfile(JsonObject d, JsonObject u, JsonObject x) {
        if (str(x, "doctorName").isEmpty()) {
            return new Reply("200");
        }
        String level = str(x, "doctorLevel");
        if (level.matches("[1-4]")) {
            level = LEVELS[Integer.parseInt(level)];
        } else if (level.equals("0")) {
            level = "";
        }
        d.addProperty("doctorName", str(x, "doctorName"));
        d.addProperty("phone", str(x, "phone"));
        d.addProperty("mobile", str(x, "phone"));   // one number for this app: PersonInfoAct signs in with it next
        d.addProperty("address", str(x, "address"));
        d.addProperty("doctorLevel", level);
        return new Reply("888", pick(d, "id", "doctorName", "phone", "address", "doctorLevel"));
    }

    private JsonObject authRow(JsonObject d) {
        JsonObject row = pick(d, "authStatus", "authMemo", "hospitalId", "deparId", "cardId", "authImg1", "authImg2", "intrImg");
        row.addProperty("hospitalName", hospitalName(d));
        row.addProperty("departName", departName(d));
        return row;
    }

    private Reply certify(JsonObject d, JsonObject u, JsonObject x) {
        d.addProperty("hospitalId", str(x, "hospitalId"));
        d.addProperty("deparId", str(x, "deparId"));
        d.addProperty("cardId", str(x, "cardId"));
        for (String k : new String[]{"authImg1", "authImg2", "intrImg"}) {
            if (!str(x, k).isEmpty()) {
                d.addProperty(k, upload(str(x, k), str(x, k + "Suffix")));
            }
        }
        d.addProperty("authStatus", "1");
        d.addProperty("authMemo", "");
        return new Reply("888", authRow(d));
    }

    private Reply headPicture(JsonObject d, JsonObject u, JsonObject x) {
        if (str(x, "headpic").isEmpty()) {
            return new Reply("220");
        }
        d.addProperty("headImgUrl", upload(str(x, "headpic"), str(x, "suffix")));
        return new Reply("888", pick(d, "headImgUrl"));
    }

    private JsonObject introductionRow(JsonObject d) {
        JsonObject row = pick(d.getAsJsonObject("introduction"), "professionalField", "workTime", "educationBackground",
                "workExperience", "introductionMemo");
        row.addProperty("evaluation", str(d, "evaluation"));
        return row;
    }

    private Reply editIntroduction(JsonObject d, JsonObject u, JsonObject x) {
        d.add("introduction", pick(x, "professionalField", "workTime", "educationBackground", "workExperience",
                "introductionMemo"));
        return new Reply("888", introductionRow(d));
    }

    private JsonObject feesRow(JsonObject d) {
        JsonObject row = pick(d, "fees", "timeLength");
        row.addProperty("feesType", "3");
        row.addProperty("doctorType", "2");
        return row;
    }

    private Reply hospitalList() {
        Reply r = new Reply("888");
        for (JsonElement e : hospitals) {
            r.data.add(pick(e.getAsJsonObject(), "id", "hospitalName", "hlevel", "address"));
        }
        return r;
    }

    private Reply departList(String hospitalId) {
        JsonObject h = find(hospitals, "id", hospitalId);
        return h == null ? new Reply("888") : rows("888", h.getAsJsonArray("departs"));
    }

    private Reply schedulingList(JsonObject d, JsonObject u, JsonObject x) {
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(str(x, "year")), Integer.parseInt(str(x, "month")));
        } catch (RuntimeException e) {
            return new Reply("301");
        }
        JsonObject target = find(doctors, "id", str(x, "doctorId"));
        if (!"2".equals(str(x, "doctorType")) || target == null) {
            return new Reply("300");
        }
        Reply r = new Reply("888");
        for (int day = 1; day <= ym.lengthOfMonth(); day++) {
            r.data.add(dayRow(target, ym.atDay(day)));
        }
        return r;
    }

    private JsonObject dayRow(JsonObject d, LocalDate date) {
        String key = date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
        JsonObject stored = d.has("days") ? d.getAsJsonObject("days").getAsJsonObject(key) : null;
        if (stored == null) {
            stored = find(d.getAsJsonArray("weekly"), "weekday", String.valueOf(date.getDayOfWeek().getValue()));
        }
        JsonObject row = new JsonObject();
        row.addProperty("year", String.valueOf(date.getYear()));
        row.addProperty("month", String.valueOf(date.getMonthValue()));
        row.addProperty("day", String.valueOf(date.getDayOfMonth()));
        row.addProperty("forenoon", stored == null ? "0" : str(stored, "forenoon"));
        row.addProperty("afternoon", stored == null ? "0" : str(stored, "afternoon"));
        return row;
    }

    private Reply editScheduling(JsonObject d, JsonObject u, JsonObject x) {
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(str(x, "year")), Integer.parseInt(str(x, "month")),
                    Integer.parseInt(str(x, "day")));
        } catch (RuntimeException e) {
            return new Reply("301");
        }
        String stime = str(x, "stime");
        String value = str(x, "stimevalue");
        if (!(stime.equals("forenoon") || stime.equals("afternoon")) || !(value.equals("0") || value.equals("1"))) {
            return new Reply("302");
        }
        JsonObject row = dayRow(d, date);
        row.addProperty(stime, value);
        if (!d.has("days")) {
            d.add("days", new JsonObject());
        }
        d.getAsJsonObject("days").add(str(row, "year") + "-" + str(row, "month") + "-" + str(row, "day"),
                pick(row, "forenoon", "afternoon"));
        return new Reply("888", row);
    }

    private Reply orderList(JsonObject d, JsonObject u, JsonObject x) {
        int page = str(x, "indexPage").matches("\\d+") ? Math.max(1, Integer.parseInt(str(x, "indexPage"))) : 1;
        String replyType = str(x, "replyType");
        Reply r = new Reply("888");
        int skip = (page - 1) * 10;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "doctorId").equals(str(d, "id")) && (replyType.isEmpty() || str(o, "replyType").equals(replyType))
                    && skip-- <= 0 && r.data.size() < 10) {
                r.data.add(orderRow(d, o));
            }
        }
        return r;
    }

    private JsonObject orderRow(JsonObject d, JsonObject o) {
        JsonObject row = o.deepCopy();
        row.remove("doctorId");
        row.remove("patientId");
        JsonObject p = find(patients, "id", str(o, "patientId"));
        if (p != null) {
            row.addProperty("friendId", str(p, "id"));
            for (String k : new String[]{"patientName", "sex", "age", "cardId", "account", "headImgUrl"}) {
                row.addProperty(k, str(p, k));
            }
            row.add("familyHistorys", p.getAsJsonArray("familyHistorys").deepCopy());
            JsonObject[] m = membership(d, str(p, "id"));
            row.addProperty("groupName", m == null ? "" : str(m[0], "groupName"));
            row.addProperty("aliasName", m == null ? "" : str(m[1], "aliasName"));
        }
        return row;
    }

    private Reply editOrder(JsonObject d, JsonObject u, JsonObject x) {
        JsonObject o = find(orders, "id", str(x, "id"));
        if (o == null || !str(o, "doctorId").equals(str(d, "id"))) {
            return new Reply("205");
        }
        if (x.has("callBackTimeStart") || x.has("callBackTimeEnd") || x.has("memo")) {
            o.addProperty("actualCallBackTimeStart", str(x, "callBackTimeStart"));
            o.addProperty("actualCallBackTimeEnd", str(x, "callBackTimeEnd"));
            o.addProperty("memo", str(x, "memo"));
            o.addProperty("orderStatus", "3");
            o.addProperty("replyType", "1");
        }
        return new Reply("888", orderRow(d, o));
    }

    private Reply groupList(JsonObject d, JsonObject u, JsonObject x) {
        Reply r = new Reply("888");
        for (JsonElement g : d.getAsJsonArray("groups")) {
            r.data.add(pick(g.getAsJsonObject(), "id", "groupName"));
        }
        return r;
    }

    private Reply editGroup(JsonObject d, JsonObject u, JsonObject x) {
        if (str(x, "groupName").isEmpty()) {
            return new Reply("200");
        }
        JsonObject g;
        if (str(x, "id").isEmpty()) {
            g = new JsonObject();
            g.addProperty("id", String.valueOf(nextId++));
            g.add("friends", new JsonArray());
            d.getAsJsonArray("groups").add(g);
        } else if ((g = find(d.getAsJsonArray("groups"), "id", str(x, "id"))) == null) {
            return new Reply("205");
        }
        g.addProperty("groupName", str(x, "groupName"));
        return new Reply("888", pick(g, "id", "groupName"));
    }

    private Reply putFriend(JsonObject d, JsonObject u, JsonObject x) {
        JsonObject g = find(d.getAsJsonArray("groups"), "id", str(x, "groupId"));
        JsonObject p = find(patients, "id", str(x, "id"));
        if (g == null || p == null) {
            return new Reply("205");
        }
        removeFriend(d, str(p, "id"));
        JsonObject f = new JsonObject();
        f.addProperty("id", str(p, "id"));
        f.addProperty("aliasName", str(x, "aliasName"));
        g.getAsJsonArray("friends").add(f);
        JsonObject row = pick(f, "id", "aliasName");
        row.addProperty("groupId", str(g, "id"));
        row.addProperty("groupName", str(g, "groupName"));
        return new Reply("888", row);
    }

    private Reply deleteFriend(JsonObject d, JsonObject u, JsonObject x) {
        JsonObject[] m = membership(d, str(x, "id"));
        if (m == null) {
            return new Reply("205");
        }
        removeFriend(d, str(x, "id"));
        JsonObject row = pick(m[1], "id", "aliasName");
        row.addProperty("groupId", str(m[0], "id"));
        return new Reply("888", row);
    }

    private Reply accountIds(JsonObject d, JsonObject u, JsonObject x) {
        Reply r = new Reply("888");
        JsonArray accounts = x.has("accounts") ? x.getAsJsonArray("accounts") : new JsonArray();
        for (JsonElement e : accounts) {
            String account = str(e.getAsJsonObject(), "account");
            JsonObject p = find(patients, "account", account);
            JsonObject row = new JsonObject();
            row.addProperty("account", account);
            row.addProperty("id", p == null ? "" : str(p, "id"));
            r.data.add(row);
        }
        return r;
    }

    private JsonObject healthRow(JsonObject p) {
        JsonObject row = pick(p, "id", "patientName", "sex", "age");
        JsonObject h = p.getAsJsonObject("health");
        for (String k : HEALTH) {
            row.add(k, h.get(k));   // a field the patient never filled in stays out of the answer (null to the app)
        }
        return row;
    }

    private JsonObject versionCheck(JsonObject root) {
        JsonObject dataRoot = root.getAsJsonArray("DataRoot").get(0).getAsJsonObject();
        JsonObject user = first(dataRoot, "User");
        JsonObject data = first(dataRoot, "Data");
        JsonObject o = new JsonObject();
        if (!str(user, "sysAccount").equals(str(version, "sysAccount")) || !str(user, "sysPwd").equals(str(version, "sysPwd"))) {
            o.addProperty("infoCode", "811");
        } else if (!str(data, "sysKey").equals(str(version, "sysKey")) || str(data, "vCode").isEmpty()) {
            o.addProperty("infoCode", "850");
        } else {
            o.addProperty("infoCode", "888");
            o.addProperty("upUrl", str(version, "upUrl"));
            o.addProperty("vCode", str(version, "vCode"));
            o.addProperty("showCode", str(version, "showCode"));
        }
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private String hospitalName(JsonObject d) {
        return str(find(hospitals, "id", str(d, "hospitalId")), "hospitalName");
    }

    private String departName(JsonObject d) {
        JsonObject h = find(hospitals, "id", str(d, "hospitalId"));
        return h == null ? "" : str(find(h.getAsJsonArray("departs"), "id", str(d, "deparId")), "deparName");
    }

    /** {group, friend entry} of this patient among the doctor's groups, or null. */
    private static JsonObject[] membership(JsonObject d, String patientId) {
        for (JsonElement g : d.getAsJsonArray("groups")) {
            JsonObject f = find(g.getAsJsonObject().getAsJsonArray("friends"), "id", patientId);
            if (f != null) {
                return new JsonObject[]{g.getAsJsonObject(), f};
            }
        }
        return null;
    }

    private static void removeFriend(JsonObject d, String patientId) {
        for (JsonElement g : d.getAsJsonArray("groups")) {
            JsonArray friends = g.getAsJsonObject().getAsJsonArray("friends");
            friends.remove(find(friends, "id", patientId));
        }
    }

    /** Stores a Base64 picture and returns the URL it is served at. */
    private String upload(String base64, String suffix) {
        String name = "up/" + (nextId++) + "." + (suffix.isEmpty() ? "png" : suffix);
        files.put(name, Base64.getMimeDecoder().decode(base64));
        return base + "/files/" + name;
    }

    /** The doctor's QR code, drawn from its id, as a PNG. */
    private static byte[] qrCode(String id) throws IOException, WriterException {
        BitMatrix code = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, 220, 220);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] updatePackage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder update package served by the stand-in server.\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static Reply rows(String code, JsonArray list) {
        Reply r = new Reply(code);
        for (JsonElement e : list) {
            r.data.add(e.deepCopy());
        }
        return r;
    }

    private static JsonObject first(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0 && e.getAsJsonArray().get(0).isJsonObject()
                ? e.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (list != null) {
            for (JsonElement e : list) {
                if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** As ToolMD5.getMD5ofStr: MD5 of the UTF-8 bytes, 32 upper-case hex digits. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
