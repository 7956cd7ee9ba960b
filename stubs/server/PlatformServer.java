/*
 * A plain stand-in for the farm platform's HTTP API (Constant's HOST…HOST4) and for the outside services
 * that the app calls through Volley (weather by city, phone number lookup, the news list, the version
 * check, the AI-picture search and feedback), written for this project so that the app's own code runs on
 * this machine. It does none of the platform's own work but 记账's: every other answer comes from platform.json
 * beside it. 记账's entries (record.do) are kept by user while it runs, and its totals (stat.do) are summed
 * from them for the asked month and year.
 * "answers" maps a path to the body that the app's parser for that path reads (JSON, or plain text); a key
 * "path?field=value" is taken first when the request carries that form or query field (one path serves
 * the order lists, told apart by isAll, orderFlagId and isHistory). "files" maps a path, or a folder ending
 * in "/" for every path under it, to a file kept beside this stand-in (the pictures under /btFile, the
 * update's download, the fertilising sheet); an exact path is taken before a folder. "users" are the
 * accounts: login checks mobile and password against them, the user lookup finds one by its token, the
 * user state by its id. An account that last logged in from another deviceID gets returnCode 3 (signed
 * in on another phone) until forceLogout.do is posted for it or that phone logs out (appLogout.do).
 * A path with no answer gets 404. Each request is printed with its path and fields (uploads: file sizes).
 *
 * Start, from the project's root: java -cp <the project's dependency class path> stubs/server/PlatformServer.java
 * [port] [data file] (8090 and stubs/server/platform.json by default; the links and download addresses in
 * platform.json name http://127.0.0.1:8090); the app is pointed at it with the system property
 * nongcaibao.server=http://127.0.0.1:8090. It reads HTTP from plain sockets, because the gateway requests
 * carry raw JSON in their query, which the JDK's HttpServer turns away.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {

    static final String LOGIN = "/bigdb/App/login.shtml";
    static final String USER_BY_TOKEN = "/bigdb/App/getUserInFoByToken.shtml";
    static final String USER_STATE = "/bt-plant-web/user/app/getUserStatusById";
    static final String FORCE_LOGOUT = "/bigdb/App/forceLogout.do";
    static final String LOGOUT = "/bigdb/App/appLogout.do";
    static final String RECORD = "/bt-web/app/accounting/record.do";
    static final String STAT = "/bt-web/app/accounting/stat.do";

    static final PrintStream log = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);
    static JSONObject answers;
    static JSONObject files;
    /** Where the files that "files" names are kept: beside this stand-in, whichever data file it reads. */
    static final java.nio.file.Path folder = Paths.get("stubs/server");
    static JSONArray users;
    /** The deviceID of each account's last login (by mobile), while it is signed in there. */
    static final Map<String, String> devices = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's 记账 entries (the fields record.do was posted with), by userId, while it runs. */
    static final Map<String, List<Map<String, String>>> records = new java.util.concurrent.ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String file = args.length > 1 ? args[1] : "stubs/server/platform.json";
        JSONObject data = JSON.parseObject(Files.readString(Paths.get(file)), Feature.OrderedField);
        answers = data.getJSONObject("answers");
        files = data.getJSONObject("files");
        users = data.getJSONArray("users");
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        log.println("platform stand-in on http://127.0.0.1:" + port + " (" + answers.size() + " answers, "
                + users.size() + " users)");
        ExecutorService pool = Executors.newCachedThreadPool();
        while (true) {
            Socket socket = listener.accept();
            pool.execute(() -> serve(socket));
        }
    }

    static void serve(Socket socket) {
        try (socket; InputStream in = new BufferedInputStream(socket.getInputStream())) {
            String requestLine = line(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            // The target is all between the method and the protocol: a path may end in a space.
            String method = requestLine.substring(0, requestLine.indexOf(' '));
            String target = requestLine.substring(method.length() + 1, requestLine.lastIndexOf(" HTTP/"));
            int query = target.indexOf('?');
            String path = (query < 0 ? target : target.substring(0, query)).trim();
            Map<String, String> fields = new LinkedHashMap<>();
            if (query >= 0) {
                form(target.substring(query + 1), fields);
            }
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
            } else if (type.startsWith("application/json")) {
                fields.put("(json)", new String(body, UTF_8));
            } else {
                form(new String(body, UTF_8), fields);
            }
            String kept = kept(path);
            Object answer = kept != null ? Files.readAllBytes(folder.resolve(kept)) : answer(path, fields);
            log.println(method + " " + path + " " + fields + (answer == null ? " -> 404" : kept != null ? " -> " + kept : ""));
            respond(socket.getOutputStream(), answer, kept);
        } catch (IOException | RuntimeException e) {
            log.println("request failed: " + e);
        }
    }

    static Object answer(String path, Map<String, String> fields) {
        switch (path) {
            case LOGIN: {
                JSONObject user = user("mobile", fields.get("mobile"));
                if (user == null) {
                    return JSON.parseObject("{\"returnCode\":1}");
                }
                if (!user.getString("password").equals(fields.get("password"))) {
                    return JSON.parseObject("{\"returnCode\":2}");
                }
                String device = fields.get("deviceID");
                String last = devices.get(user.getString("mobile"));
                if (device != null && last != null && !last.equals(device)) {
                    return JSON.parseObject("{\"returnCode\":3}");
                }
                if (device != null) {
                    devices.put(user.getString("mobile"), device);
                }
                JSONObject answer = account(user);
                answer.put("returnCode", 0);
                return answer;
            }
            case USER_BY_TOKEN: {
                JSONObject user = user("tokenId", fields.get("token"));
                if (user == null) {
                    return JSON.parseObject("{\"success\":\"NO\"}");
                }
                JSONObject answer = account(user);
                answer.put("success", "YES");
                answer.put("id", user.get("userId"));
                return answer;
            }
            case FORCE_LOGOUT: {
                // LoginActivity posts the mobile it logs in with as userId.
                JSONObject user = user("mobile", fields.get("userId"));
                if (user == null) {
                    user = user("userId", fields.get("userId"));
                }
                if (user != null) {
                    devices.remove(user.getString("mobile"));
                }
                return answers.get(path);
            }
            case LOGOUT: {
                JSONObject user = user("tokenId", fields.get("tokenId"));
                if (user != null && fields.get("deviceID") != null) {
                    devices.remove(user.getString("mobile"), fields.get("deviceID"));
                }
                return answers.get(path);
            }
            case RECORD:
                records.computeIfAbsent(String.valueOf(fields.get("userId")), id -> new CopyOnWriteArrayList<>()).add(fields);
                return answers.get(path);
            case STAT:
                return stat(records.getOrDefault(String.valueOf(fields.get("userId")), List.of()), String.valueOf(fields.get("time")));
            case USER_STATE:
                return JSON.parseObject("{\"result\":\"" + (user("userId", fields.get("userId")) == null ? "1" : "0") + "\"}");
            default:
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    Object chosen = answers.get(path + "?" + field.getKey() + "=" + field.getValue());
                    if (chosen != null) {
                        return chosen;
                    }
                }
                return answers.get(path);
        }
    }

    static JSONObject user(String key, String value) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (value != null && value.equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    /**
     * 记账's figures for the month of time (yyyy-MM-…) from the user's entries (recordType 1 支出, 2 收入):
     * the month's totals (支出 before 收入, as AccountingActivity takes two), each of its days and each month
     * of its year, in yuan with two decimals; the lists are JSON text, each day's entries JSON text too.
     */
    static JSONObject stat(List<Map<String, String>> kept, String time) {
        String month = time.substring(0, Math.min(7, time.length()));
        String year = time.substring(0, Math.min(4, time.length()));
        Map<String, BigDecimal> totals = new TreeMap<>();
        Map<String, Map<String, BigDecimal>> days = new TreeMap<>();
        Map<String, Map<String, BigDecimal>> months = new TreeMap<>();
        for (Map<String, String> entry : kept) {
            String date = String.valueOf(entry.get("date"));
            String flag = entry.get("recordType");
            BigDecimal money = new BigDecimal(entry.get("money"));
            if (date.startsWith(month)) {
                totals.merge(flag, money, BigDecimal::add);
                days.computeIfAbsent(date, d -> new TreeMap<>()).merge(flag, money, BigDecimal::add);
            }
            if (date.startsWith(year) && date.length() >= 7) {
                months.computeIfAbsent(date.substring(0, 7), m -> new TreeMap<>()).merge(flag, money, BigDecimal::add);
            }
        }
        JSONArray byMonth = new JSONArray();
        totals.forEach((flag, sum) -> byMonth.add(new JSONObject(true).fluentPut("flag", flag).fluentPut("money", yuan(sum))));
        JSONObject dayList = new JSONObject(true);
        days.forEach((day, sums) -> {
            JSONObject entries = new JSONObject(true);
            sums.forEach((flag, sum) -> entries.put(flag, new JSONObject(true).fluentPut("name", "1".equals(flag) ? "支出" : "收入")
                    .fluentPut("value", yuan(sum)).toJSONString()));
            dayList.put(day, entries);
        });
        JSONObject yearList = new JSONObject(true);
        months.forEach((m, sums) -> yearList.put(m, new JSONArray()
                .fluentAdd(new JSONObject(true).fluentPut("name", "收入").fluentPut("value", yuan(sums.getOrDefault("2", BigDecimal.ZERO))))
                .fluentAdd(new JSONObject(true).fluentPut("name", "支出").fluentPut("value", yuan(sums.getOrDefault("1", BigDecimal.ZERO))))));
        JSONObject data = new JSONObject(true).fluentPut("moneyByMonth", byMonth)
                .fluentPut("moneyOfDayList", dayList.toJSONString()).fluentPut("moneyOfYearList", yearList.toJSONString());
        return new JSONObject(true).fluentPut("state", true).fluentPut("data", data);
    }

    static String yuan(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's fields as the platform sends them: all but the password. */
    static JSONObject account(JSONObject user) {
        JSONObject account = new JSONObject(true);
        account.putAll(user);
        account.remove("password");
        return account;
    }

    /** The file kept beside the stand-in for this path: its own entry, else the folder's that holds it. */
    static String kept(String path) {
        if (files == null) {
            return null;
        }
        if (files.containsKey(path)) {
            return files.getString(path);
        }
        for (String key : files.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && path.length() > key.length()) {
                return files.getString(key);
            }
        }
        return null;
    }

    static void respond(OutputStream out, Object answer, String kept) throws IOException {
        byte[] body;
        String type;
        if (kept != null) {
            body = (byte[]) answer;
            type = kept.endsWith(".png") ? "image/png" : kept.endsWith(".csv") ? "text/csv;charset=UTF-8"
                    : kept.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        } else {
            String text = answer == null ? "" : answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            type = (answer instanceof String ? (text.startsWith("<") ? "text/html" : "text/plain") : "application/json") + ";charset=UTF-8";
            body = text.getBytes(UTF_8);
        }
        out.write(("HTTP/1.1 " + (answer == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return bytes.size() == 0 ? null : bytes.toString(UTF_8);
            }
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return bytes.toString(UTF_8);
    }

    static void form(String encoded, Map<String, String> fields) {
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Form-data parts: text fields by value, files by name and size. */
    static void multipart(byte[] body, String boundary, Map<String, String> fields) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (start < 0 || nameAt < 0 || nameAt > start) {
                continue;
            }
            String head = part.substring(0, start);
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = part.substring(start + 4, Math.max(start + 4, part.length() - 2));
            String shown = head.contains("filename=") ? "(file, " + value.length() + " bytes)" : new String(value.getBytes(ISO_8859_1), UTF_8);
            fields.merge(name, shown, (a, b) -> a + "; " + b);
        }
    }
}
