package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the epd platform's customer-service servers (data under stubs/server/data/epd/cs):
 * the role lookup (the member's role on a game server, from roles.json), and the questions kept
 * per member: asking one (cs_create), the member's list (cs_getList), a question's thread
 * (cs_getDetailById) and a player's reply (csreply_create). Requests that change or list a
 * member's questions must carry that member's signature. No staff exists: a test's own call to
 * {@link #staffReply} answers a question.
 */
public class CsServer {

    private static StandInServer server;
    private static final List<JsonObject> questions = new ArrayList<>();
    private static JsonObject roles;
    private static int nextId;

    public static void register(StandInServer s) {
        server = s;
        reset();
        s.handle("/epd/game/gameServerRole_findGameServerRole.shtml", CsServer::role);
        s.handle("/epd/platform/cs_create.shtml", CsServer::create);
        s.handle("/epd/platform/cs_getList.shtml", CsServer::list);
        s.handle("/epd/platform/cs_getDetailById.shtml", CsServer::detail);
        s.handle("/epd/platform/csreply_create.shtml", CsServer::reply);
    }

    /** Forgets every question and reads the roles again. */
    public static synchronized void reset() {
        questions.clear();
        nextId = 1;
        roles = server.json("epd/cs/roles.json").getAsJsonObject();
    }

    /** A staff member answers the member's latest question; an empty nickname or icon stays empty. */
    public static synchronized void staffReply(String uid, String csNickname, String csIcon, String content, String img) {
        JsonObject question = null;
        for (JsonObject q : questions) {
            if (q.get("uid").getAsString().equals(uid)) {
                question = q;
            }
        }
        if (question == null) {
            throw new IllegalStateException("no question of " + uid);
        }
        JsonObject row = row("cs", content, img);
        row.addProperty("csNickname", csNickname);
        row.addProperty("csIcon", csIcon);
        question.getAsJsonArray("rows").add(row);
    }

    private static StandInServer.Reply answer(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return StandInServer.Reply.json(reply.toString());
    }

    private static boolean signed(StandInServer.Request r, String uidKey) {
        return EpdServer.signedMember(r.param(uidKey), r.param("gameCode"), r.param("timestamp"), r.param("sign"));
    }

    private static JsonObject row(String role, String content, String img) {
        JsonObject row = new JsonObject();
        row.addProperty("replyRole", role);
        row.addProperty("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.addProperty("content", content);
        row.addProperty("img", img);
        row.addProperty("csNickname", "");
        row.addProperty("csIcon", "");
        return row;
    }

    /** The member's question with the id (tgppid) in the game, or null. */
    private static JsonObject question(StandInServer.Request r) {
        for (JsonObject q : questions) {
            if (String.valueOf(q.get("id").getAsInt()).equals(r.param("tgppid"))
                    && q.get("uid").getAsString().equals(r.param("uid"))
                    && q.get("gameCode").getAsString().equals(r.param("gameCode"))) {
                return q;
            }
        }
        return null;
    }

    private static synchronized StandInServer.Reply role(StandInServer.Request r) {
        if (!signed(r, "userid")) {
            return answer("1001", "签名错误");
        }
        JsonElement game = roles.get(r.param("gameCode"));
        JsonObject gameServer = game == null ? null : game.getAsJsonObject().getAsJsonObject(r.param("serverCode"));
        JsonElement role = gameServer == null ? null : gameServer.getAsJsonObject("roles").get(r.param("userid"));
        if (role == null) {
            return answer("1002", "该服务器上没有您的角色");
        }
        JsonObject reply = role.getAsJsonObject().deepCopy();
        reply.addProperty("code", "1000");
        reply.addProperty("message", "success");
        reply.addProperty("serverCode", r.param("serverCode"));
        reply.addProperty("serverName", gameServer.get("serverName").getAsString());
        return StandInServer.Reply.json(reply.toString());
    }

    private static synchronized StandInServer.Reply create(StandInServer.Request r) {
        if (!signed(r, "uid")) {
            return answer("1001", "签名错误");
        }
        if (r.param("questionType").isEmpty()) {
            return answer("1003", "请选择问题类型");
        }
        if (r.param("title").trim().isEmpty()) {
            return answer("1003", "请填写问题标题");
        }
        if (r.param("content").trim().isEmpty()) {
            return answer("1003", "请描述您的问题");
        }
        JsonObject question = new JsonObject();
        question.addProperty("id", nextId++);
        for (String key : new String[]{"uid", "gameCode", "questionType", "title", "serverCode", "roleId"}) {
            question.addProperty(key, r.param(key));
        }
        JsonArray rows = new JsonArray();
        rows.add(row("player", r.param("content"), r.param("filePath")));
        question.addProperty("createTime", rows.get(0).getAsJsonObject().get("replyTime").getAsString());
        question.add("rows", rows);
        questions.add(question);
        return answer("1000", "提交成功，客服会尽快回复您");
    }

    private static synchronized StandInServer.Reply list(StandInServer.Request r) {
        if (!signed(r, "uid")) {
            return answer("1001", "签名错误");
        }
        JsonArray result = new JsonArray();
        for (int i = questions.size() - 1; i >= 0; i--) {
            JsonObject q = questions.get(i);
            if (q.get("uid").getAsString().equals(r.param("uid")) && q.get("gameCode").getAsString().equals(r.param("gameCode"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "questionType", "title", "createTime"}) {
                    item.add(key, q.get(key));
                }
                result.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.add("result", result);
        return StandInServer.Reply.json(reply.toString());
    }

    private static synchronized StandInServer.Reply detail(StandInServer.Request r) {
        JsonObject question = question(r);
        if (question == null) {
            return answer("1004", "问题不存在");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.add("result", question.get("rows").deepCopy());
        return StandInServer.Reply.json(reply.toString());
    }

    private static synchronized StandInServer.Reply reply(StandInServer.Request r) {
        if (!signed(r, "uid")) {
            return answer("1001", "签名错误");
        }
        JsonObject question = question(r);
        if (question == null) {
            return answer("1004", "问题不存在");
        }
        if (r.param("replyContent").trim().isEmpty() && r.param("filePath").isEmpty()) {
            return answer("1005", "请输入回复内容");
        }
        question.getAsJsonArray("rows").add(row(r.param("isPlayer"), r.param("replyContent"), r.param("filePath")));
        return answer("1000", "回复成功");
    }
}
