// Stand-in for the app's server: JSON, date and multipart helpers shared by BackendServer and BackendState.
package com.solrodor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendJson {
    private BackendJson() {}

    /** Dates are written the way the app writes them: UTC with milliseconds and a literal Z. */
    private static final DateTimeFormatter OUT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Seed dates relative to the present: "now", "today", "today-7d", "now+2h", "today+30d". */
    private static final Pattern RELATIVE = Pattern.compile("^(now|today)(?:([+-]\\d+)([dhm]))?$");

    /** One HTTP answer: a status, a body and the cookies to set. */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();
        String location;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(String key, JsonElement value) {
            JsonObject o = new JsonObject();
            o.add(key, value);
            return json(200, o);
        }

        static Reply error(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(code, o);
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain; charset=utf-8", new byte[0]);
            reply.location = location;
            return reply;
        }

        Reply cookie(String cookie) {
            cookies.add(cookie);
            return this;
        }
    }

    // ---------------------------------------------------------------- dates

    static String fmt(long millis) {
        return OUT.format(Instant.ofEpochMilli(millis));
    }

    /** Reads the app's dates (with or without milliseconds, Z or numeric offsets), Date.toString() and seed-relative forms. */
    static long parseDate(String s) {
        s = s.trim();
        Matcher m = RELATIVE.matcher(s);
        if (m.matches()) {
            long base = m.group(1).equals("now") ? System.currentTimeMillis()
                    : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (m.group(2) == null) return base;
            long n = Long.parseLong(m.group(2));
            long unit = m.group(3).equals("d") ? 86_400_000L : m.group(3).equals("h") ? 3_600_000L : 60_000L;
            return base + n * unit;
        }
        if (s.length() > 10 && Character.isDigit(s.charAt(0))) {
            String iso = s.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
            try {
                return OffsetDateTime.parse(iso, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                return LocalDateTime.parse(iso, DateTimeFormatter.ISO_LOCAL_DATE_TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
            }
        }
        try {
            // java.util.Date.toString(), which Retrofit puts in query strings
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Unreadable date " + s);
        }
    }

    /** The date of the given value, normalised to the written form; null stays null. */
    static JsonElement normDate(JsonElement e) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        return new JsonPrimitive(fmt(parseDate(e.getAsString())));
    }

    static long startOfDay(LocalDate day, ZoneId zone) {
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    static LocalDate localDay(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    // ---------------------------------------------------------------- JSON access

    static JsonObject parseObject(String body) {
        if (body == null || body.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key, int dflt) {
        if (!has(o, key)) return dflt;
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return has(o, key) && o.get(key).getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        return has(o, key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The body object under key ({"user": {...}}), or the body itself when it is not wrapped. */
    static JsonObject unwrap(JsonObject body, String key) {
        JsonObject inner = obj(body, key);
        return inner != null ? inner : body;
    }

    /** A deep copy without the server's own keys (those starting with "_"). */
    static JsonObject publicCopy(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            copy.add(e.getKey(), publicCopy(e.getValue()));
        }
        return copy;
    }

    private static JsonElement publicCopy(JsonElement e) {
        if (e.isJsonObject()) return publicCopy(e.getAsJsonObject());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(publicCopy(x));
            return a;
        }
        return e;
    }

    /** Copies the listed keys that the request carries (nulls included: they clear the value). */
    static void copyKeys(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.add(k, from.get(k).deepCopy());
        }
    }

    /** Replaces "{base}" in every string of a seed tree with the server's own URL. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withBase(x, base));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), withBase(x.getValue(), base));
            return o;
        }
        return e;
    }

    // ---------------------------------------------------------------- multipart/form-data

    /** The bytes of the part with the given name, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return null;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length + 2; // past the delimiter and its CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"" + name + "\"")) {
                int from = headEnd + 4;
                int to = next - 2; // the CRLF before the next delimiter
                byte[] part = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, part, 0, part.length);
                return part;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
