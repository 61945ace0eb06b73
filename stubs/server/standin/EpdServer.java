package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the epd platform's servers and CDN (data under stubs/server/data/epd):
 * the CDN files (/epd/cdn/, plain data files; /epd/server/ is the fallback copy of the version and
 * domain files), the float-button switch per game, member info per uid (a new uid becomes a new
 * member), the store page (checks the store signature) and the platform event log.
 */
public class EpdServer {

    private static StandInServer server;
    private static final Map<String, JsonObject> floatButtons = new HashMap<>();
    private static final Map<String, JsonObject> members = new HashMap<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static String storeKey;

    public static void register(StandInServer s) {
        server = s;
        reset();
        s.handle("/epd/server/", r -> s.file(new StandInServer.Request(
                r.path.replaceFirst("^/epd/server/", "/epd/cdn/"), r.method, r.params, r.body, r.contentType)));
        s.handle("/epd/game/game_openFloatButton.shtml", EpdServer::floatButton);
        s.handle("/epd/platform/member_getMemberInfo.shtml", EpdServer::memberInfo);
        s.handle("/epd/pay/payForward_toPayByPlatform.shtml", EpdServer::store);
        s.handle("/epd/log/event_upload.shtml", EpdServer::event);
    }

    /** Seeds the state again from the data files. */
    public static synchronized void reset() {
        floatButtons.clear();
        members.clear();
        events.clear();
        for (Map.Entry<String, JsonElement> e : read("floatButton.json").getAsJsonObject().entrySet()) {
            floatButtons.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : read("members.json").getAsJsonObject().entrySet()) {
            members.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        try {
            storeKey = new String(Files.readAllBytes(server.data("epd/store_key.txt").toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the switch code a game's float-button request answers ("1" = on). */
    public static synchronized void setFloatButtonCode(String gameCode, String code) {
        floatButtons.computeIfAbsent(gameCode, k -> new JsonObject()).addProperty("code", code);
    }

    /** The platform events posted so far, each its form fields. */
    public static synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public static synchronized JsonObject member(String uid) {
        return members.get(uid);
    }

    /** The member whose account name (an efun name, or a third-party login's id) it is, or null. */
    public static synchronized JsonObject memberByAccount(String accountName) {
        for (JsonObject member : members.values()) {
            if (member.has("accountName") && accountName.equals(member.get("accountName").getAsString())) {
                return member;
            }
        }
        return null;
    }

    /** Whether the sign is the one member info gave this member for the game and timestamp. */
    static synchronized boolean signedMember(String uid, String gameCode, String timestamp, String sign) {
        return members.containsKey(uid) && md5(uid + gameCode + timestamp + storeKey).equals(sign);
    }

    private static JsonElement read(String name) {
        return server.json("epd/" + name);
    }

    private static synchronized StandInServer.Reply floatButton(StandInServer.Request r) {
        JsonObject reply = floatButtons.get(r.param("gameCode"));
        if (reply == null) {
            reply = new JsonObject();
            reply.addProperty("code", "0");
            reply.addProperty("message", "unknown game");
        }
        return StandInServer.Reply.json(reply.toString());
    }

    private static synchronized StandInServer.Reply memberInfo(StandInServer.Request r) {
        String uid = r.param("uid");
        if (uid.isEmpty()) {
            return StandInServer.Reply.json("{\"code\":\"1001\",\"message\":\"uid is empty\"}");
        }
        JsonObject member = members.get(uid);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("username", "");
            member.addProperty("icon", "");
            member.addProperty("accountName", "");
            member.addProperty("email", "");
            member.addProperty("goldValue", "0");
            member.addProperty("memberLevel", "1");
            member.addProperty("currentExp", 0);
            member.addProperty("levelupExp", 100);
            members.put(uid, member);
        }
        JsonObject reply = member.deepCopy();
        String timestamp = String.valueOf(System.currentTimeMillis());
        reply.addProperty("uid", uid);
        reply.addProperty("timestamp", timestamp);
        reply.addProperty("sign", md5(uid + r.param("gameCode") + timestamp + storeKey));
        reply.addProperty("gameCode", r.param("gameCode"));
        reply.addProperty("language", r.param("language"));
        reply.addProperty("packageVersion", r.param("packageVersion"));
        return StandInServer.Reply.json(reply.toString());
    }

    /** The store page for a role, when the signature (PlatformContext.setStoreAddress) holds. */
    private static StandInServer.Reply store(StandInServer.Request r) {
        String expected = md5(r.param("gameCode") + r.param("serverCode") + r.param("efunLevel") + r.param("creditId")
                + r.param("uid") + r.param("payFrom") + r.param("timestamp") + storeKey);
        if (!expected.equals(r.param("sign"))) {
            return new StandInServer.Reply(403, "text/html; charset=utf-8",
                    "<html><body><h1>签名错误</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><body><h1>储值</h1><p>uid " + r.param("uid") + "</p><p>server " + r.param("serverCode")
                + "</p><p>role " + r.param("roleId") + "</p></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StandInServer.Reply event(StandInServer.Request r) {
        if (r.param("eventName").isEmpty()) {
            return StandInServer.Reply.json("{\"code\":\"1001\",\"message\":\"eventName is empty\"}");
        }
        events.add(new HashMap<>(r.params));
        return StandInServer.Reply.json("{\"code\":\"1000\"}");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
