/*
 * A plain stand-in for the IM server (XMPP on 127.0.0.1:5222, its HTTP API on 127.0.0.1:8080, as
 * strings_im-core.xml names them), written for this project so that the IM engine's own code runs on
 * this machine. The users are platform.json's "users" (the IM account is their chatAccount); the rest
 * comes from im.json beside it: rooms with members, the organisation's departments and people, friends,
 * favourites, public services, apps, feeds, notify settings and the init config.
 *
 * XMPP: SASL PLAIN (no TLS) checks the md5 before "/" in the password against md5(password) and answers
 * with the JSON the engine reads as its login; bind gives the resource named in the password's JSON. Chat
 * messages are stamped with a hex umid and routed to the receiver's connections (kept for the offline
 * summary when it has none); the sender gets the 11100000 receipt, the receiver's 11200000 and read
 * receipts go back to the sender. Rooms (hosts muc.… and group.…) answer a join with their members,
 * pass groupchat to every member, are created on first presence (201, not locked), take invites, kicks
 * and quits. Public services (host ps.…) keep the texts sent to them and answer with their "autoReply";
 * a menu click gets the app notice its menu item's "reply" names. A second login of an account and
 * resource sends the older session the stream's conflict error. Revoke, the revoke query, ping, the user
 * status query and the roster get are answered.
 * HTTP: the /api/ paths the engine calls (cookie JSESSIONID from the login; an upload to
 * /api/fs/upload/web/<token> by the token that get_upload_token gave), answering {"state":0,"data":…}
 * from the data file and what happened since the start; the organisation sync as length-prefixed
 * protobuf records. Uploads are kept in memory for download and view. Each login, message and post is
 * printed. Nothing is written back to the files.
 *
 * Start: java -cp <the project's dependency class path> stubs/server/ImServer.java [im.json] [platform.json]
 * (stubs/server/im.json and stubs/server/platform.json by default).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ImServer {

    static final String TEXT = "10000000", SENT2SERVER = "11100000", SENT2TARGET = "11200000",
            TARGETREAD = "11300000", REVOKE = "11600000", FEED = "13000000", GROUP_NOTICE = "14000000",
            APP_NOTICE = "15000000", FRIEND_NOTICE = "16000000",
            FILE = "90100000";
    static final PrintStream log = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);

    static JSONObject data;
    static String domain;
    /** chatAccount → platform user (mobile, password, name, …). */
    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** bare JID → its connections. */
    static final Map<String, List<Conn>> online = new ConcurrentHashMap<>();
    /** room node (group id) → room. */
    static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** every chat and room message, in order. */
    static final List<Stored> history = new CopyOnWriteArrayList<>();
    /** user → messages and notices kept while it had no connection. */
    static final Map<String, List<Stored>> offline = new ConcurrentHashMap<>();
    /** user → umids revoked since its last revoke query. */
    static final Map<String, List<String>> revoked = new ConcurrentHashMap<>();
    static final Map<String, String> sessions = new ConcurrentHashMap<>(), appKeys = new ConcurrentHashMap<>();
    static final Map<String, String> secrets = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** upload token (get_upload_token) → the user it was given to; the token alone authorises one upload. */
    static final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    /** web login QR uuid → the user who confirmed it ("" while it waits). */
    static final Map<String, String> qrLogins = new ConcurrentHashMap<>();
    /** friend requests and room join requests by id. */
    static final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
    /** user → friend changes (userId, changeType, version). */
    static final Map<String, JSONArray> friendChanges = new ConcurrentHashMap<>();
    static final Map<String, JSONArray> collections = new ConcurrentHashMap<>();
    static long umidSeq = System.currentTimeMillis() * 1000, version;

    public static void main(String[] args) throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0]
                : "stubs/server/im.json")), UTF_8), Feature.OrderedField);
        JSONObject platform = JSON.parseObject(new String(Files.readAllBytes(Paths.get(args.length > 1 ? args[1]
                : "stubs/server/platform.json")), UTF_8), Feature.OrderedField);
        domain = data.getString("domain");
        for (Object u : platform.getJSONArray("users")) {
            users.put(((JSONObject) u).getString("chatAccount"), (JSONObject) u);
        }
        for (Object r : data.getJSONArray("rooms")) {
            JSONObject o = (JSONObject) r;
            Room room = new Room(o.getString("groupId"), data.getString("groupHost"), o.getString("owner"));
            room.subject = o.getString("subject");
            room.description = o.getString("description");
            room.notice = o.getString("notice");
            for (Object m : o.getJSONArray("members")) {
                room.members.putIfAbsent((String) m, "member");
            }
            rooms.put(room.id, room);
        }
        for (String user : users.keySet()) {
            for (Object f : data.getJSONObject("friends").getJSONArray(user) == null ? new JSONArray()
                    : data.getJSONObject("friends").getJSONArray(user)) {
                friendChange(user, (String) f, "0");
            }
        }
        for (Object o : data.getJSONArray("messages")) {
            JSONObject seed = (JSONObject) o;
            Room room = rooms.get(seed.getString("to"));
            String app = room != null ? room.kind : "chat", to = room != null ? room.jid : seed.getString("to");
            Element e = parse("<message type=\"" + (room != null ? "groupchat" : "chat") + "\" to=\"" + esc(bare(to))
                    + "\" from=\"" + esc(room != null ? room.jid + "/" + seed.getString("from") : bare(seed.getString("from")) + "/Android")
                    + "\" fromapp=\"" + app + "\" toapp=\"" + app + "\"><body>" + esc(seed.getString("body")) + "</body><extype>" + TEXT
                    + "</extype><mid>" + UUID.randomUUID() + "</mid></message>");
            Stored m = new Stored(seed.getString("from"), to, app, stamp(e), e);
            history.add(m);
            for (String receiver : room != null ? room.members.keySet() : List.of(to)) {
                if (!receiver.equals(m.from)) {
                    offline.computeIfAbsent(receiver, k -> new CopyOnWriteArrayList<>()).add(m);
                }
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        http.createContext("/", ImServer::http);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        ServerSocket xmpp = new ServerSocket(5222, 50, InetAddress.getLoopbackAddress());
        log.println("IM stand-in: XMPP 127.0.0.1:5222, HTTP 127.0.0.1:8080, domain " + domain + ", " + users.size()
                + " users, " + rooms.size() + " rooms");
        while (true) {
            Socket socket = xmpp.accept();
            new Thread(new Conn(socket), "xmpp-" + socket.getPort()).start();
        }
    }

    // ---------------------------------------------------------------- XMPP

    /** One client connection: reads top-level elements of its stream and answers them. */
    static class Conn implements Runnable {
        final Socket socket;
        final BufferedReader in;
        final Writer out;
        String user, resource = "Android", netType = "";
        boolean authenticated, bound;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
        }

        String jid() {
            return user + "@" + domain + "/" + resource;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        public void run() {
            try {
                for (String stanza; (stanza = next()) != null; ) {
                    if (stanza.startsWith("<stream:stream")) {
                        openStream();
                        continue;
                    }
                    try {
                        Element e = parse(stanza);
                        switch (e.getTagName()) {
                            case "auth" -> auth(this, e);
                            case "iq" -> iq(this, e);
                            case "presence" -> presence(this, e);
                            case "message" -> message(this, e);
                            default -> log.println("XMPP " + user + ": not handled " + stanza);
                        }
                    } catch (RuntimeException e) {
                        log.println("XMPP " + user + ": " + e + " in " + stanza);
                    }
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    log.println("XMPP " + user + ": " + e);
                }
            } finally {
                if (bound) {
                    online.getOrDefault(user + "@" + domain, new ArrayList<>()).remove(this);
                    log.println("XMPP " + user + " offline");
                }
                close();
            }
        }

        /** The next stream header or top-level element as text; null at the stream's end. */
        String next() throws IOException {
            StringBuilder element = new StringBuilder();
            int depth = 0;
            for (int c; (c = in.read()) >= 0; ) {
                if (c != '<') {
                    if (depth > 0) {
                        element.append((char) c);
                    }
                    continue;
                }
                StringBuilder tag = new StringBuilder("<");
                char quote = 0;
                while ((c = in.read()) >= 0) {
                    tag.append((char) c);
                    if (quote != 0) {
                        quote = c == quote ? 0 : quote;
                    } else if (c == '"' || c == '\'') {
                        quote = (char) c;
                    } else if (c == '>') {
                        break;
                    }
                }
                String t = tag.toString();
                if (t.startsWith("<?") || t.startsWith("<!")) {
                    continue;
                } else if (t.startsWith("<stream:stream")) {
                    return t;
                } else if (t.startsWith("</stream:stream")) {
                    return null;
                }
                element.append(t);
                depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
                if (depth == 0) {
                    return element.toString();
                }
            }
            return null;
        }

        void openStream() {
            String features = authenticated
                    ? "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>"
                    : "<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>PLAIN</mechanism></mechanisms>";
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream="
                    + "'http://etherx.jabber.org/streams' from='" + domain + "' id='" + Long.toHexString(umidSeq++)
                    + "' version='1.0'><stream:features>" + features + "</stream:features>");
        }
    }

    /** SASL PLAIN: authzid \0 user \0 md5hex(password)/base64(device JSON). */
    static void auth(Conn c, Element e) {
        String[] plain = new String(Base64.getDecoder().decode(e.getTextContent().trim()), UTF_8).split("\0");
        String user = plain.length > 2 ? plain[1] : "", password = plain.length > 2 ? plain[2] : "";
        JSONObject account = users.get(user);
        String md5 = password.contains("/") ? password.substring(0, password.indexOf('/')) : password;
        // Unlike RFC 6120, where a SASL failure carries a defined condition element such as
        // not-authorized, the failure sent here holds only bare JSON text, and it is the same for
        // an unknown account and for a wrong password.
        if (account == null || !md5.equalsIgnoreCase(md5(account.getString("password")))) {
            log.println("XMPP login refused: " + user);
            // the reason as the JSON that the engine reads (ImClient.onLoginFailed: code, message)
            c.send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">{\"code\":\"1001\",\"message\":\"用户名或密码错误\"}</failure>");
            return;
        }
        try {
            JSONObject device = JSON.parseObject(new String(Base64.getDecoder().decode(
                    password.substring(md5.length() + 1)), UTF_8));
            c.resource = device.getString("resource") != null ? device.getString("resource") : c.resource;
            c.netType = device.getString("netType") != null ? device.getString("netType") : "";
        } catch (RuntimeException ignored) {
            // a password with no device JSON keeps the resource "Android"
        }
        c.user = user;
        c.authenticated = true;
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        appKeys.put("ak" + user, user);
        secrets.putIfAbsent(user, UUID.randomUUID().toString().replace("-", ""));
        JSONObject login = new JSONObject(true);
        login.put("jsessionId", session);
        login.put("token", UUID.randomUUID().toString().replace("-", ""));
        login.put("userId", user);
        login.put("globalSessionTimeout", "1800000");
        login.put("openId", user);
        login.put("authId", "ak" + user);
        login.put("authSecret", secrets.get(user));
        login.put("timestamp", String.valueOf(System.currentTimeMillis()));
        login.put("userType", "1");
        log.println("XMPP login " + user + " (" + account.getString("name") + ", resource " + c.resource + ")");
        // RFC 6120 carries additional success data base64-encoded, while this stub puts the login
        // JSON into the success element as escaped plain text. The client then restarts the
        // stream, and openStream answers with the bind features because authenticated is now set.
        c.send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">" + esc(login.toJSONString()) + "</success>");
    }

    static void iq(Conn c, Element e) {
        String id = e.getAttribute("id"), type = e.getAttribute("type");
        Element query = firstChild(e);
        String ns = query == null ? "" : query.getAttribute("xmlns");
        String to = e.getAttribute("to");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        String result = "<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(c.jid()) + "\" from=\""
                + esc(to.isEmpty() ? domain : to) + "\"";
        switch (ns) {
            // The bind request's own resource element is never read. The full JID returned uses
            // the resource from the password's device JSON, or Android, whereas RFC 6120 lets a
            // server accept the resource the client asks for.
            case "urn:ietf:params:xml:ns:xmpp-bind" -> {
                c.bound = true;
                // a second login of the same account and resource: the older session gets the stream's conflict error
                online.computeIfAbsent(c.user + "@" + domain, k -> new CopyOnWriteArrayList<>()).removeIf(other -> {
                    if (other.resource.equals(c.resource)) {
                        log.println("XMPP " + c.user + ": a second login, the older session gets a conflict");
                        other.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
                        other.close();
                        return true;
                    }
                    return false;
                });
                online.get(c.user + "@" + domain).add(c);
                c.send(result + "><bind xmlns=\"" + ns + "\"><jid>" + esc(c.jid()) + "</jid></bind></iq>");
            }
            // Roster gets and roster sets both get this fixed empty roster, and nothing is stored.
            // Under RFC 6121 the server returns the items it keeps for the account and saves what
            // a set sends.
            case "jabber:iq:roster" -> c.send(result + "><query xmlns=\"jabber:iq:roster\"/></iq>");
            case "http://jabber.org/protocol/user#item" -> {
                StringBuilder items = new StringBuilder();
                for (Element item : children(query, "item")) {
                    String bare = item.getAttribute("jid");
                    for (Conn other : online.getOrDefault(bare, List.of())) {
                        items.append("<item jid=\"").append(esc(bare)).append("\" netType=\"").append(esc(other.netType))
                                .append("\" resource=\"").append(esc(other.resource)).append("\"/>");
                    }
                }
                c.send(result + "><query xmlns=\"" + ns + "\">" + items + "</query></iq>");
            }
            case "eim:message:revoke" -> {
                Element item = firstChild(query);
                if ("set".equals(type)) {
                    revoke(c, item.getAttribute("umid"), item.getAttribute("mid"), e.getAttribute("fromapp"));
                    c.send(result + "/>");
                } else {
                    StringBuilder items = new StringBuilder();
                    for (String umid : revoked.getOrDefault(c.user, List.of())) {
                        items.append("<item umid=\"").append(esc(umid)).append("\"/>");
                    }
                    revoked.remove(c.user);
                    c.send(result + "><query xmlns=\"" + ns + "\">" + items + "</query></iq>");
                }
            }
            case "http://jabber.org/protocol/muc#admin" -> {
                Room room = rooms.get(node(to));
                String kicked = node(firstChild(query).getAttribute("jid"));
                // Here any member may remove any other member, the owner included, and the
                // requester gets an empty result even when nothing changed. Under XEP-0045 only a
                // moderator may kick, and a refused or unknown target gets an error.
                if (room != null && room.members.containsKey(c.user) && room.members.remove(kicked) != null) {
                    log.println("XMPP " + c.user + " removes " + kicked + " from room " + room.jid);
                    String x = "<x xmlns=\"http://jabber.org/protocol/muc#user\"><item affiliation=\"none\" role=\"none\" jid=\""
                            + esc(bare(kicked)) + "\"><actor jid=\"" + esc(bare(c.user)) + "\"/></item>";
                    String from = room.jid + "/" + kicked;
                    sendTo(kicked, "<presence type=\"unavailable\" from=\"" + esc(from) + "\" to=\"" + esc(bare(kicked)) + "\">"
                            + x + "<status code=\"307\"/></x></presence>");
                    for (String member : room.members.keySet()) {
                        sendTo(member, "<presence type=\"unavailable\" from=\"" + esc(from) + "\" to=\"" + esc(bare(member))
                                + "\">" + x + "<status code=\"321\"/></x></presence>");
                    }
                }
                c.send(result + "/>");
            }
            case "urn:ietf:params:xml:ns:xmpp-session", "urn:xmpp:ping" -> c.send(result + "/>");
            default -> {
                log.println("XMPP " + c.user + ": iq not handled " + xml(e));
                c.send("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"501\" type=\"cancel\"><feature-not-implemented "
                        + "xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
            }
        }
    }

    static void presence(Conn c, Element e) {
        String to = e.getAttribute("to");
        // Presence not addressed to a room is dropped, so there is no broadcast to contacts and no
        // subscription handling as RFC 6121 servers perform. Availability is read only through the
        // user#item query.
        if (!isRoom(to)) {
            return;
        }
        Room room = rooms.get(node(to));
        String nick = c.user;
        Element mucX = child(e, "x");
        if ("unavailable".equals(e.getAttribute("type"))) {
            if (room != null && xml(e).contains("<userquit>1</userquit>") && room.members.remove(c.user) != null) {
                log.println("XMPP " + c.user + " quits room " + room.jid);
                String quit = "<x xmlns=\"http://jabber.org/protocol/muc#user\"><item affiliation=\"none\" role=\"none\" jid=\""
                        + esc(bare(c.user)) + "\"/><userquit>1</userquit></x>";
                sendTo(c.user, "<presence type=\"unavailable\" from=\"" + esc(room.jid + "/" + nick) + "\" to=\""
                        + esc(bare(c.user)) + "\">" + quit + "</presence>");
                for (String member : room.members.keySet()) {
                    sendTo(member, "<presence type=\"unavailable\" from=\"" + esc(room.jid + "/" + nick) + "\" to=\""
                            + esc(bare(member)) + "\">" + quit + "</presence>");
                }
            }
            return;
        }
        String roomJid = node(to) + "@" + host(to), from = esc(roomJid + "/" + nick);
        if (room != null) {
            room.jid = roomJid;
        }
        if (room == null && (mucX == null || child(mucX, "md5") == null)) {
            room = new Room(node(to), host(to), c.user);
            rooms.put(room.id, room);
            log.println("XMPP " + c.user + " creates room " + room.jid);
            c.send("<presence from=\"" + from + "\" to=\"" + esc(c.jid()) + "\"><x xmlns=\"http://jabber.org/protocol/muc#user\">"
                    + "<item affiliation=\"owner\" role=\"moderator\" jid=\"" + esc(c.jid()) + "\"/><status code=\"201\"/></x></presence>");
        } else if (room == null || !room.members.containsKey(c.user)) {
            int code = room == null ? 404 : 407;
            c.send("<presence type=\"error\" from=\"" + from + "\" to=\"" + esc(c.jid()) + "\"><x xmlns=\"http://jabber.org/"
                    + "protocol/muc\"/><error code=\"" + code + "\" type=\"" + (code == 404 ? "cancel" : "auth") + "\"/></presence>");
        } else {
            c.send("<presence from=\"" + from + "\" to=\"" + esc(c.jid()) + "\">" + room.membersX() + "</presence>");
        }
    }

    static void message(Conn c, Element e) {
        String to = e.getAttribute("to"), extype = text(e, "extype");
        e.setAttribute("from", c.jid());
        if (isRoom(to)) {
            roomMessage(c, e, to);
        } else if (SENT2TARGET.equals(extype) || TARGETREAD.equals(extype)) {
            if (TARGETREAD.equals(extype) && child(e, "time") == null) {
                appendText(e, "time", time("yyyy-MM-dd HH:mm:ss:SSS"));
            }
            sendTo(node(to), xml(e));
        } else if (host(to).startsWith("ps.")) {
            serviceMessage(c, e, to);
        } else if (!to.isEmpty() && users.containsKey(node(to))) {
            String umid = stamp(e);
            log.println("XMPP " + c.user + " → " + node(to) + ": " + (text(e, "body") == null ? extype : text(e, "body")));
            Stored m = new Stored(c.user, node(to), appType(e, "chat"), umid, e);
            history.add(m);
            if (!sendTo(node(to), m.xml)) {
                offline.computeIfAbsent(node(to), k -> new CopyOnWriteArrayList<>()).add(m);
            }
            ack(c, e, umid);
        } else {
            // A chat to an account not in platform.json is only logged, and the sender gets no
            // receipt. RFC 6121 instead answers a message to a nonexistent account with a
            // service-unavailable error.
            log.println("XMPP " + c.user + ": message not routed " + xml(e));
        }
    }

    static void roomMessage(Conn c, Element e, String to) {
        Room room = rooms.get(node(to));
        // A non-member's groupchat is dropped with only a log line, whereas XEP-0045 has the
        // service answer a message from a non-occupant with a not-acceptable error.
        if (room == null || !room.members.containsKey(c.user)) {
            log.println("XMPP " + c.user + ": not a member of " + to);
            return;
        }
        room.jid = bare(to).contains("@") ? bare(to) : room.jid;
        Element x = child(e, "x");
        if (x != null && "http://jabber.org/protocol/muc#user".equals(x.getAttribute("xmlns"))) {
            List<String> added = new ArrayList<>();
            for (Element invite : children(x, "invite")) {
                String invited = node(invite.getAttribute("to"));
                if (users.containsKey(invited) && room.members.putIfAbsent(invited, "member") == null) {
                    added.add(invited);
                }
                sendTo(invited, "<message from=\"" + esc(room.jid + "/" + c.user) + "\" to=\"" + esc(bare(invited))
                        + "\" fromapp=\"" + esc(e.getAttribute("fromapp")) + "\" toapp=\"" + esc(e.getAttribute("toapp"))
                        + "\"><subject>" + esc(room.subject) + "</subject><x xmlns=\"http://jabber.org/protocol/muc#user\">"
                        + "<invite from=\"" + esc(bare(c.user)) + "\"/></x></message>");
            }
            log.println("XMPP " + c.user + " invites " + added + " to room " + room.jid);
            StringBuilder items = new StringBuilder();
            for (String user : added) {
                items.append("<item jid=\"").append(esc(bare(user))).append("\" affiliation=\"member\"/>");
            }
            for (String member : room.members.keySet()) {
                if (!member.equals(c.user) && !added.contains(member) && !added.isEmpty()) {
                    sendTo(member, "<presence from=\"" + esc(room.jid + "/" + c.user) + "\" to=\"" + esc(bare(member))
                            + "\"><x xmlns=\"eim:muc:newmembers\">" + items + "</x></presence>");
                }
            }
            c.send("<presence from=\"" + esc(room.jid + "/" + c.user) + "\" to=\"" + esc(c.jid()) + "\">" + room.membersX()
                    + "</presence>");
            return;
        }
        e.setAttribute("from", room.jid + "/" + c.user);
        String subject = text(e, "subject");
        if (subject != null && text(e, "body") == null) {
            room.subject = subject;
            log.println("XMPP " + c.user + " names room " + room.jid + ": " + subject);
            for (String member : room.members.keySet()) {
                sendTo(member, xml(e));
            }
            return;
        }
        String umid = stamp(e);
        log.println("XMPP " + c.user + " → room " + room.jid + ": " + text(e, "body"));
        Stored m = new Stored(c.user, room.jid, appType(e, room.kind), umid, e);
        history.add(m);
        for (String member : room.members.keySet()) {
            boolean delivered = false;
            for (Conn other : online.getOrDefault(bare(member), List.of())) {
                // The sending connection is skipped, yet it still counts as delivery for the
                // sender, so the sender never gets an offline copy. The sender's other connections
                // do receive the message. XEP-0045 rooms reflect each groupchat message back to
                // its sender as well, which this stub does not.
                if (other != c) {
                    other.send(m.xml);
                }
                delivered = true;
            }
            if (!delivered) {
                offline.computeIfAbsent(member, k -> new CopyOnWriteArrayList<>()).add(m);
            }
        }
        ack(c, e, umid);
    }

    /**
     * A message to a public service (…@ps.…), as the service's server takes it: a text is kept in the
     * conversation and answered with the service's "autoReply" (if it has one) from the service; a menu
     * click (extype 13000000, appdata {"event":"click","menuid":…}) gets the app notice that the menu item's
     * "reply" names (extype 15000000, appdata newappmsg), sent now or kept for the "appnotice" offline messages.
     */
    static void serviceMessage(Conn c, Element e, String to) {
        JSONObject service = find(data.getJSONArray("pubservices"), "pubserviceId", node(to));
        if (service == null || perUser("cancelledServices", c.user).contains(node(to))) {
            log.println("XMPP " + c.user + ": no such public service subscribed " + to);
            return;
        }
        String jid = bare(to), app = appType(e, "pubservice");
        if (!FEED.equals(text(e, "extype"))) {
            String umid = stamp(e);
            log.println("XMPP " + c.user + " → service " + jid + ": " + text(e, "body"));
            history.add(new Stored(c.user, jid, app, umid, e));
            ack(c, e, umid);
            if (service.getString("autoReply") != null) {
                Element reply = parse("<message type=\"chat\" to=\"" + esc(bare(c.user)) + "\" from=\"" + esc(jid) + "\" fromapp=\""
                        + app + "\" toapp=\"" + app + "\"><body>" + esc(service.getString("autoReply")) + "</body><extype>" + TEXT
                        + "</extype><mid>" + UUID.randomUUID() + "</mid></message>");
                Stored m = new Stored(jid, c.user, app, stamp(reply), reply);
                history.add(m);
                if (!sendTo(c.user, m.xml)) {
                    offline.computeIfAbsent(c.user, k -> new CopyOnWriteArrayList<>()).add(m);
                }
            }
            return;
        }
        String menuId = JSON.parseObject(text(e, "appdata")).getString("menuid");
        JSONObject menu = null;
        for (Object item : service.getJSONArray("menu")) {
            JSONObject m = (JSONObject) item;
            menu = menuId.equals(m.getString("menuId")) ? m : menu;
            for (Object sub : m.getJSONArray("sub_button") == null ? new JSONArray() : m.getJSONArray("sub_button")) {
                menu = menuId.equals(((JSONObject) sub).getString("menuId")) ? (JSONObject) sub : menu;
            }
        }
        log.println("XMPP " + c.user + " clicks menu " + menuId + " of service " + jid);
        if (menu == null || menu.getString("reply") == null) {
            return;
        }
        JSONObject appData = new JSONObject(true);
        appData.put("event", "newappmsg");
        appData.put("mediatitle", menu.getString("name"));
        appData.put("mediadescription", menu.getString("reply"));
        appData.put("webappurl", menu.getString("replyUrl") == null ? "" : menu.getString("replyUrl"));
        Element notice = parse("<message type=\"chat\" to=\"" + esc(bare(c.user)) + "\" from=\"" + esc(jid)
                + "\" fromapp=\"appnotice\" toapp=\"appnotice\"><extype>" + APP_NOTICE + "</extype><mid>" + UUID.randomUUID()
                + "</mid><appdata>" + esc(appData.toJSONString()) + "</appdata></message>");
        Stored m = new Stored(jid, c.user, "appnotice", stamp(notice), notice);
        if (!sendTo(c.user, m.xml)) {
            offline.computeIfAbsent(c.user, k -> new CopyOnWriteArrayList<>()).add(m);
        }
    }

    /** The 11100000 receipt: the server has the message with this mid under this umid. */
    static void ack(Conn c, Element e, String umid) {
        String mid = text(e, "mid");
        if (mid != null) {
            c.send("<message from=\"" + domain + "\" to=\"" + esc(c.jid()) + "\" fromapp=\"" + esc(e.getAttribute("fromapp"))
                    + "\" toapp=\"" + esc(e.getAttribute("toapp")) + "\"><extype>" + SENT2SERVER + "</extype><mid>" + esc(mid)
                    + "</mid><umid>" + umid + "</umid></message>");
        }
    }

    /** A revoke from its sender: the receivers (or the room's members) are told now or at their revoke query. */
    static void revoke(Conn c, String umid, String mid, String app) {
        for (Stored m : history) {
            if (m.umid.equals(umid) && m.from.equals(c.user)) {
                log.println("XMPP " + c.user + " revokes " + umid);
                Room room = rooms.get(node(m.to));
                List<String> receivers = room != null ? new ArrayList<>(room.members.keySet()) : List.of(m.to);
                String from = room != null ? room.jid + "/" + c.user : c.jid();
                for (String receiver : receivers) {
                    offline.getOrDefault(receiver, new ArrayList<>()).remove(m);
                    if (receiver.equals(c.user) || !sendTo(receiver, "<message from=\"" + esc(from) + "\" to=\""
                            + esc(bare(receiver)) + "\" fromapp=\"" + esc(app) + "\" toapp=\"" + esc(app) + "\"><extype>"
                            + REVOKE + "</extype><mid>" + esc(mid) + "</mid><umid>" + esc(umid) + "</umid></message>")) {
                        revoked.computeIfAbsent(receiver, k -> new CopyOnWriteArrayList<>()).add(umid);
                    }
                }
                history.remove(m);
                return;
            }
        }
    }

    /** Sends to every connection of a user; false when it has none. */
    static boolean sendTo(String user, String xml) {
        List<Conn> conns = online.getOrDefault(bare(node(user)), List.of());
        for (Conn c : conns) {
            c.send(xml);
        }
        return !conns.isEmpty();
    }

    /** Puts a new hex umid on a message and returns it. */
    static synchronized String stamp(Element e) {
        String umid = Long.toHexString(++umidSeq);
        Element old = child(e, "umid");
        if (old != null) {
            e.removeChild(old);
        }
        appendText(e, "umid", umid);
        return umid;
    }

    static String appType(Element e, String fallback) {
        return e.getAttribute("fromapp").isEmpty() ? fallback : e.getAttribute("fromapp");
    }

    static boolean isRoom(String jid) {
        String host = host(jid);
        return host.startsWith("muc.") || host.startsWith("group.");
    }

    static String host(String jid) {
        String bare = jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
        return bare.contains("@") ? bare.substring(bare.indexOf('@') + 1) : "";
    }

    static String node(String jid) {
        String bare = jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
        return bare.contains("@") ? bare.substring(0, bare.indexOf('@')) : bare;
    }

    static String bare(String userOrJid) {
        return userOrJid.contains("@") ? (userOrJid.contains("/") ? userOrJid.substring(0, userOrJid.indexOf('/'))
                : userOrJid) : userOrJid + "@" + domain;
    }

    /** A room: group rooms come from the data file or /api/group/manager/create_new, others from a first presence. */
    static class Room {
        final String id, kind;
        String jid, subject = "", description = "", notice = "", avatarId = "", canBeSearched = "1",
                joinNeedConfirmed = "0", publisherId = "", publishTime = "";
        final Map<String, String> members = new ConcurrentHashMap<>();
        int version = 1;

        Room(String id, String host, String owner) {
            this.id = id;
            this.jid = id + "@" + host;
            this.kind = host.startsWith("muc.") ? "muc" : "group";
            members.put(owner, "owner");
        }

        String owner() {
            return members.entrySet().stream().filter(m -> m.getValue().equals("owner")).map(Map.Entry::getKey)
                    .findFirst().orElse("");
        }

        /** The members as the engine's MemberListHandler reads them, with the room's subject. */
        String membersX() {
            StringBuilder items = new StringBuilder();
            for (Map.Entry<String, String> m : members.entrySet()) {
                items.append("<item jid=\"").append(esc(bare(m.getKey()))).append("\" r=\"")
                        .append(m.getValue().equals("member") ? "participant" : "moderator").append("\" a=\"")
                        .append(m.getValue()).append("\"/>");
            }
            return "<x xmlns=\"eim:muc:members\"><item md5=\"" + md5(items.toString()) + "\" default_r=\"participant\">" + items
                    + "</item></x><x xmlns=\"eim:muc:subject\"><subject>" + esc(subject) + "</subject></x>";
        }

        JSONObject info() {
            JSONObject o = new JSONObject(true);
            o.put("groupId", id);
            o.put("subject", subject);
            o.put("description", description);
            o.put("avatarId", avatarId);
            o.put("ownerId", owner());
            o.put("membersNum", members.size());
            o.put("canBeSearched", canBeSearched);
            o.put("joinNeedConfirmed", joinNeedConfirmed);
            o.put("version", version);
            return o;
        }
    }

    /** A message as routed: its stanza (with umid) and where it went. */
    static class Stored {
        final String from, to, appType, umid, xml, extype, body;
        final long time = System.currentTimeMillis();

        Stored(String from, String to, String appType, String umid, Element e) {
            this.from = from;
            this.to = to;
            this.appType = appType;
            this.umid = umid;
            this.xml = xml(e);
            this.extype = text(e, "extype") == null ? TEXT : text(e, "extype");
            this.body = text(e, "body") == null ? "" : text(e, "body");
        }

        /** The stanza with its createDate, as the engine parses offline and history messages. */
        String withDate() {
            return xml.substring(0, xml.lastIndexOf("</")) + "<createDate>" + time + "</createDate>"
                    + xml.substring(xml.lastIndexOf("</"));
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void http(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] upload = null;
            if (type.startsWith("multipart/")) {
                upload = filePart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
            } else if (body.length > 0) {
                q.putAll(params(new String(body, UTF_8)));
            }
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            Matcher m = Pattern.compile("JSESSIONID=([^;\\s]*)").matcher(cookie);
            String user = m.find() ? sessions.get(m.group(1)) : null;
            if (path.startsWith("/api/fs/upload/web/")) {
                user = uploadTokens.remove(path.substring(path.lastIndexOf('/') + 1));
            }
            log.println("HTTP " + ex.getRequestMethod() + " " + path + (user == null ? "" : " (" + user + ")")
                    + ("POST".equals(ex.getRequestMethod()) ? " " + (upload != null ? upload.length + " bytes" : q) : ""));
            byte[] file = fileAnswer(path, q);
            // Only the start of a Range header is read, so for a 500-byte file, bytes=100-199
            // serves bytes 100 to 499 with Content-Range bytes 100-499/500. HTTP range requests
            // (RFC 7233) would serve only bytes 100 to 199.
            Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            if (file != null && file.length > 0 && range.find()) {
                // a resumed download (PartDownloadTask) asks for the rest of the file
                int from = Math.min(file.length, Integer.parseInt(range.group(1)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
                reply(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(file, from, file.length));
                return;
            }
            if (file != null) {
                reply(ex, file.length == 0 ? 404 : 200, "application/octet-stream", file);
                return;
            }
            if (user == null && !path.equals("/api/login/rop")) {
                reply(ex, 200, "application/json;charset=UTF-8", "{\"state\":301,\"message\":\"session expired\"}".getBytes(UTF_8));
                return;
            }
            Object answer = path.startsWith("/api/uom/sync/") ? organisation(user, path, q) : api(user, path, q, upload);
            if (answer instanceof byte[] bytes) {
                reply(ex, 200, "application/octet-stream", bytes);
            } else {
                reply(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                        (answer == null ? "{\"state\":404,\"message\":\"no such path\"}" : answer.toString()).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(log);
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Downloads and views of kept files (and avatars and covers); no session needed. */
    static byte[] fileAnswer(String path, Map<String, String> q) {
        String id = null;
        if (path.startsWith("/api/fs/view/") || path.startsWith("/api/fs/download/internal/")) {
            id = path.substring(path.lastIndexOf('/') + 1);
        } else if (path.startsWith("/api/fs/download/")) {
            id = tokens.get(path.substring(path.lastIndexOf('/') + 1));
        } else if (path.equals("/avatar/get_avatar") || path.equals("/cover/get_cover")) {
            id = q.containsKey("avatarId") ? q.get("avatarId") : q.get("coverId");
        }
        return id == null ? null : files.getOrDefault(id, new byte[0]);
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("state", 0);
        o.put("message", "");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("state", 1);
        o.put("message", message);
        return o;
    }

    static Object api(String user, String path, Map<String, String> q, byte[] upload) {
        String[] parts = path.split("/");
        if (path.startsWith("/api/offline/") && parts.length == 5) {
            return offlineMessages(user, parts[3], parts[4], q);
        }
        if (path.startsWith("/api/fs/get_upload_token/") || path.startsWith("/api/fs/get_download_token/")) {
            String token = UUID.randomUUID().toString().replace("-", "");
            (path.startsWith("/api/fs/get_upload_token/") ? uploadTokens : tokens).put(token,
                    path.startsWith("/api/fs/get_upload_token/") ? user : parts[parts.length - 1]);
            return ok(Map.of("token", token));
        }
        if (path.startsWith("/api/fs/upload/") || path.startsWith("/api/avatar/upload/") || path.startsWith("/api/cover/upload/")) {
            String id = md5(new String(upload == null ? new byte[0] : upload, UTF_8) + System.nanoTime());
            files.put(id, upload == null ? new byte[0] : upload);
            if (path.startsWith("/api/fs/")) {
                return ok(Map.of("fId", id));
            }
            if (q.containsKey("groupId") && rooms.containsKey(q.get("groupId"))) {
                rooms.get(q.get("groupId")).avatarId = id;
            } else if (users.containsKey(q.get("userId"))) {
                users.get(q.get("userId")).put(path.startsWith("/api/cover/") ? "coverId" : "avatarId", id);
            }
            return ok(Map.of(path.startsWith("/api/cover/") ? "coverId" : "avatarId", id));
        }
        if (path.startsWith("/api/pubservice/cancel/") || path.startsWith("/api/pubservice/subscribe/")) {
            JSONArray cancelled = perUser("cancelledServices", user);
            cancelled.remove(parts[parts.length - 1]);
            if (path.startsWith("/api/pubservice/cancel/")) {
                cancelled.add(parts[parts.length - 1]);
            }
            return ok(null);
        }
        if (path.startsWith("/api/pubservice/") && path.endsWith("/menuconf/get")) {
            JSONObject service = find(data.getJSONArray("pubservices"), "pubserviceId", parts[3]);
            return service == null ? fail("no such public service") : ok(service.getJSONArray("menu"));
        }
        Room room = rooms.get(String.valueOf(q.get("groupId")).replaceAll("@.*", ""));
        switch (path) {
            case "/api/login/rop": {
                String owner = appKeys.get(String.valueOf(q.get("appKey")));
                if (owner == null) {
                    return fail("unknown appKey");
                }
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, owner);
                return ok(Map.of("jsessionId", session, "timestamp", String.valueOf(System.currentTimeMillis())));
            }
            case "/api/offline/get_offline_summary":
                return ok(offlineSummary(user));
            case "/api/dialog/recent_session": {
                Map<String, JSONObject> recent = new LinkedHashMap<>();
                for (Stored m : history) {
                    boolean room0 = rooms.containsKey(node(m.to));
                    if (room0 ? rooms.get(node(m.to)).members.containsKey(user) : m.from.equals(user) || m.to.equals(user)) {
                        String id = room0 ? m.to : bare(m.from.equals(user) ? m.to : m.from);
                        JSONObject o = new JSONObject(true);
                        o.put("id", id);
                        o.put("type", m.appType);
                        o.put("extype", m.extype);
                        o.put("body", m.body);
                        o.put("create_date", m.time);
                        o.put("subject", subject(id));
                        recent.remove(id);
                        recent.put(id, o);
                    }
                }
                List<JSONObject> list = new ArrayList<>(recent.values());
                return ok(list.subList(Math.max(0, list.size() - Integer.parseInt(q.getOrDefault("num", "20"))), list.size()));
            }
            case "/api/feed/get_list":
                return ok(perUser("feeds", user));
            case "/api/feed/read":
            case "/api/feed/delete": {
                JSONArray feeds = perUser("feeds", user);
                for (Object f : new ArrayList<>(feeds)) {
                    if (((JSONObject) f).getString("ownerId").equals(q.get("ownerId"))) {
                        if (path.endsWith("read")) {
                            ((JSONObject) f).put("count", 0);
                        } else {
                            feeds.remove(f);
                        }
                    }
                }
                return ok(null);
            }
            case "/api/message_notify_setting/getSetting":
                return ok(perUser("notifySettings", user));
            case "/api/message_notify_setting/setSetting": {
                JSONArray settings = perUser("notifySettings", user);
                settings.removeIf(s -> ((JSONObject) s).getString("objectId").equals(q.get("objectId")));
                if ("false".equals(q.get("enable"))) {
                    settings.add(new JSONObject(Map.of("appType", q.get("appType"), "objectId", q.get("objectId"))));
                }
                return ok(null);
            }
            case "/api/message_notify_setting/existSetting":
                return ok(perUser("notifySettings", user).stream()
                        .anyMatch(s -> ((JSONObject) s).getString("objectId").equals(q.get("objectId"))));
            case "/api/apps/get_personal_apps":
                return ok(data.getJSONArray("apps"));
            case "/api/pubservice/get_list":
                return ok(data.getJSONArray("pubservices").stream()
                        .filter(p -> !perUser("cancelledServices", user).contains(((JSONObject) p).getString("pubserviceId"))).toList());
            case "/api/pubservice/get_info": {
                JSONObject service = find(data.getJSONArray("pubservices"), "pubserviceId", q.get("pubserviceId"));
                return service == null ? fail("no such public service") : ok(service);
            }
            case "/api/pubservice/share_location":
            case "/api/sms/send":
                return ok(null);
            case "/api/qrcode/get": {
                // the login QR of a web page: the phone's user is asked to confirm, the data comes back with the action
                if (q.getOrDefault("uuid", "").isEmpty()) {
                    return fail("二维码无效");
                }
                qrLogins.put(q.get("uuid"), "");
                JSONObject o = ok(Map.of("uuid", q.get("uuid"), "action", "login"));
                o.put("message", "确认在网页上登录 " + users.get(user).getString("name") + " 的账号？");
                return o;
            }
            case "/api/qrcode/action": {
                JSONObject action = JSON.parseObject(q.getOrDefault("data", "{}"));
                if (!"".equals(qrLogins.get(action.getString("uuid")))) {
                    return fail("二维码已失效");
                }
                qrLogins.put(action.getString("uuid"), user);
                log.println("QR login: the web page " + action.getString("uuid") + " is logged in as " + user);
                return ok(null);
            }
            case "/api/sys/init_config":
                return ok(data.getJSONObject("config"));
            case "/api/version/read_version":
                return ok(data.get("version"));
            case "/api/home/sync": {
                JSONObject home = data.getJSONObject("home");
                int ver = Integer.parseInt(q.getOrDefault("ver", "0"));
                return ok(Map.of("ver", home.getIntValue("ver"), "isChange", home.getIntValue("ver") > ver,
                        "panels", home.getJSONArray("panels")));
            }
            case "/api/visitor/getVisitorStatus": {
                String status = data.getJSONObject("visitors").getString(q.get("umid"));
                return status == null ? fail("no such visitor") : ok(status);
            }
            case "/api/user/favorite/get_list":
                return ok(perUser("favorites", user));
            case "/api/org/favorite/get_list":
                return ok(perUser("orgFavorites", user));
            case "/api/user/favorite/add":
            case "/api/org/favorite/add":
            case "/api/user/favorite/delete":
            case "/api/org/favorite/delete": {
                JSONArray list = perUser(path.startsWith("/api/user") ? "favorites" : "orgFavorites", user);
                for (String id : q.getOrDefault("ids", "").split(",")) {
                    list.remove(id);
                    if (path.endsWith("add") && !id.isEmpty()) {
                        list.add(id);
                    }
                }
                return ok(null);
            }
            case "/api/syronix/getFriendList": {
                int since = Integer.parseInt(q.getOrDefault("version", "0"));
                JSONArray changes = new JSONArray();
                for (Object change : friendChanges.getOrDefault(user, new JSONArray())) {
                    if (((JSONObject) change).getIntValue("version") > since) {
                        JSONObject c = person(((JSONObject) change).getString("userId"));
                        c.putAll((JSONObject) change);
                        changes.add(c);
                    }
                }
                return ok(changes);
            }
            case "/api/syronix/addFriend": {
                String target = q.containsKey("userId") ? q.get("userId") : byMobile(q.get("phone"));
                if (target == null || !users.containsKey(target)) {
                    return fail("用户不存在");
                }
                JSONObject request = new JSONObject(Map.of("from", user, "to", target, "id", UUID.randomUUID().toString(),
                        "reason", q.getOrDefault("content", "")));
                requests.put(request.getString("id"), request);
                friendNotice(user, target, "apply", request.getString("id"), request.getString("reason"));
                return ok(null);
            }
            case "/api/syronix/processMsg": {
                JSONObject request = requests.remove(String.valueOf(q.get("msgId")));
                if (request == null || !request.getString("to").equals(user)) {
                    return fail("没有这个好友申请");
                }
                boolean agreed = "true".equals(q.get("isAgreed"));
                if (agreed) {
                    friendChange(user, request.getString("from"), "0");
                    friendChange(request.getString("from"), user, "0");
                }
                friendNotice(user, request.getString("from"), agreed ? "agree" : "refuse", request.getString("id"), "");
                return ok(null);
            }
            case "/api/syronix/delFriend":
                friendChange(user, q.get("userId"), "1");
                friendChange(q.get("userId"), user, "1");
                return ok(null);
            case "/api/syronix/searchUser": {
                String key = q.getOrDefault("keyWord", "");
                for (String id : users.keySet()) {
                    if (id.equals(key) || users.get(id).getString("mobile").equals(key) || users.get(id).getString("name").equals(key)) {
                        return ok(person(id));
                    }
                }
                return fail("未能查找到人员信息");
            }
            case "/api/syronix/getUserBaseInfo": {
                JSONArray list = new JSONArray();
                for (String id : q.getOrDefault("userIds", "").split(",")) {
                    if (users.containsKey(id)) {
                        list.add(person(id));
                    }
                }
                return ok(list);
            }
            case "/api/syronix/queryStatus": {
                // per phone, in the codes ContactsAdapter reads: 1 already a friend (or the user's own),
                // 3 an account to add, 2 no account (invite)
                JSONArray list = new JSONArray();
                for (String phone : q.getOrDefault("phones", "").split(",", -1)) {
                    String id = byMobile(phone);
                    list.add(id == null ? 2 : id.equals(user) || friends(user).contains(id) ? 1 : 3);
                }
                return ok(list);
            }
            case "/api/user/get_info": {
                if (!users.containsKey(q.get("userId"))) {
                    return fail("用户不存在");
                }
                // the user's record (userInfo) with the spelling the address book searches by
                JSONObject person = person(q.get("userId")), info = new JSONObject(true);
                JSONObject org = find(data.getJSONObject("organisation").getJSONArray("people"), "userId", q.get("userId"));
                info.put("pinyin", org != null ? org.getString("pinyin") : pinyin(person.getString("name"), false));
                info.put("pinyinSim", org != null ? org.getString("pinyinSim") : pinyin(person.getString("name"), true));
                info.put("initial", info.getString("pinyin").isEmpty() ? "#" : info.getString("pinyin").substring(0, 1));
                if (org != null && org.containsKey("workTel")) {
                    info.put("workTel", org.getString("workTel"));
                }
                person.put("userInfo", info);
                return ok(person);
            }
            case "/api/user/get_user": {
                JSONArray list = new JSONArray();
                for (String id : users.keySet()) {
                    if (id.contains(q.getOrDefault("account", "-")) || users.get(id).getString("mobile").contains(q.getOrDefault("account", "-"))) {
                        list.add(person(id));
                    }
                }
                return ok(list);
            }
            case "/api/group/get_list_exclude_members_new": {
                JSONArray list = new JSONArray();
                for (Room r : rooms.values()) {
                    if (r.kind.equals("group") && r.members.containsKey(user)) {
                        list.add(r.info());
                    }
                }
                return ok(list);
            }
            case "/api/group/get_info_increment": {
                if (room == null) {
                    return fail("群组不存在");
                }
                JSONObject info = room.info();
                info.put("notice", room.notice);
                info.put("publisherId", room.publisherId);
                if (!room.publishTime.isEmpty()) {
                    info.put("publishTime", room.publishTime);
                }
                info.put("updateType", "0");
                JSONArray members = new JSONArray();
                for (Map.Entry<String, String> m : room.members.entrySet()) {
                    members.add(new JSONObject(Map.of("userId", m.getKey(), "role", m.getValue(),
                            "account", users.containsKey(m.getKey()) ? users.get(m.getKey()).getString("name") : m.getKey())));
                }
                info.put("members", members);
                return ok(info);
            }
            case "/api/group/get_info_exclude_members":
                return room == null ? fail("群组不存在") : ok(room.info());
            case "/api/group/search_group": {
                String key = q.getOrDefault("keyWord", "");
                List<JSONObject> found = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (r.kind.equals("group") && "1".equals(r.canBeSearched) && (r.id.contains(key) || r.subject.contains(key))) {
                        found.add(r.info());
                    }
                }
                int page = Integer.parseInt(q.getOrDefault("pageNumber", "1")), size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                List<JSONObject> groups = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
                return ok(Map.of("totalPages", (found.size() + size - 1) / size, "totalElements", found.size(),
                        "currentPageNumber", page, "size", size, "groups", groups));
            }
            case "/api/group/manager/create_new": {
                Room created = new Room(String.valueOf(30000 + rooms.size() + 1), data.getString("groupHost"), user);
                created.subject = q.getOrDefault("subject", "");
                created.description = q.getOrDefault("desc", "");
                rooms.put(created.id, created);
                return ok(created.id);
            }
            case "/api/group/join_group": {
                if (room == null) {
                    return fail("群组不存在");
                }
                if (!"1".equals(room.joinNeedConfirmed)) {
                    room.members.putIfAbsent(user, "member");
                    room.version++;
                    JSONObject joined = ok(null);
                    joined.put("message", "已加入群组");
                    return joined;
                }
                JSONObject request = new JSONObject(Map.of("from", user, "to", room.owner(), "room", room.id,
                        "id", UUID.randomUUID().toString()));
                requests.put(request.getString("id"), request);
                joinNotice(room, user, request.getString("id"), q.getOrDefault("applyReason", ""));
                JSONObject sent = ok(null);
                sent.put("message", "申请已发送，等待群主审核");
                return sent;
            }
            case "/api/group/process_msg":
            case "/api/group/manager/process_msg": {
                JSONObject request = requests.remove(String.valueOf(q.get("msgId")));
                if (request == null || room == null) {
                    return fail("没有这个申请");
                }
                if ("true".equals(q.get("isAgreed"))) {
                    room.members.putIfAbsent(request.getString("from"), "member");
                    room.version++;
                }
                JSONObject done = ok(null);
                done.put("message", "true".equals(q.get("isAgreed")) ? "已同意" : "已拒绝");
                return done;
            }
            default:
                break;
        }
        if (path.startsWith("/api/group/manager/")) {
            if (room == null || !room.members.containsKey(user)) {
                return fail("群组不存在");
            }
            switch (path.substring("/api/group/manager/".length())) {
                case "add_member_new" -> {
                    for (String id : q.getOrDefault("userIds", "").split(",")) {
                        if (users.containsKey(node(id))) {
                            room.members.putIfAbsent(node(id), "member");
                        }
                    }
                }
                case "del_member_new" -> {
                    for (String id : q.getOrDefault("userIds", "").split(",")) {
                        room.members.remove(node(id));
                    }
                }
                case "quit_group" -> room.members.remove(user);
                case "delete_new" -> rooms.remove(room.id);
                case "update_member" -> {
                    // a transfer: the new owner takes the room, the old one stays a member
                    if ("owner".equals(q.get("newRole")) && room.members.containsKey(q.get("userId"))) {
                        room.members.replaceAll((k, v) -> v.equals("owner") ? "member" : v);
                    }
                    room.members.computeIfPresent(q.get("userId"), (k, v) -> q.get("newRole"));
                }
                case "update_subj_desc" -> {
                    room.subject = q.getOrDefault("subject", room.subject);
                    room.description = q.getOrDefault("desc", room.description);
                }
                case "publish_notice" -> {
                    room.notice = q.getOrDefault("notice", "");
                    room.publisherId = user;
                    room.publishTime = time("yyyy-MM-dd'T'HH:mm:ssZ");
                }
                // posted as "true"/"false", kept and answered as the numbers the room sync reads (1 yes, 0 no)
                case "update_group_search" -> room.canBeSearched = "true".equals(q.get("canBeSearchedValue")) ? "1" : "0";
                case "update_group_join" -> room.joinNeedConfirmed = "true".equals(q.get("joinNeedConfirmedValue")) ? "1" : "0";
                default -> {
                    return null;
                }
            }
            room.version++;
            JSONObject done = ok(null);
            done.put("message", path.endsWith("/publish_notice") ? "群公告已发布" : "");
            return done;
        }
        if (path.startsWith("/api/collect/")) {
            return collect(user, path.substring("/api/collect/".length()), q);
        }
        return null;
    }

    /** Offline messages by conversation (messages in lstMessage) and friend and room notices by kind. */
    static JSONObject offlineSummary(String user) {
        Map<String, JSONObject> byConversation = new LinkedHashMap<>();
        List<Stored> kept = offline.getOrDefault(user, new ArrayList<>());
        String last = "0";
        for (Stored m : kept) {
            boolean notice = m.appType.endsWith("notice");
            String key = notice ? m.appType : rooms.containsKey(node(m.to)) ? m.to : bare(m.from);
            JSONObject item = byConversation.computeIfAbsent(key, k -> new JSONObject(true));
            item.put("appType", m.appType);
            item.put("jid", key);
            item.put("umid", m.umid);
            item.put("num", item.getIntValue("num") + 1);
            item.put("lastTime", m.time);
            item.put("messageType", m.extype);
            item.put("body", m.body);
            if (!notice) {
                item.put("subject", subject(key));
            }
            if (!notice) {
                if (!item.containsKey("lstMessage")) {
                    item.put("lstMessage", new JSONArray());
                }
                item.getJSONArray("lstMessage").add(m.withDate());
            }
            last = m.umid;
        }
        kept.removeIf(m -> !m.appType.endsWith("notice"));
        for (Stored m : history) {
            last = Long.parseLong(m.umid, 16) > Long.parseLong(last, 16) ? m.umid : last;
        }
        JSONObject summary = new JSONObject(true);
        summary.put("umid", last);
        summary.put("lstOfflineSummaryBean", new ArrayList<>(byConversation.values()));
        return summary;
    }

    /** The name a conversation shows: the room's subject or the other user's name. */
    static String subject(String jid) {
        Room room = rooms.get(node(jid));
        JSONObject service = host(jid).startsWith("ps.") ? find(data.getJSONArray("pubservices"), "pubserviceId", node(jid)) : null;
        return room != null ? room.subject : service != null ? service.getString("pubserviceName")
                : users.containsKey(node(jid)) ? users.get(node(jid)).getString("name") : "";
    }

    /** /api/offline/{chat|muc|group|notice|friendnotice|appnotice}/{function}: messages as <items>. */
    static Object offlineMessages(String user, String kind, String function, Map<String, String> q) {
        StringBuilder items = new StringBuilder("<items>");
        if (kind.endsWith("notice")) {
            List<Stored> kept = offline.getOrDefault(user, new ArrayList<>());
            for (Stored m : kept) {
                if (m.appType.equals(kind)) {
                    items.append(m.xml);
                }
            }
            kept.removeIf(m -> m.appType.equals(kind));
            return ok(items.append("</items>").toString());
        }
        String peer = node(q.getOrDefault("fromJid", ""));
        List<Stored> found = new ArrayList<>();
        for (Stored m : history) {
            boolean inRoom = rooms.containsKey(peer) ? node(m.to).equals(peer) && rooms.get(peer).members.containsKey(user)
                    : m.from.equals(user) && node(m.to).equals(peer) || node(m.from).equals(peer) && m.to.equals(user);
            if (inRoom) {
                found.add(m);
            }
        }
        int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
        long umid = q.getOrDefault("umid", "").isEmpty() ? Long.MAX_VALUE : Long.parseLong(q.get("umid"), 16);
        List<Stored> page = switch (function) {
            case "get_offline_message_next" -> found.stream().filter(m -> Long.parseLong(m.umid, 16) > umid).limit(size).toList();
            case "get_messages" -> found.stream().filter(m -> m.body.contains(q.getOrDefault("keyword", ""))).toList();
            case "get_file_messages" -> {
                List<Stored> fileMessages = found.stream().filter(m -> m.extype.equals(FILE)
                        && m.xml.contains(q.getOrDefault("keyword", ""))).toList();
                int index = Integer.parseInt(q.getOrDefault("pageIndex", "1"));
                yield fileMessages.subList(Math.min(fileMessages.size(), (index - 1) * size), Math.min(fileMessages.size(), index * size));
            }
            default -> {
                List<Stored> before = found.stream().filter(m -> Long.parseLong(m.umid, 16) < umid).toList();
                yield before.subList(Math.max(0, before.size() - size), before.size());
            }
        };
        for (Stored m : page) {
            items.append(m.withDate());
        }
        return ok(items.append("</items>").toString());
    }

    /** A friend notice (apply, agree, refuse), sent now or kept for the "friendnotice" offline messages. */
    static void friendNotice(String from, String to, String type, String id, String reason) {
        JSONObject person = person(from);
        Element e = parse("<message from=\"" + esc(bare(from)) + "\" to=\"" + esc(bare(to))
                + "\" fromapp=\"friendnotice\" toapp=\"friendnotice\"><extype>" + FRIEND_NOTICE + "</extype><umid>"
                + Long.toHexString(++umidSeq) + "</umid><x xmlns=\"eim:friend:add\"><item type=\"" + type + "\" time=\""
                + time("yyyy-MM-dd'T'HH:mm:ss.SSSZ") + "\" id=\"" + esc(id) + "\">"
                + esc(reason) + "</item></x><name>" + esc(person.getString("name")) + "</name><phone>"
                + esc(person.getString("phone")) + "</phone><avatar>" + esc(person.getString("avatarId")) + "</avatar></message>");
        Stored m = new Stored(from, to, "friendnotice", text(e, "umid"), e);
        log.println("friend " + type + ": " + from + " → " + to);
        if (!sendTo(to, m.xml)) {
            offline.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(m);
        }
    }

    /** A request to join a room that needs the owner's yes, sent to the owner now or kept as a "notice". */
    static void joinNotice(Room room, String from, String id, String reason) {
        Element e = parse("<message from=\"" + esc(room.jid) + "\" to=\"" + esc(bare(room.owner()))
                + "\" fromapp=\"group\" toapp=\"group\"><extype>" + GROUP_NOTICE + "</extype><umid>" + Long.toHexString(++umidSeq)
                + "</umid><x xmlns=\"eim:group:join\"><item type=\"apply\" from=\"" + esc(bare(from)) + "\" time=\""
                + time("yyyy-MM-dd'T'HH:mm:ss.SSSZ") + "\" id=\"" + esc(id) + "\"><reason>"
                + esc(reason) + "</reason></item></x><subject>" + esc(room.subject) + "</subject><avatar>" + esc(room.avatarId)
                + "</avatar></message>");
        Stored m = new Stored(from, room.owner(), "notice", text(e, "umid"), e);
        log.println("join request: " + from + " → room " + room.jid);
        if (!sendTo(room.owner(), m.xml)) {
            offline.computeIfAbsent(room.owner(), k -> new CopyOnWriteArrayList<>()).add(m);
        }
    }

    static synchronized void friendChange(String user, String friend, String changeType) {
        JSONObject change = new JSONObject(true);
        change.put("userId", friend);
        change.put("changeType", changeType);
        change.put("version", (int) ++version);
        friendChanges.computeIfAbsent(user, k -> new JSONArray()).add(change);
    }

    static List<String> friends(String user) {
        Map<String, String> state = new LinkedHashMap<>();
        for (Object c : friendChanges.getOrDefault(user, new JSONArray())) {
            state.put(((JSONObject) c).getString("userId"), ((JSONObject) c).getString("changeType"));
        }
        List<String> list = new ArrayList<>();
        state.forEach((id, type) -> {
            if ("0".equals(type)) {
                list.add(id);
            }
        });
        return list;
    }

    /** A user as the engine's user lookups read it: platform user with the organisation's record. */
    static JSONObject person(String id) {
        JSONObject user = users.getOrDefault(id, new JSONObject());
        JSONObject org = find(data.getJSONObject("organisation").getJSONArray("people"), "userId", id);
        JSONObject o = new JSONObject(true);
        o.put("userId", id);
        o.put("account", user.getString("mobile"));
        o.put("name", user.getString("name"));
        o.put("phone", user.getString("mobile"));
        o.put("avatarId", user.getString("avatarId") == null ? "" : user.getString("avatarId"));
        o.put("coverId", user.getString("coverId") == null ? "" : user.getString("coverId"));
        if (org != null) {
            o.put("email", org.getString("email"));
            o.put("gender", org.getIntValue("gender"));
        }
        return o;
    }

    /** The spelling of a name (pinyin4j, as the app's ChineseSpelling): each character's, or its first letters. */
    static String pinyin(String name, boolean initials) {
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        StringBuilder spelling = new StringBuilder();
        for (char ch : String.valueOf(name).toCharArray()) {
            String[] all;
            try {
                all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            String one = all == null || all.length == 0 ? String.valueOf(ch).toLowerCase() : all[0];
            spelling.append(initials ? one.substring(0, 1) : one);
        }
        return spelling.toString();
    }

    static String byMobile(String phone) {
        for (Map.Entry<String, JSONObject> u : users.entrySet()) {
            if (u.getValue().getString("mobile").equals(phone)) {
                return u.getKey();
            }
        }
        return null;
    }

    /** Collections (favourite messages) of a user, with a version that each change raises. */
    static Object collect(String user, String function, Map<String, String> q) {
        JSONArray records = collections.computeIfAbsent(user, k -> new JSONArray());
        String now = time("yyyy-MM-dd HH:mm:ss");
        JSONObject answer = new JSONObject(true);
        switch (function) {
            case "get_collect_record_list" -> {
                int since = Integer.parseInt(q.getOrDefault("version", "0"));
                answer.put("collectMessages", records.stream().filter(r -> ((JSONObject) r).getIntValue("version") > since).toList());
            }
            case "save_collect_record" -> {
                JSONObject record = new JSONObject(true);
                record.putAll(q);
                record.put("collectId", UUID.randomUUID().toString().replace("-", ""));
                record.put("createDate", now);
                record.put("updateDate", now);
                record.put("changeType", "0");
                record.put("version", (int) ++version);
                records.add(record);
                answer.put("collectId", record.getString("collectId"));
            }
            case "update_collect_record", "delete_collect_records" -> {
                for (Object r : records) {
                    JSONObject record = (JSONObject) r;
                    if (q.getOrDefault("collectId", q.getOrDefault("collectIds", "")).contains(record.getString("collectId"))) {
                        record.put(function.startsWith("update") ? "stanza" : "changeType",
                                function.startsWith("update") ? q.get("stanza") : "1");
                        record.put("updateDate", now);
                        record.put("version", (int) ++version);
                    }
                }
            }
            case "upload_collect_record_list" -> {
                JSONArray changed = new JSONArray();
                for (Object c : JSON.parseArray(q.getOrDefault("changedRecords", "[]"))) {
                    JSONObject record = (JSONObject) c;
                    records.removeIf(r -> ((JSONObject) r).getString("recordId").equals(record.getString("recordId")));
                    record.put("updateDate", now);
                    record.put("version", (int) ++version);
                    records.add(record);
                    changed.add(new JSONObject(Map.of("recordId", record.getString("recordId"), "updateDate", now)));
                }
                answer.put("changedRecords", changed);
            }
            default -> {
                return null;
            }
        }
        answer.put("version", String.valueOf(version));
        return ok(answer);
    }

    /**
     * The organisation sync as BasicDataManager reads it: [4-byte big-endian length][protobuf] records.
     * org_perm: header (1 version, 2 orgCount, 4 the orgs the user may see), then the departments
     * (1 orgId, 2 name, 3 parent, 4 parentIds, 5 sort, 6 delFlag). contacts_perm: header (1 contactCount,
     * 2 orgVersions {1 orgId, 2 version}), then the people (1 userId … 19 delFlag, 20 deptUser {1 orgId,
     * 2 post, 3 sort}) of the orgs whose version the app has not got yet.
     */
    static byte[] organisation(String user, String path, Map<String, String> q) throws IOException {
        JSONObject org = data.getJSONObject("organisation");
        int ver = org.getIntValue("version");
        JSONArray departments = org.getJSONArray("departments");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (path.endsWith("/org_perm")) {
            boolean changed = Integer.parseInt(q.getOrDefault("ver", "0")) < ver;
            record(out, w -> {
                w.writeInt32(1, ver);
                w.writeInt32(2, changed ? departments.size() : 0);
                for (Object id : org.getJSONArray("visible")) {
                    w.writeString(4, (String) id);
                }
            });
            for (Object d : changed ? departments : new JSONArray()) {
                JSONObject dept = (JSONObject) d;
                record(out, w -> {
                    w.writeString(1, dept.getString("orgId"));
                    w.writeString(2, dept.getString("name"));
                    w.writeString(3, dept.getString("parent"));
                    w.writeString(4, parentIds(departments, dept.getString("orgId")));
                    w.writeInt32(5, dept.getIntValue("sort"));
                    w.writeString(6, "0");
                });
            }
        } else {
            JSONObject asked = JSON.parseObject(q.getOrDefault("orgverjson", "{}"));
            List<JSONObject> people = new ArrayList<>();
            for (Object p : org.getJSONArray("people")) {
                JSONObject person = (JSONObject) p;
                for (String id : asked.keySet()) {
                    if (asked.getIntValue(id) < ver && users.containsKey(person.getString("userId"))
                            && (person.getString("orgId").equals(id) || parentIds(departments, person.getString("orgId")).contains("," + id + ","))
                            && !people.contains(person)) {
                        people.add(person);
                    }
                }
            }
            record(out, w -> {
                w.writeInt32(1, people.size());
                for (String id : asked.keySet()) {
                    w.writeTag(2, 2);
                    w.writeUInt32NoTag(CodedOutputStream.computeStringSize(1, id) + CodedOutputStream.computeInt32Size(2, ver));
                    w.writeString(1, id);
                    w.writeInt32(2, ver);
                }
            });
            for (JSONObject person : people) {
                JSONObject user0 = users.get(person.getString("userId"));
                String[] fields = {person.getString("userId"), user0.getString("mobile"), user0.getString("name"),
                        person.getString("gender"), "", user0.getString("mobile"), person.getString("email"), "", "", "", "", "", "",
                        person.getString("pinyin").substring(0, 1), person.getString("pinyin"), person.getString("pinyinSim"), "", "", "0"};
                record(out, w -> {
                    for (int i = 0; i < fields.length; i++) {
                        w.writeString(i + 1, fields[i] == null ? "" : fields[i]);
                    }
                    int size = CodedOutputStream.computeStringSize(1, person.getString("orgId"))
                            + CodedOutputStream.computeStringSize(2, person.getString("post")) + CodedOutputStream.computeInt32Size(3, 1);
                    w.writeTag(20, 2);
                    w.writeUInt32NoTag(size);
                    w.writeString(1, person.getString("orgId"));
                    w.writeString(2, person.getString("post"));
                    w.writeInt32(3, 1);
                });
            }
        }
        return bytes.toByteArray();
    }

    interface Fields {
        void write(CodedOutputStream w) throws IOException;
    }

    static void record(DataOutputStream out, Fields fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream w = CodedOutputStream.newInstance(bytes);
        fields.write(w);
        w.flush();
        out.writeInt(bytes.size());
        out.write(bytes.toByteArray());
    }

    /**
     * PARENTIDS as the engine's DepartmentDAO reads it: the ancestors, root first, each followed by ","
     * ("0,d1,"); the root is its own parent and has "0,".
     */
    static String parentIds(JSONArray departments, String orgId) {
        StringBuilder ids = new StringBuilder();
        for (JSONObject d = find(departments, "orgId", orgId); d != null && !d.getString("parent").equals(d.getString("orgId")); ) {
            d = find(departments, "orgId", d.getString("parent"));
            ids.insert(0, d.getString("orgId") + ",");
        }
        return ids.length() == 0 ? "0," : ids.toString();
    }

    // ---------------------------------------------------------------- helpers

    static JSONArray perUser(String key, String user) {
        JSONObject byUser = data.getJSONObject(key);
        if (!byUser.containsKey(user)) {
            byUser.put(user, new JSONArray());
        }
        return byUser.getJSONArray(user);
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key) != null && ((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** The content of the first multipart part that carries a file. */
    static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf("filename=");
        if (start < 0) {
            return new byte[0];
        }
        start = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf("\r\n--" + boundary.replace("\"", ""), start);
        return java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    static Element parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + xml, e);
        }
    }

    static String xml(Node n) {
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            return esc(n.getNodeValue());
        }
        if (n.getNodeType() != Node.ELEMENT_NODE) {
            return "";
        }
        StringBuilder sb = new StringBuilder("<").append(n.getNodeName());
        NamedNodeMap attrs = n.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(esc(attrs.item(i).getNodeValue())).append('"');
        }
        NodeList children = n.getChildNodes();
        if (children.getLength() == 0) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        for (int i = 0; i < children.getLength(); i++) {
            sb.append(xml(children.item(i)));
        }
        return sb.append("</").append(n.getNodeName()).append('>').toString();
    }

    static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(Element e, String name) {
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent();
    }

    static void appendText(Element e, String name, String text) {
        Element c = e.getOwnerDocument().createElement(name);
        c.setTextContent(text);
        e.appendChild(c);
    }

    /** Now, in the service's time zone (GMT+8, as the engine's TimeFormater reads its dates). */
    static String time(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
