// Stand-in for the app's server: REST and the ActionCable-style websocket on one port of 127.0.0.1, state from stubs/backend/seed.
package com.solrodor.backend;

import static com.solrodor.backend.BackendJson.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's server on this machine. Tests: {@code new BackendServer().start(BackendServer.DEFAULT_PORT)}, then
 * {@code shutdown()}. Alone: {@code main}. The seed is read from {@code stubs/backend/seed} relative to the working
 * directory, or from the directory in the system property {@code backend.seed}.
 */
public final class BackendServer {
    /** The port of HekaBackend.LOCAL (127.0.0.1:8976). */
    public static final int DEFAULT_PORT = 8976;
    public static final String SEED_PROPERTY = "backend.seed";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    static {
        QUIET.setLevel(Level.WARNING);
    }

    /** One websocket connection and what it subscribed to. */
    private static final class Conn {
        final Integer userId;
        volatile WebSocket ws;
        volatile String messagesIdentifier;
        volatile String eventName;
        volatile String attendanceIdentifier;

        Conn(Integer userId) {
            this.userId = userId;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final BackendState state;
    private String baseUrl;

    public BackendServer() {
        this(new File(System.getProperty(SEED_PROPERTY, "stubs/backend/seed")));
    }

    public BackendServer(File seedDir) {
        state = new BackendState(seedDir, new BackendState.Sockets() {
            @Override
            public void toAttendanceChannel(int userId, JsonObject message) {
                for (Conn c : conns) {
                    if (c.userId != null && c.userId == userId && c.attendanceIdentifier != null) {
                        send(c, c.attendanceIdentifier, message);
                    }
                }
            }

            @Override
            public void toMessagesChannel(String eventName, Integer userId, JsonObject message) {
                for (Conn c : conns) {
                    if (c.messagesIdentifier != null && eventName.equals(c.eventName) && (userId == null || userId.equals(c.userId))) {
                        send(c, c.messagesIdentifier, message);
                    }
                }
            }
        });
    }

    // ================================================================ life cycle

    /** Starts on 127.0.0.1 at the port (0 = any free port) with the state read from the seed. */
    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        if (port != 0) state.load(baseUrl = "http://127.0.0.1:" + port);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        if (port == 0) state.load(baseUrl = "http://127.0.0.1:" + server.getPort());
    }

    public void shutdown() throws IOException {
        for (Conn c : conns) {
            if (c.ws != null) c.ws.close(1001, "server shutdown");
        }
        conns.clear();
        server.shutdown();
    }

    public int getPort() {
        return server.getPort();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = new BackendServer();
        backend.start(port);
        System.out.println("Backend stand-in listening on " + backend.baseUrl() + " (websocket "
                + backend.baseUrl().replace("http", "ws") + "/websocket); Ctrl-C stops it");
        CountDownLatch stop = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                backend.shutdown();
            } catch (IOException ignore) {
                // exiting anyway
            }
            stop.countDown();
        }));
        stop.await();
    }

    // ================================================================ in-process access for tests

    /** Back to the seed: users, tickets, steps, profiles, messages, sessions and tokens as shipped. */
    public void reset() throws IOException {
        state.load(baseUrl);
    }

    /** The last password-reset code e-mailed to the address (still valid), or null. */
    public String lastResetToken(String email) {
        return state.lastResetToken(email);
    }

    /** Every e-mail sent, oldest first ("To: …\nSubject: …\n\nbody"). */
    public List<String> sentMails() {
        return state.mails();
    }

    /** Posts a message for the event: stored, and sent to the connected apps of that event. Returns its message_id. */
    public int postMessage(String eventName, String html, int widthDp, int heightDp) {
        return state.postMessage(eventName, html, widthDp, heightDp);
    }

    /** As if the scanner had scanned the peer's connect code: both get the ticket, the peer over the websocket. Returns the peer's ticket id. */
    public int connectAttendees(String scannerEmail, String peerEmail) {
        return state.connect(scannerEmail, peerEmail);
    }

    /** The user as the login reply gives it (active attendance, event, tickets, profile, device, step_count), or null. */
    public JsonObject user(String email) {
        return state.user(email);
    }

    public long stepCount(String email) {
        return state.user(email).get("step_count").getAsLong();
    }

    public int ticketCount(String email) {
        return state.user(email).getAsJsonObject("active_attendance").getAsJsonArray("tickets").size();
    }

    public boolean passwordIs(String email, String password) {
        return state.passwordIs(email, password);
    }

    /** The avatar image uploaded for the user's active attendance, or null. */
    public byte[] avatar(String email) {
        return state.avatarOf(email);
    }

    /** Moves the theme's updated_at to now, so the app installs it again. */
    public void touchTheme(String activationCode) {
        state.touchTheme(activationCode);
    }

    /** Open websocket connections that subscribed to both channels. */
    public int connectedApps() {
        int n = 0;
        for (Conn c : conns) if (c.messagesIdentifier != null && c.attendanceIdentifier != null) n++;
        return n;
    }

    // ================================================================ HTTP

    private static Map<String, String> cookies(RecordedRequest request) {
        Map<String, String> out = new HashMap<>();
        for (String header : request.getHeaders().values("Cookie")) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return out;
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        Integer uid = state.userForCookies(cookies(request));
        if (path.equals("/websocket")) return webSocket(uid);
        Reply reply;
        try {
            reply = route(request.getMethod(), path, url, request, uid);
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException e) {
            reply = Reply.error(400, "Bad request: " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error: " + e);
        }
        MockResponse response = new MockResponse().setResponseCode(reply.code)
                .setHeader("Content-Type", reply.contentType)
                .setBody(new Buffer().write(reply.body));
        for (String c : reply.cookies) response.addHeader("Set-Cookie", c);
        if (reply.location != null) response.setHeader("Location", reply.location);
        return response;
    }

    private Reply route(String method, String path, HttpUrl url, RecordedRequest request, Integer uid) throws IOException {
        byte[] raw = request.getBody().readByteArray();
        String[] seg = path.substring(1).split("/");
        String last = seg[seg.length - 1];
        // Fitbit's sign-in page (implicit grant) and its steps web API
        if (method.equals("GET") && path.equals("/oauth2/authorize")) {
            return state.fitbitAuthorize(url.queryParameter("redirect_uri"), url.queryParameter("response_type"));
        }
        if (method.equals("GET") && path.startsWith("/1/user/-/activities/steps/date/") && seg.length == 8) {
            return state.fitbitSteps(request.getHeader("Authorization"), seg[6], last.replace(".json", ""));
        }
        if (method.equals("GET") && !path.startsWith("/api/")) return get(path, url);
        if (method.equals("POST") && path.equals("/admin/messages")) {
            JsonObject b = body(raw);
            int id = state.postMessage(BackendJson.str(b, "event_name"), BackendJson.str(b, "text"),
                    BackendJson.num(b, "width", 300), BackendJson.num(b, "height", 200));
            JsonObject o = new JsonObject();
            o.addProperty("message_id", id);
            return Reply.json(200, o);
        }
        // without a session
        switch (method + " " + path) {
            case "GET /api/events": return state.events(url.queryParameter("search"), url.queryParameter("cluster_only"));
            case "GET /api/themes": return state.theme(url.queryParameter("activation_code"), url.queryParameter("app"));
            case "POST /api/sessions": return state.login(body(raw));
            case "POST /api/users": return state.register(body(raw));
            case "POST /api/password_resets": return state.emailResetToken(body(raw));
            default: break;
        }
        if (method.equals("PUT") && path.startsWith("/api/password_resets/")) {
            return state.resetPassword(url.pathSegments().get(2), body(raw));
        }
        if (!path.startsWith("/api/")) return Reply.error(404, "Not found: " + method + " " + path);
        if (uid == null) return Reply.error(401, "Please log in");
        switch (method + " " + path) {
            case "POST /api/devices": return state.createDevice(uid, body(raw));
            case "GET /api/user_profiles": return state.profiles(uid);
            case "POST /api/user_profiles": return state.saveProfile(uid, 0, body(raw));
            case "POST /api/user_profiles/upload":
                return state.uploadAvatar(uid, BackendJson.multipartPart(raw, request.getHeader("Content-Type"), "avatar"));
            case "POST /api/steps_block_collections": return state.uploadBlocks(uid, body(raw));
            case "POST /api/steps_blocks": return state.uploadBlock(uid, body(raw));
            case "GET /api/steps_blocks":
                return state.blocks(uid, intParam(url, "days"), url.queryParameter("time_zone"), url.queryParameter("from"));
            case "GET /api/steps_consolidations":
                return state.consolidations(uid, intParam(url, "days_ago"), url.queryParameter("time_zone"));
            case "GET /api/tickets": return state.tickets(uid);
            case "POST /api/tickets": return state.createTicket(uid, body(raw));
            case "GET /api/personal_stats": return state.personalStats(uid);
            case "POST /api/analyze_qr": return state.analyzeQr(uid, body(raw));
            case "POST /api/messages": return state.replayMessages(uid, body(raw));
            case "POST /api/chat_sessions": return state.chatSession(uid);
            case "GET /api/airship_configs": return Reply.ok("airship_configs", new com.google.gson.JsonArray());
            default: break;
        }
        if (seg.length == 3 && last.matches("\\d+")) {
            int id = Integer.parseInt(last);
            switch (method + " /api/" + seg[1]) {
                case "PUT /api/users": return state.updateUser(uid, id, body(raw));
                case "PUT /api/devices": return state.updateDevice(uid, id, body(raw));
                case "DELETE /api/devices": return state.deleteDevice(uid, id);
                case "PUT /api/attendances": return state.updateAttendance(uid, id, body(raw));
                case "PUT /api/user_profiles": return state.saveProfile(uid, id, body(raw));
                default: break;
            }
        }
        return Reply.error(404, "Not found: " + method + " " + path);
    }

    private static JsonObject body(byte[] raw) {
        return BackendJson.parseObject(new String(raw, StandardCharsets.UTF_8));
    }

    private static Integer intParam(HttpUrl url, String name) {
        String v = url.queryParameter(name);
        return v == null || v.isEmpty() ? null : Integer.valueOf(v);
    }

    /** Leaderboards, served files, avatars and the web pages of the theme. */
    private Reply get(String path, HttpUrl url) throws IOException {
        switch (path) {
            case "/leaderboard/rankings": return state.rankings(url.queryParameter("name"));
            case "/leaderboard/group_rankings": return state.groupRankings(url.queryParameter("name"));
            case "/leaderboard/stats": return state.stats(url.queryParameter("name"));
            case "/admin/mails": {
                com.google.gson.JsonArray a = new com.google.gson.JsonArray();
                for (String m : state.mails()) a.add(m);
                return Reply.ok("mails", a);
            }
            default: break;
        }
        if (path.startsWith("/avatars/") && path.endsWith(".png")) {
            String id = path.substring("/avatars/".length(), path.length() - 4);
            byte[] image = id.matches("\\d+") ? state.avatar(Integer.parseInt(id)) : null;
            return image == null ? Reply.error(404, "No avatar") : new Reply(200, "image/png", image);
        }
        if (path.startsWith("/files/")) {
            File dir = state.filesDir();
            File f = new File(dir, url.pathSegments().get(url.pathSegments().size() - 1));
            if (!f.isFile() || !f.getParentFile().equals(dir)) return Reply.error(404, "No such file");
            return new Reply(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
        }
        String page = state.page(path);
        if (page != null) {
            return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"></head><body>" + page + "</body></html>");
        }
        return Reply.error(404, "Not found: GET " + path);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".csv")) return "text/csv; charset=utf-8";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    // ================================================================ websocket (ActionCable-style)

    private static void send(Conn c, String identifier, JsonObject message) {
        JsonObject frame = new JsonObject();
        frame.addProperty("identifier", identifier);
        frame.add("message", message);
        WebSocket ws = c.ws;
        if (ws != null) ws.send(frame.toString());
    }

    private static String protocolFrame(String type, String identifier) {
        JsonObject frame = new JsonObject();
        if (identifier != null) frame.addProperty("identifier", identifier);
        frame.addProperty("type", type);
        return frame.toString();
    }

    /** The session is the user_id cookie sent with the upgrade; without one the connection is refused after the welcome. */
    private MockResponse webSocket(Integer uid) {
        Conn conn = new Conn(uid);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                conn.ws = webSocket;
                if (uid == null) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("type", "disconnect");
                    frame.addProperty("reason", "unauthorized");
                    webSocket.send(frame.toString());
                    webSocket.close(1000, "unauthorized");
                    return;
                }
                conns.add(conn);
                // An ActionCable server sends a ping frame every few seconds after the welcome;
                // this stub sends none.
                webSocket.send(protocolFrame("welcome", null));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject frame;
                JsonObject identifier;
                try {
                    frame = JsonParser.parseString(text).getAsJsonObject();
                    identifier = JsonParser.parseString(BackendJson.str(frame, "identifier")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return; // not a command
                }
                String id = BackendJson.str(frame, "identifier");
                String channel = BackendJson.str(identifier, "channel");
                String command = BackendJson.str(frame, "command");
                if ("subscribe".equals(command)) {
                    if ("MessagesChannel".equals(channel) && BackendJson.has(identifier, "event_name")) {
                        conn.eventName = BackendJson.str(identifier, "event_name");
                        conn.messagesIdentifier = id;
                    } else if ("AttendanceChannel".equals(channel)) {
                        conn.attendanceIdentifier = id;
                    } else {
                        webSocket.send(protocolFrame("reject_subscription", id));
                        return;
                    }
                    webSocket.send(protocolFrame("confirm_subscription", id));
                } else if ("unsubscribe".equals(command)) {
                    if (id.equals(conn.messagesIdentifier)) conn.messagesIdentifier = null;
                    if (id.equals(conn.attendanceIdentifier)) conn.attendanceIdentifier = null;
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                conns.remove(conn);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                conns.remove(conn);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                conns.remove(conn);
            }
        });
    }
}
