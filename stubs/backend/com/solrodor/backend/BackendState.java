// Stand-in for the app's server: its data (users, events, themes, tickets, steps, profiles, messages) and the rules on it.
package com.solrodor.backend;

import static com.solrodor.backend.BackendJson.Reply;
import static com.solrodor.backend.BackendJson.arr;
import static com.solrodor.backend.BackendJson.bool;
import static com.solrodor.backend.BackendJson.copyKeys;
import static com.solrodor.backend.BackendJson.fmt;
import static com.solrodor.backend.BackendJson.has;
import static com.solrodor.backend.BackendJson.localDay;
import static com.solrodor.backend.BackendJson.normDate;
import static com.solrodor.backend.BackendJson.num;
import static com.solrodor.backend.BackendJson.obj;
import static com.solrodor.backend.BackendJson.parseDate;
import static com.solrodor.backend.BackendJson.publicCopy;
import static com.solrodor.backend.BackendJson.str;
import static com.solrodor.backend.BackendJson.unwrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

final class BackendState {

    /** Where the state sends websocket frames (BackendServer keeps the connections). */
    interface Sockets {
        /** To the user's connections subscribed to AttendanceChannel. */
        void toAttendanceChannel(int userId, JsonObject message);

        /** To the connections subscribed to the event's MessagesChannel; userId null = every user. */
        void toMessagesChannel(String eventName, Integer userId, JsonObject message);
    }

    static final int UNCONFIGURED = 1;
    static final int SOCIAL = 3;
    static final int VIRTUAL_RUN = 7;
    static final String RANK_CODE = "---RANK---";
    private static final String[] USER_KEYS = {"first_name", "last_name", "email", "job_title", "company_name", "metric",
            "country_code3", "country_code2", "group", "country", "nick_name", "custom1", "custom2", "custom3", "custom4",
            "custom5", "custom_labels"};
    private static final String[] PROFILE_KEYS = {"nick_name", "gender", "age", "birth_year", "height", "weight", "zip",
            "connect_interest", "ethnicity", "group", "group_label", "metric", "country", "country_code2", "custom1",
            "custom2", "custom3", "custom4", "custom5", "custom_labels"};
    private static final String[] DEVICE_KEYS = {"name", "address", "battery_percent"};
    private static final String[] DEVICE_DATES = {"created_at", "last_sync", "last_battery_update"};
    private static final long RESET_TOKEN_LIFETIME = 3_600_000L;

    private final File seedDir;
    private final Sockets sockets;
    private final SecureRandom random = new SecureRandom();
    private String base;
    private int nextId;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> themes = new LinkedHashMap<>();      // by event id
    private final Map<Integer, JsonObject> attendances = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tickets = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> blocks = new LinkedHashMap<>();
    private final Map<String, JsonObject> blocksByStart = new LinkedHashMap<>(); // "attendance id:start ms" -> block
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> resetTokens = new LinkedHashMap<>(); // by e-mail: token, expiry
    private final List<String> mails = new ArrayList<>();
    private final Map<Integer, byte[]> avatars = new LinkedHashMap<>();         // by attendance id
    private final Map<Integer, Integer> avatarVersions = new LinkedHashMap<>();
    private final Map<String, Integer> fitbitTokens = new LinkedHashMap<>();    // Fitbit access token -> user id

    BackendState(File seedDir, Sockets sockets) {
        this.seedDir = seedDir;
        this.sockets = sockets;
    }

    File filesDir() {
        return new File(seedDir, "files");
    }

    // ================================================================ seed

    /** Drops all state and reads the seed again; "{base}" in the seed becomes the server's URL. */
    synchronized void load(String baseUrl) throws IOException {
        base = baseUrl;
        for (Map<?, ?> m : List.of(users, events, themes, attendances, profiles, devices, tickets, blocks, blocksByStart,
                pages, sessions, resetTokens, avatars, avatarVersions)) m.clear();
        messages.clear();
        mails.clear();
        fitbitTokens.clear();
        nextId = 1000;
        String text = new String(Files.readAllBytes(new File(seedDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        JsonObject seed = BackendJson.withBase(JsonParser.parseString(text), base).getAsJsonObject();

        JsonObject themeDefaults = obj(seed, "theme_defaults");
        for (JsonElement e : arr(seed, "events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"start_time", "event_start", "event_end"}) {
                if (ev.has(k)) ev.add(k, normDate(ev.get(k)));
            }
            JsonObject theme = themeDefaults == null ? new JsonObject() : themeDefaults.deepCopy();
            JsonObject own = obj(ev, "theme");
            if (own != null) for (Map.Entry<String, JsonElement> t : own.entrySet()) theme.add(t.getKey(), t.getValue());
            ev.remove("theme");
            if (theme.has("updated_at")) theme.add("updated_at", normDate(theme.get("updated_at")));
            for (JsonElement sso : arr(theme, "sso_configs")) {
                JsonObject s = sso.getAsJsonObject();
                if (s.has("updated_at")) s.add("updated_at", normDate(s.get("updated_at")));
            }
            for (JsonElement c : arr(ev, "ticket_codes")) {
                JsonObject code = c.getAsJsonObject();
                for (String k : new String[]{"active_from", "active_to"}) {
                    if (code.has(k)) code.add(k, normDate(code.get(k)));
                }
            }
            int id = num(ev, "id", 0);
            events.put(id, ev);
            themes.put(id, theme);
        }

        for (JsonElement e : arr(seed, "users")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject user = new JsonObject();
            user.addProperty("id", num(s, "id", 0));
            copyKeys(s, user, USER_KEYS);
            user.addProperty("_password", str(s, "password"));
            users.put(num(s, "id", 0), user);
            if (s.has("fitbit_daily_steps")) user.add("_fitbit_daily_steps", s.get("fitbit_daily_steps"));
            JsonObject dev = obj(s, "paired_device");
            if (dev != null) {
                JsonObject d = new JsonObject();
                d.addProperty("id", num(dev, "id", newId()));
                copyKeys(dev, d, DEVICE_KEYS);
                for (String k : DEVICE_DATES) if (has(dev, k)) d.add(k, normDate(dev.get(k)));
                d.addProperty("_user_id", num(user, "id", 0));
                devices.put(num(d, "id", 0), d);
                user.addProperty("_device_id", num(d, "id", 0));
            }
            for (JsonElement ae : arr(s, "attendances")) seedAttendance(user, ae.getAsJsonObject());
        }

        for (JsonElement e : arr(seed, "messages")) {
            JsonObject m = e.getAsJsonObject();
            storeMessage(str(m, "event"), str(m, "text"), num(m, "width", 300), num(m, "height", 200),
                    has(m, "sent_at") ? parseDate(str(m, "sent_at")) : System.currentTimeMillis());
        }
        JsonObject seedPages = obj(seed, "pages");
        if (seedPages != null) for (Map.Entry<String, JsonElement> p : seedPages.entrySet()) pages.put(p.getKey(), p.getValue().getAsString());
    }

    private void seedAttendance(JsonObject user, JsonObject s) {
        JsonObject ev = eventByName(str(s, "event"));
        JsonObject att = new JsonObject();
        int attId = num(s, "id", newId());
        att.addProperty("id", attId);
        att.addProperty("status", num(s, "status", UNCONFIGURED));
        att.addProperty("uuid", has(s, "uuid") ? str(s, "uuid") : UUID.randomUUID().toString());
        att.addProperty("_user_id", num(user, "id", 0));
        att.addProperty("_event_id", num(ev, "id", 0));
        attendances.put(attId, att);
        if (bool(s, "active") || !user.has("_attendance_id")) user.addProperty("_attendance_id", attId);
        JsonObject p = obj(s, "user_profile");
        if (p != null) {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", num(p, "id", newId()));
            copyKeys(p, profile, PROFILE_KEYS);
            profile.addProperty("_attendance_id", attId);
            profiles.put(num(profile, "id", 0), profile);
        }
        for (JsonElement te : arr(s, "tickets")) {
            JsonObject t = te.getAsJsonObject();
            JsonObject code = codeByName(ev, str(t, "code"));
            JsonObject ticket = newTicket(att, code, has(t, "value") ? str(t, "value") : str(code, "code"),
                    has(t, "booster") ? Integer.valueOf(num(t, "booster", 0)) : null,
                    has(t, "grant_time") ? parseDate(str(t, "grant_time")) : System.currentTimeMillis());
            ticket.addProperty("details", has(t, "details") ? str(t, "details") : str(code, "label"));
        }
        // daily_steps[i] are the steps of the day i+1 days ago, in four blocks of an hour from 08:00, 12:00, 15:00, 18:00
        JsonArray daily = arr(s, "daily_steps");
        int[] hours = {8, 12, 15, 18};
        for (int i = 0; i < daily.size(); i++) {
            int total = daily.get(i).getAsInt();
            long day = BackendJson.startOfDay(LocalDate.now().minusDays(i + 1), ZoneId.systemDefault());
            for (int h = 0; h < hours.length; h++) {
                int count = h < hours.length - 1 ? total / hours.length : total - (total / hours.length) * (hours.length - 1);
                JsonObject b = new JsonObject();
                b.addProperty("start", fmt(day + hours[h] * 3_600_000L));
                b.addProperty("duration", 3600);
                b.addProperty("count", count);
                b.addProperty("source_ref", "seed");
                b.addProperty("is_boost", false);
                storeBlock(attId, b);
            }
        }
    }

    // ================================================================ look-ups

    private int newId() {
        return nextId++;
    }

    private JsonObject eventByName(String name) {
        for (JsonObject ev : events.values()) if (name != null && name.equals(str(ev, "name"))) return ev;
        return null;
    }

    private JsonObject eventByCode(String code) {
        for (JsonObject ev : events.values()) {
            if (code != null && code.trim().equalsIgnoreCase(str(ev, "activation_code"))) return ev;
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject activeAttendance(JsonObject user) {
        return user == null ? null : attendances.get(num(user, "_attendance_id", 0));
    }

    private JsonObject eventOf(JsonObject att) {
        return events.get(num(att, "_event_id", 0));
    }

    private JsonObject userOf(JsonObject att) {
        return users.get(num(att, "_user_id", 0));
    }

    private JsonObject profileOf(JsonObject att) {
        for (JsonObject p : profiles.values()) if (num(p, "_attendance_id", 0) == num(att, "id", -1)) return p;
        return null;
    }

    private static JsonObject codeByName(JsonObject ev, String name) {
        for (JsonElement c : arr(ev, "ticket_codes")) {
            if (name != null && name.equals(str(c.getAsJsonObject(), "name"))) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject codeById(JsonObject ev, int id) {
        for (JsonElement c : arr(ev, "ticket_codes")) if (num(c.getAsJsonObject(), "id", 0) == id) return c.getAsJsonObject();
        return null;
    }

    private List<JsonObject> ticketsOf(JsonObject att) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tickets.values()) if (num(t, "_attendance_id", 0) == num(att, "id", -1)) out.add(t);
        return out;
    }

    private List<JsonObject> blocksOf(JsonObject att) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : blocks.values()) if (num(b, "_attendance_id", 0) == num(att, "id", -1)) out.add(b);
        out.sort(Comparator.comparingLong(b -> b.get("_start_ms").getAsLong()));
        return out;
    }

    private List<JsonObject> attendancesOf(JsonObject ev) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : attendances.values()) if (num(a, "_event_id", 0) == num(ev, "id", -1)) out.add(a);
        return out;
    }

    private long stepsOf(JsonObject att) {
        long sum = 0;
        for (JsonObject b : blocksOf(att)) sum += num(b, "count", 0);
        return sum;
    }

    /** The best (shortest) virtual run time of the attendance, "HH:MM:SS", or null. */
    private String chronoOf(JsonObject att) {
        String best = null;
        long bestSeconds = Long.MAX_VALUE;
        for (JsonObject t : ticketsOf(att)) {
            if (num(t, "ticket_type", -1) != VIRTUAL_RUN || !has(t, "value")) continue;
            String[] p = str(t, "value").split(":");
            if (p.length < 3) continue;
            try {
                long sec = Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
                if (sec > 0 && sec < bestSeconds) {
                    bestSeconds = sec;
                    best = String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
                }
            } catch (NumberFormatException ignore) {
                // not a time
            }
        }
        return best;
    }

    private String nickOf(JsonObject att) {
        JsonObject p = profileOf(att);
        if (p != null && has(p, "nick_name") && !str(p, "nick_name").isBlank()) return str(p, "nick_name");
        JsonObject u = userOf(att);
        if (u != null && has(u, "nick_name") && !str(u, "nick_name").isBlank()) return str(u, "nick_name");
        if (u != null && has(u, "first_name")) return str(u, "first_name");
        return "An attendee";
    }

    private String valueOf(JsonObject att, String key) {
        JsonObject p = profileOf(att);
        if (p != null && has(p, key) && !str(p, key).isBlank()) return str(p, key);
        JsonObject u = userOf(att);
        return u != null && has(u, key) && !str(u, key).isBlank() ? str(u, key) : null;
    }

    private static boolean hasTag(JsonObject ev, String tag) {
        for (JsonElement t : arr(ev, "tag_list")) if (tag.equals(t.getAsString())) return true;
        return false;
    }

    // ================================================================ JSON replies

    private JsonObject userJson(JsonObject user) {
        JsonObject out = publicCopy(user);
        JsonObject dev = devices.get(num(user, "_device_id", 0));
        if (dev != null) {
            out.add("paired_device", publicCopy(dev));
            out.addProperty("paired_device_id", num(dev, "id", 0));
        }
        JsonObject att = activeAttendance(user);
        if (att != null) {
            JsonObject a = attendanceJson(att);
            a.add("event", eventJson(eventOf(att), att));
            JsonArray ts = new JsonArray();
            for (JsonObject t : ticketsOf(att)) ts.add(publicCopy(t));
            a.add("tickets", ts);
            JsonObject p = profileOf(att);
            if (p != null) a.add("user_profile", profileJson(p, att));
            out.add("active_attendance", a);
            out.addProperty("step_count", stepsOf(att));
        } else {
            out.addProperty("step_count", 0);
        }
        return out;
    }

    private JsonObject attendanceJson(JsonObject att) {
        JsonObject a = publicCopy(att);
        a.addProperty("social_qr_code", qrCodeDataUri("social:" + num(att, "_event_id", 0) + ":" + str(att, "uuid")));
        return a;
    }

    /** The text as a QR code image, a data URI of a PNG (drawn with zxing). */
    private static String qrCodeDataUri(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event with its ticket codes, their configs rendered for the attendee; att null = no codes. */
    private JsonObject eventJson(JsonObject ev, JsonObject att) {
        JsonObject out = publicCopy(ev);
        out.remove("ticket_codes");
        if (att != null) {
            JsonArray codes = new JsonArray();
            for (JsonElement c : arr(ev, "ticket_codes")) {
                JsonObject code = publicCopy(c.getAsJsonObject());
                JsonObject config = obj(code, "config");
                if (config != null) code.add("rendered_config", render(config, att));
                codes.add(code);
            }
            out.add("ticket_codes", codes);
        }
        return out;
    }

    private JsonObject render(JsonObject config, JsonObject att) {
        JsonObject user = userOf(att);
        JsonObject ev = eventOf(att);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            String v = e.getValue().getAsString()
                    .replace("{{first_name}}", String.valueOf(str(user, "first_name")))
                    .replace("{{last_name}}", String.valueOf(str(user, "last_name")))
                    .replace("{{email}}", String.valueOf(str(user, "email")))
                    .replace("{{nick_name}}", nickOf(att))
                    .replace("{{event_title}}", String.valueOf(str(ev, "title")))
                    .replace("{{event_name}}", String.valueOf(str(ev, "name")))
                    .replace("{{uuid}}", String.valueOf(str(att, "uuid")));
            out.addProperty(e.getKey(), v);
        }
        return out;
    }

    private JsonObject profileJson(JsonObject p, JsonObject att) {
        JsonObject out = publicCopy(p);
        int attId = num(att, "id", 0);
        if (avatars.containsKey(attId)) out.addProperty("avatar_url", avatarUrl(attId));
        return out;
    }

    private String avatarUrl(int attId) {
        return base + "/avatars/" + attId + ".png?v=" + avatarVersions.getOrDefault(attId, 0);
    }

    // ================================================================ sessions and users

    synchronized Integer userForCookies(Map<String, String> cookies) {
        Integer id = sessions.get(cookies.get("_wc_session"));
        if (id == null && cookies.containsKey("user_id")) {
            try {
                id = Integer.valueOf(cookies.get("user_id"));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return id != null && users.containsKey(id) ? id : null;
    }

    private Reply loggedIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int id = num(user, "id", 0);
        sessions.put(token, id);
        return Reply.ok("user", userJson(user))
                .cookie("_wc_session=" + token + "; Path=/; HttpOnly")
                .cookie("user_id=" + id + "; Path=/");
    }

    /** Makes the event the user's active one, creating the attendance on the first visit. */
    private void attend(JsonObject user, JsonObject ev) {
        for (JsonObject a : attendances.values()) {
            if (num(a, "_user_id", 0) == num(user, "id", -1) && num(a, "_event_id", 0) == num(ev, "id", -1)) {
                user.addProperty("_attendance_id", num(a, "id", 0));
                return;
            }
        }
        JsonObject att = new JsonObject();
        int id = newId();
        att.addProperty("id", id);
        att.addProperty("status", UNCONFIGURED);
        att.addProperty("uuid", UUID.randomUUID().toString());
        att.addProperty("_user_id", num(user, "id", 0));
        att.addProperty("_event_id", num(ev, "id", 0));
        attendances.put(id, att);
        user.addProperty("_attendance_id", id);
    }

    synchronized Reply login(JsonObject body) {
        JsonObject u = unwrap(body, "user");
        JsonObject user = userByEmail(str(u, "email"));
        if (user == null || !String.valueOf(str(u, "password")).equals(str(user, "_password"))) {
            return Reply.error(401, "Invalid email or password");
        }
        String code = str(u, "activation_code");
        if (code != null && !code.isBlank()) {
            JsonObject ev = eventByCode(code);
            if (ev == null) return Reply.error(422, "Unknown activation code");
            attend(user, ev);
        }
        if (activeAttendance(user) == null) return Reply.error(422, "Please choose a challenge first");
        return loggedIn(user);
    }

    private String passwordProblem(JsonObject u) {
        String pw = str(u, "password");
        if (pw == null || pw.length() < 6) return "Password is too short (minimum is 6 characters)";
        if (has(u, "password_confirmation") && !pw.equals(str(u, "password_confirmation"))) {
            return "Password confirmation doesn't match Password";
        }
        return null;
    }

    private String emailProblem(String email, JsonObject self) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Email is invalid";
        JsonObject other = userByEmail(email);
        if (other != null && other != self) return "Email has already been taken";
        return null;
    }

    synchronized Reply register(JsonObject body) {
        JsonObject u = unwrap(body, "user");
        String problem = emailProblem(str(u, "email"), null);
        if (problem == null) problem = passwordProblem(u);
        JsonObject ev = eventByCode(str(u, "activation_code"));
        if (problem == null && ev == null) problem = "Unknown activation code";
        if (problem == null && hasTag(ev, "no_registration")) problem = "Registration is closed for this challenge";
        if (problem != null) return Reply.error(422, problem);
        JsonObject user = new JsonObject();
        int id = newId();
        user.addProperty("id", id);
        copyKeys(u, user, USER_KEYS);
        user.addProperty("email", str(u, "email").trim());
        user.addProperty("_password", str(u, "password"));
        users.put(id, user);
        attend(user, ev);
        return loggedIn(user);
    }

    synchronized Reply updateUser(int uid, int id, JsonObject body) {
        if (uid != id) return Reply.error(403, "You can only change your own account");
        JsonObject user = users.get(uid);
        JsonObject u = unwrap(body, "user");
        String problem = null;
        if (has(u, "email") && !str(u, "email").equalsIgnoreCase(str(user, "email"))) problem = emailProblem(str(u, "email"), user);
        boolean newPassword = has(u, "password") && !str(u, "password").isEmpty();
        if (problem == null && newPassword) problem = passwordProblem(u);
        if (problem != null) return Reply.error(422, problem);
        copyKeys(u, user, USER_KEYS);
        if (newPassword) user.addProperty("_password", str(u, "password"));
        JsonObject dev = obj(u, "paired_device");
        if (dev != null) {
            JsonObject mine = devices.get(num(dev, "id", 0));
            if (mine != null && num(mine, "_user_id", 0) == uid) applyDevice(mine, dev);
            else pairDevice(user, dev);
        } else if (has(u, "paired_device_id") && num(u, "paired_device_id", 0) == 0) {
            unpair(user);
        }
        return Reply.ok("user", userJson(user));
    }

    // ================================================================ devices

    private void applyDevice(JsonObject device, JsonObject from) {
        copyKeys(from, device, DEVICE_KEYS);
        for (String k : DEVICE_DATES) if (from.has(k)) device.add(k, normDate(from.get(k)));
    }

    private JsonObject pairDevice(JsonObject user, JsonObject from) {
        unpair(user);
        JsonObject d = new JsonObject();
        int id = newId();
        d.addProperty("id", id);
        applyDevice(d, from);
        if (!has(d, "created_at")) d.addProperty("created_at", fmt(System.currentTimeMillis()));
        d.addProperty("_user_id", num(user, "id", 0));
        devices.put(id, d);
        user.addProperty("_device_id", id);
        return d;
    }

    private void unpair(JsonObject user) {
        devices.remove(num(user, "_device_id", 0));
        user.remove("_device_id");
    }

    synchronized Reply createDevice(int uid, JsonObject body) {
        return Reply.ok("device", publicCopy(pairDevice(users.get(uid), unwrap(body, "device"))));
    }

    synchronized Reply updateDevice(int uid, int id, JsonObject body) {
        JsonObject d = devices.get(id);
        if (d == null || num(d, "_user_id", 0) != uid) return Reply.error(404, "Device not found");
        applyDevice(d, unwrap(body, "device"));
        return Reply.ok("device", publicCopy(d));
    }

    /** Id 0 stands for the user's paired device. */
    synchronized Reply deleteDevice(int uid, int id) {
        JsonObject user = users.get(uid);
        if (id == 0 || id == num(user, "_device_id", -1)) {
            unpair(user);
        } else {
            JsonObject d = devices.get(id);
            if (d == null || num(d, "_user_id", 0) != uid) return Reply.error(404, "Device not found");
            devices.remove(id);
        }
        return Reply.json(200, new JsonObject());
    }

    // ================================================================ password reset

    synchronized Reply emailResetToken(JsonObject body) {
        JsonObject b = unwrap(unwrap(body, "password_reset"), "user");
        JsonObject user = userByEmail(str(b, "email"));
        if (user == null) return Reply.error(422, "No account is registered with that email");
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 6; i++) token.append(alphabet.charAt(random.nextInt(alphabet.length())));
        JsonObject entry = new JsonObject();
        entry.addProperty("token", token.toString());
        entry.addProperty("expires", System.currentTimeMillis() + RESET_TOKEN_LIFETIME);
        String email = str(user, "email").toLowerCase(Locale.ROOT);
        resetTokens.put(email, entry);
        String mail = "To: " + str(user, "email") + "\nSubject: Your password reset code\n\nYour reset code is " + token
                + ". It is valid for one hour.";
        mails.add(mail);
        System.out.println("[backend] mail sent\n" + mail);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "A reset code has been emailed to " + str(user, "email"));
        return Reply.json(200, reply);
    }

    synchronized Reply resetPassword(String token, JsonObject body) {
        JsonObject b = unwrap(unwrap(body, "password_reset"), "user");
        if (token == null || token.isEmpty()) token = str(b, "token");
        JsonObject user = userByEmail(str(b, "email"));
        JsonObject entry = user == null ? null : resetTokens.get(str(user, "email").toLowerCase(Locale.ROOT));
        if (entry == null || token == null || !token.trim().equalsIgnoreCase(str(entry, "token"))
                || entry.get("expires").getAsLong() < System.currentTimeMillis()) {
            return Reply.error(422, "The reset code is invalid or has expired");
        }
        String problem = passwordProblem(b);
        if (problem != null) return Reply.error(422, problem);
        user.addProperty("_password", str(b, "password"));
        resetTokens.remove(str(user, "email").toLowerCase(Locale.ROOT));
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "Your password has been reset");
        return Reply.json(200, reply);
    }

    // ================================================================ events, themes, attendances, profiles

    synchronized Reply events(String search, String clusterOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject ev : events.values()) {
            if (search != null && !search.isEmpty() && !search.equals(str(ev, "_app"))) continue;
            if ("true".equals(clusterOnly) && arr(ev, "cluster_list").size() == 0) continue;
            out.add(eventJson(ev, null));
        }
        return Reply.ok("events", out);
    }

    synchronized Reply theme(String activationCode, String app) {
        JsonObject ev = eventByCode(activationCode);
        if (ev == null || (app != null && !app.equals(str(ev, "_app")))) return Reply.error(404, "Unknown activation code");
        return Reply.ok("theme", publicCopy(themes.get(num(ev, "id", 0))));
    }

    synchronized Reply updateAttendance(int uid, int id, JsonObject body) {
        JsonObject att = attendances.get(id);
        if (att == null || num(att, "_user_id", 0) != uid) return Reply.error(404, "Attendance not found");
        JsonObject a = unwrap(body, "attendance");
        copyKeys(a, att, "status", "push_address");
        return Reply.ok("attendance", attendanceJson(att));
    }

    synchronized Reply profiles(int uid) {
        JsonObject att = activeAttendance(users.get(uid));
        JsonArray out = new JsonArray();
        JsonObject p = att == null ? null : profileOf(att);
        if (p != null) out.add(profileJson(p, att));
        return Reply.ok("user_profiles", out);
    }

    /** Id 0 creates the attendance's profile (or updates it when it already has one). */
    synchronized Reply saveProfile(int uid, int id, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        JsonObject p = unwrap(body, "user_profile");
        JsonObject existing = profileOf(att);
        if (id != 0 && (existing == null || num(existing, "id", 0) != id)) return Reply.error(404, "Profile not found");
        if (!has(p, "nick_name") || str(p, "nick_name").isBlank()) return Reply.error(422, "Nickname can't be blank");
        JsonObject config = obj(themes.get(num(att, "_event_id", 0)), "challenge_profile_config");
        if (config != null) {
            for (Map.Entry<String, JsonElement> e : config.entrySet()) {
                JsonObject field = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : null;
                if (field == null || !bool(field, "required")) continue;
                if (!has(p, e.getKey()) || p.get(e.getKey()).getAsString().isBlank()) {
                    return Reply.error(422, (has(field, "hint") ? str(field, "hint") : e.getKey()) + " can't be blank");
                }
            }
        }
        JsonObject profile = existing;
        if (profile == null) {
            profile = new JsonObject();
            int pid = newId();
            profile.addProperty("id", pid);
            profile.addProperty("_attendance_id", num(att, "id", 0));
            profiles.put(pid, profile);
        }
        copyKeys(p, profile, PROFILE_KEYS);
        if ("purge".equals(str(p, "avatar"))) {
            avatars.remove(num(att, "id", 0));
        }
        return Reply.ok("user_profile", profileJson(profile, att));
    }

    synchronized Reply uploadAvatar(int uid, byte[] image) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        if (image == null || image.length == 0) return Reply.error(422, "The avatar image is missing");
        int attId = num(att, "id", 0);
        avatars.put(attId, image);
        avatarVersions.merge(attId, 1, Integer::sum);
        JsonObject reply = new JsonObject();
        reply.addProperty("avatar_url", avatarUrl(attId));
        return Reply.json(200, reply);
    }

    synchronized byte[] avatar(int attendanceId) {
        return avatars.get(attendanceId);
    }

    synchronized String page(String path) {
        return pages.get(path);
    }

    // ================================================================ steps

    private JsonObject storeBlock(int attId, JsonObject from) {
        long start = parseDate(str(from, "start"));
        String key = attId + ":" + start;
        JsonObject block = blocksByStart.get(key);
        if (block == null) {
            block = new JsonObject();
            int id = newId();
            block.addProperty("id", id);
            block.addProperty("_attendance_id", attId);
            block.addProperty("_start_ms", start);
            blocks.put(id, block);
            blocksByStart.put(key, block);
        }
        block.addProperty("start", fmt(start));
        copyKeys(from, block, "duration", "count", "source_ref", "is_boost");
        return block;
    }

    synchronized Reply uploadBlocks(int uid, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        JsonArray in = arr(body, "steps_block_collection");
        for (JsonElement e : in) {
            if (!has(e.getAsJsonObject(), "start")) return Reply.error(422, "Every steps block needs a start");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) out.add(publicCopy(storeBlock(num(att, "id", 0), e.getAsJsonObject())));
        return Reply.ok("steps_block_collections", out);
    }

    synchronized Reply uploadBlock(int uid, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        JsonObject b = unwrap(body, "steps_block");
        if (!has(b, "start")) return Reply.error(422, "Every steps block needs a start");
        return Reply.ok("steps_block", publicCopy(storeBlock(num(att, "id", 0), b)));
    }

    private static ZoneId zone(String timeZone) {
        return timeZone == null || timeZone.isEmpty() ? ZoneId.systemDefault() : TimeZone.getTimeZone(timeZone).toZoneId();
    }

    /** Blocks of the last `days` days (today included) in the time zone, all when days is null, or those since `from`. */
    synchronized Reply blocks(int uid, Integer days, String timeZone, String from) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        ZoneId zone = zone(timeZone);
        LocalDate first = days == null ? null : LocalDate.now(zone).minusDays(days - 1);
        long since = from == null ? Long.MIN_VALUE : parseDate(from);
        JsonArray out = new JsonArray();
        for (JsonObject b : blocksOf(att)) {
            long start = b.get("_start_ms").getAsLong();
            if (start < since) continue;
            if (first != null && localDay(start, zone).isBefore(first)) continue;
            out.add(publicCopy(b));
        }
        return Reply.ok("steps_blocks", out);
    }

    /** Per-day totals of the days before the last `daysAgo` days; each dated at the start of its day in the time zone. */
    synchronized Reply consolidations(int uid, Integer daysAgo, String timeZone) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        ZoneId zone = zone(timeZone);
        LocalDate cutoff = LocalDate.now(zone).minusDays(daysAgo == null ? 0 : daysAgo - 1);
        TreeMap<LocalDate, Long> perDay = new TreeMap<>();
        for (JsonObject b : blocksOf(att)) {
            LocalDate day = localDay(b.get("_start_ms").getAsLong(), zone);
            if (day.isBefore(cutoff)) perDay.merge(day, (long) num(b, "count", 0), Long::sum);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, Long> e : perDay.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("date", fmt(BackendJson.startOfDay(e.getKey(), zone)));
            c.addProperty("count", e.getValue());
            out.add(c);
        }
        return Reply.ok("steps_consolidations", out);
    }

    // ================================================================ tickets

    private JsonObject newTicket(JsonObject att, JsonObject code, String value, Integer booster, long grantTime) {
        JsonObject t = new JsonObject();
        int id = newId();
        t.addProperty("id", id);
        t.addProperty("ticket_code_id", num(code, "id", 0));
        t.addProperty("ticket_type", num(code, "ticket_code_type", 0));
        if (value != null) t.addProperty("value", value);
        if (booster != null) t.addProperty("booster", booster);
        t.addProperty("grant_time", fmt(grantTime));
        JsonObject config = obj(code, "config");
        if (config != null) t.add("config", render(config, att));
        t.addProperty("_attendance_id", num(att, "id", 0));
        tickets.put(id, t);
        return t;
    }

    synchronized Reply tickets(int uid) {
        JsonObject att = activeAttendance(users.get(uid));
        JsonArray out = new JsonArray();
        if (att != null) for (JsonObject t : ticketsOf(att)) out.add(publicCopy(t));
        return Reply.ok("tickets", out);
    }

    synchronized Reply createTicket(int uid, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        JsonObject t = unwrap(body, "ticket");
        JsonObject code = att == null ? null : codeById(eventOf(att), num(t, "ticket_code_id", 0));
        if (code == null) return Reply.error(404, "Ticket code not found");
        return grant(att, code, t);
    }

    private Reply grant(JsonObject att, JsonObject code, JsonObject t) {
        String value = str(t, "value");
        int codeId = num(code, "id", 0);
        int used = 0;
        for (JsonObject mine : ticketsOf(att)) {
            if (num(mine, "ticket_code_id", 0) != codeId) continue;
            used++;
            // a connection both attendees scanned is one ticket each
            if (num(code, "ticket_code_type", 0) == SOCIAL && value != null && value.equals(str(mine, "value"))) {
                return Reply.ok("ticket", publicCopy(mine));
            }
        }
        int max = num(code, "max", 0);
        if (max > 0 && used >= max) return Reply.error(404, "This bonus has already been granted the maximum number of times");
        JsonObject ticket = newTicket(att, code, value, has(t, "booster") ? Integer.valueOf(num(t, "booster", 0)) : null,
                has(t, "grant_time") ? parseDate(str(t, "grant_time")) : System.currentTimeMillis());
        if (num(t, "ticket_type", -1) >= 0) ticket.addProperty("ticket_type", num(t, "ticket_type", 0));
        if (obj(t, "config") != null) ticket.add("config", obj(t, "config").deepCopy());
        ticket.addProperty("details", str(code, "label"));
        if (num(code, "ticket_code_type", 0) == SOCIAL && value != null) {
            JsonObject peer = peerOf(att, value);
            if (peer != null) {
                ticket.addProperty("details", nickOf(peer));
                grantToPeer(peer, code, ticket, att);
            }
        }
        return Reply.ok("ticket", publicCopy(ticket));
    }

    /** The other attendee named by a connection value "<uuid>:<uuid>", in the same event. */
    private JsonObject peerOf(JsonObject att, String value) {
        for (String uuid : value.split(":")) {
            if (uuid.equals(str(att, "uuid"))) continue;
            for (JsonObject a : attendancesOf(eventOf(att))) if (uuid.equals(str(a, "uuid"))) return a;
        }
        return null;
    }

    /** The peer gets the same connection ticket (unless it has it) and hears of it over the websocket. */
    private void grantToPeer(JsonObject peer, JsonObject code, JsonObject ticket, JsonObject from) {
        for (JsonObject t : ticketsOf(peer)) {
            if (num(t, "ticket_code_id", 0) == num(code, "id", 0) && str(ticket, "value").equals(str(t, "value"))) return;
        }
        JsonObject theirs = newTicket(peer, code, str(ticket, "value"),
                has(ticket, "booster") ? Integer.valueOf(num(ticket, "booster", 0)) : null, System.currentTimeMillis());
        theirs.addProperty("details", nickOf(from));
        JsonObject user = userOf(peer);
        if (user != null && num(user, "_attendance_id", 0) == num(peer, "id", -1)) {
            JsonObject message = new JsonObject();
            message.addProperty("model", "ticket");
            message.addProperty("operation", "create");
            message.addProperty("model_id", num(theirs, "id", 0));
            sockets.toAttendanceChannel(num(user, "id", 0), message);
        }
    }

    // ================================================================ leaderboards and stats

    private static final class Entry {
        JsonObject att;
        long steps;
        String chrono;
    }

    /** Step boards rank by steps; run boards (tag no_steps) rank the attendees with a run time by that time. */
    private List<Entry> ranking(JsonObject ev) {
        boolean run = hasTag(ev, "no_steps");
        List<Entry> list = new ArrayList<>();
        for (JsonObject a : attendancesOf(ev)) {
            Entry e = new Entry();
            e.att = a;
            e.steps = stepsOf(a);
            e.chrono = chronoOf(a);
            if (!run || e.chrono != null) list.add(e);
        }
        if (run) list.sort(Comparator.comparing(e -> e.chrono));
        else list.sort((x, y) -> Long.compare(y.steps, x.steps));
        return list;
    }

    /** Rank with ties: equal values share the rank of the first of them. */
    private static int[] ranks(List<Entry> list, boolean run) {
        int[] r = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            boolean tie = i > 0 && (run ? list.get(i).chrono.equals(list.get(i - 1).chrono) : list.get(i).steps == list.get(i - 1).steps);
            r[i] = tie ? r[i - 1] : i + 1;
        }
        return r;
    }

    synchronized Reply rankings(String eventName) {
        JsonObject ev = eventByName(eventName);
        if (ev == null) return Reply.error(404, "Unknown challenge");
        List<Entry> list = ranking(ev);
        boolean run = hasTag(ev, "no_steps");
        int[] r = ranks(list, run);
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            Entry e = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("rank", r[i]);
            o.addProperty("country_code2", valueOf(e.att, "country_code2"));
            o.addProperty("nick_name", nickOf(e.att));
            if (run) o.addProperty("chrono", e.chrono);
            o.addProperty("step_count", e.steps);
            out.add(o);
        }
        return Reply.ok("rankings", out);
    }

    synchronized Reply groupRankings(String eventName) {
        JsonObject ev = eventByName(eventName);
        if (ev == null) return Reply.error(404, "Unknown challenge");
        Map<String, Long> groups = new LinkedHashMap<>();
        Map<String, Long> members = new LinkedHashMap<>();
        for (JsonObject a : attendancesOf(ev)) {
            String group = valueOf(a, "group");
            if (group != null) {
                groups.merge(group, stepsOf(a), Long::sum);
                members.merge(group, 1L, Long::sum);
            }
        }
        groups.replaceAll((group, sum) -> sum / members.get(group));
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(groups.entrySet());
        sorted.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < sorted.size(); i++) {
            JsonObject o = new JsonObject();
            boolean tie = i > 0 && sorted.get(i).getValue().equals(sorted.get(i - 1).getValue());
            o.addProperty("rank", tie ? out.get(i - 1).getAsJsonObject().get("rank").getAsInt() : i + 1);
            o.addProperty("name", sorted.get(i).getKey());
            o.addProperty("step_count", sorted.get(i).getValue());
            out.add(o);
        }
        return Reply.ok("group_rankings", out);
    }

    synchronized Reply stats(String eventName) {
        JsonObject ev = eventByName(eventName);
        if (ev == null) return Reply.error(404, "Unknown challenge");
        ZoneId zone = ZoneId.systemDefault();
        LocalDate yesterday = LocalDate.now(zone).minusDays(1);
        long stepThreshold = num(ev, "_step_threshold", 75000);
        long fundsThreshold = num(ev, "_funds_threshold", 50000);
        long total = 0;
        long ydayTotal = 0;
        int ydayWalkers = 0;
        int overThreshold = 0;
        long champSteps = 0;
        String champ = null;
        int runs = 0;
        for (JsonObject a : attendancesOf(ev)) {
            long steps = stepsOf(a);
            total += steps;
            if (steps >= stepThreshold) overThreshold++;
            long yday = 0;
            for (JsonObject b : blocksOf(a)) {
                if (localDay(b.get("_start_ms").getAsLong(), zone).equals(yesterday)) yday += num(b, "count", 0);
            }
            if (yday > 0) {
                ydayTotal += yday;
                ydayWalkers++;
            }
            if (yday > champSteps) {
                champSteps = yday;
                champ = nickOf(a);
            }
            for (JsonObject t : ticketsOf(a)) if (num(t, "ticket_type", -1) == VIRTUAL_RUN) runs++;
        }
        long now = System.currentTimeMillis();
        JsonObject stat = new JsonObject();
        stat.addProperty("id", num(ev, "id", 0));
        stat.addProperty("updated_at", fmt(now));
        // on run boards the app shows this number as the count of 5K entries
        stat.addProperty("totalsteps", hasTag(ev, "no_steps") ? runs : total);
        stat.addProperty("fundsraisedtowards50k", Math.min(fundsThreshold, total / num(ev, "_steps_per_dollar", 1000)));
        stat.addProperty("numparticipants75k", overThreshold);
        stat.addProperty("message", "Cumulative step leaders as of " + fmt(now));
        stat.addProperty("funds_threshold", fundsThreshold);
        stat.addProperty("step_threshold", stepThreshold);
        stat.add("event_start", ev.get("event_start"));
        stat.add("event_end", ev.get("event_end"));
        if (champ != null) stat.addProperty("ydaychamp", champ);
        stat.addProperty("ydayavg", ydayWalkers == 0 ? 0 : ydayTotal / ydayWalkers);
        return Reply.ok("stat", stat);
    }

    synchronized Reply personalStats(int uid) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        JsonObject stat = new JsonObject();
        JsonObject p = profileOf(att);
        if (p != null && has(p, "height") && has(p, "weight") && num(p, "height", 0) > 0) {
            double h = p.get("height").getAsDouble();
            double w = p.get("weight").getAsDouble();
            // metric: kg and cm; otherwise pounds and total inches
            double bmi = bool(p, "metric") ? w / Math.pow(h / 100.0, 2) : 703.0 * w / (h * h);
            stat.addProperty("bmi", Math.round(bmi * 10) / 10.0);
        }
        stat.addProperty("steps", stepsOf(att));
        stat.addProperty("tickets", ticketsOf(att).size());
        java.util.Set<LocalDate> days = new java.util.HashSet<>();
        for (JsonObject b : blocksOf(att)) days.add(localDay(b.get("_start_ms").getAsLong(), ZoneId.systemDefault()));
        stat.addProperty("active_days", days.size());
        JsonObject out = new JsonObject();
        out.addProperty("id", num(att, "id", 0));
        out.add("stat", stat);
        return Reply.ok("personal_stats", out);
    }

    synchronized Reply analyzeQr(int uid, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        String code = str(unwrap(body, "analyze_qr"), "code");
        if (att == null || !RANK_CODE.equals(code)) return Reply.error(404, "Unknown code");
        JsonObject ev = eventOf(att);
        List<Entry> list = ranking(ev);
        int[] r = ranks(list, hasTag(ev, "no_steps"));
        int rank = list.size() + 1;
        for (int i = 0; i < list.size(); i++) if (list.get(i).att == att) rank = r[i];
        JsonObject out = new JsonObject();
        out.addProperty("rank", rank);
        out.addProperty("total", stepsOf(att));
        out.addProperty("chrono", chronoOf(att));
        return Reply.ok("rank", out);
    }

    // ================================================================ messages

    private JsonObject storeMessage(String eventName, String text, int width, int height, long sentAt) {
        JsonObject m = new JsonObject();
        m.addProperty("text", text);
        m.addProperty("message_id", messages.size() + 1);
        m.addProperty("width", width);
        m.addProperty("height", height);
        m.addProperty("_event", eventName);
        m.addProperty("_sent_at", sentAt);
        messages.add(m);
        return m;
    }

    synchronized int postMessage(String eventName, String html, int width, int height) {
        JsonObject m = storeMessage(eventName, html, width, height, System.currentTimeMillis());
        sockets.toMessagesChannel(eventName, null, publicCopy(m));
        return num(m, "message_id", 0);
    }

    /** Sends the user again the messages of the event after the last one it has (or, with none, after received_at). */
    synchronized Reply replayMessages(int uid, JsonObject body) {
        JsonObject att = activeAttendance(users.get(uid));
        if (att == null) return Reply.error(404, "No active challenge");
        JsonObject b = unwrap(body, "message");
        String eventName = str(eventOf(att), "name");
        int lastId = num(b, "message_id", 0);
        long since = has(b, "received_at") ? parseDate(str(b, "received_at")) : Long.MIN_VALUE;
        int sent = 0;
        for (JsonObject m : messages) {
            if (!eventName.equals(str(m, "_event"))) continue;
            boolean missed = lastId > 0 ? num(m, "message_id", 0) > lastId : m.get("_sent_at").getAsLong() > since;
            if (missed) {
                sockets.toMessagesChannel(eventName, uid, publicCopy(m));
                sent++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("resent", sent);
        return Reply.json(200, reply);
    }

    synchronized Reply chatSession(int uid) {
        JsonObject user = users.get(uid);
        JsonObject att = activeAttendance(user);
        JsonObject c = new JsonObject();
        c.addProperty("chat_channel_url", base + "/chat/" + (att == null ? "none" : str(eventOf(att), "name")));
        c.addProperty("chat_user_id", String.valueOf(uid));
        c.addProperty("access_token", UUID.randomUUID().toString());
        c.addProperty("nick_name", att == null ? str(user, "nick_name") : nickOf(att));
        if (att != null && avatars.containsKey(num(att, "id", 0))) c.addProperty("avatar_url", avatarUrl(num(att, "id", 0)));
        return Reply.ok("chat_session", c);
    }

    // ================================================================ Fitbit (sign-in page and steps web API)

    /**
     * Fitbit's sign-in page for the implicit grant: the Fitbit account signed in on this machine (the first seeded user
     * with fitbit_daily_steps) authorizes the app, and the page redirects to redirect_uri with a token in the fragment.
     */
    synchronized Reply fitbitAuthorize(String redirectUri, String responseType) {
        // Only the implicit grant is served here, unlike Fitbit, which also offers the
        // authorization code grant (response_type=code). No client_id or scope is read and any
        // redirect_uri is accepted, whereas Fitbit checks the client and its registered redirect
        // URI before redirecting.
        if (redirectUri == null || !"token".equals(responseType)) return Reply.error(400, "Only the implicit grant is served");
        for (JsonObject user : users.values()) {
            if (!user.has("_fitbit_daily_steps")) continue;
            String token = UUID.randomUUID().toString().replace("-", "");
            fitbitTokens.put(token, num(user, "id", 0));
            return Reply.redirect(redirectUri + "#access_token=" + token + "&user_id=" + num(user, "id", 0)
                    + "&scope=activity&token_type=Bearer&expires_in=2592000");
        }
        return Reply.error(404, "No Fitbit account");
    }

    /** Fitbit's daily steps of the token's user from one day to another (yyyy-MM-dd): fitbit_daily_steps[i] = the day i+1 days ago. */
    synchronized Reply fitbitSteps(String authorization, String from, String to) {
        // A token handed out by fitbitAuthorize never expires in this stub, despite the expires_in
        // it announces, unlike Fitbit, which rejects an expired access token with 401.
        Integer uid = authorization == null ? null : fitbitTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (uid == null) return Reply.error(401, "invalid_token");
        JsonArray daily = arr(users.get(uid), "_fitbit_daily_steps");
        LocalDate today = LocalDate.now();
        JsonArray out = new JsonArray();
        for (LocalDate day = LocalDate.parse(from); !day.isAfter(LocalDate.parse(to)); day = day.plusDays(1)) {
            long ago = day.until(today, java.time.temporal.ChronoUnit.DAYS);
            JsonObject d = new JsonObject();
            d.addProperty("dateTime", day.toString());
            d.addProperty("value", String.valueOf(ago >= 1 && ago <= daily.size() ? daily.get((int) ago - 1).getAsInt() : 0));
            out.add(d);
        }
        return Reply.ok("activities-steps", out);
    }

    // ================================================================ in-process access for tests

    synchronized String lastResetToken(String email) {
        JsonObject entry = resetTokens.get(email.toLowerCase(Locale.ROOT));
        return entry == null ? null : str(entry, "token");
    }

    synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    synchronized JsonObject user(String email) {
        JsonObject user = userByEmail(email);
        return user == null ? null : userJson(user);
    }

    synchronized boolean passwordIs(String email, String password) {
        JsonObject user = userByEmail(email);
        return user != null && password.equals(str(user, "_password"));
    }

    synchronized byte[] avatarOf(String email) {
        JsonObject att = activeAttendance(userByEmail(email));
        return att == null ? null : avatars.get(num(att, "id", 0));
    }

    /** The scanner connects with the peer (as if it had scanned the peer's code); returns the peer's ticket id, 0 when they share no event with a connect code. */
    synchronized int connect(String scannerEmail, String peerEmail) {
        JsonObject mine = activeAttendance(userByEmail(scannerEmail));
        JsonObject theirs = activeAttendance(userByEmail(peerEmail));
        JsonObject code = null;
        for (JsonElement c : arr(eventOf(mine), "ticket_codes")) {
            if (num(c.getAsJsonObject(), "ticket_code_type", -1) == SOCIAL) code = c.getAsJsonObject();
        }
        if (code == null || theirs == null || num(theirs, "_event_id", 0) != num(mine, "_event_id", -1)) return 0;
        String a = str(mine, "uuid");
        String b = str(theirs, "uuid");
        JsonObject t = new JsonObject();
        t.addProperty("value", a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a);
        grant(mine, code, t);
        int id = 0;
        for (JsonObject x : ticketsOf(theirs)) if (str(t, "value").equals(str(x, "value"))) id = num(x, "id", 0);
        return id;
    }

    /** Moves the theme's updated_at to now, as an edit on the server would. */
    synchronized void touchTheme(String activationCode) {
        JsonObject ev = eventByCode(activationCode);
        themes.get(num(ev, "id", 0)).addProperty("updated_at", fmt(System.currentTimeMillis()));
    }
}
