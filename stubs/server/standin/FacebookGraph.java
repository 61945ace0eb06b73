package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Facebook Graph, under /facebook/ (the app's facebook_graph_url): "login" gives the
 * local stand-in account a token with the permissions asked for; "me" and "me/friends" answer the
 * token's user with the fields asked for, the friends a page at a time with paging.next. Users and
 * friends are seeded from data/facebook/graph.json.
 */
public class FacebookGraph {

    private static final Gson GSON = new Gson();
    private static final Map<String, Map.Entry<String, Set<String>>> TOKENS = new HashMap<>();
    private static JsonObject graph;

    static void register(StandInServer server) {
        graph = server.json("facebook/graph.json").getAsJsonObject();
        server.handle("/facebook/", FacebookGraph::handle);
    }

    static synchronized StandInServer.Reply handle(StandInServer.Request request) {
        String path = request.path.substring("/facebook/".length());
        // Graph has no login path: real tokens come from Facebook Login, where a user may decline
        // permissions, but here every login gets the seeded account and every permission it asked
        // for.
        if (path.equals("login")) {
            String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
            Set<String> permissions = new LinkedHashSet<>(Arrays.asList(request.param("scope").split(",")));
            permissions.remove("");
            String account = graph.get("account").getAsString();
            TOKENS.put(token, Map.entry(account, permissions));
            return RsdkServer.reply("access_token", token, "user_id", account, "expires_in", 5184000,
                    "permissions", permissions);
        }
        Map.Entry<String, Set<String>> token = TOKENS.get(request.param("access_token"));
        if (token == null) {
            return error(190, "Invalid OAuth access token.");
        }
        List<String> fields = Arrays.asList(request.param("fields").isEmpty() ? new String[]{"id", "name"}
                : request.param("fields").split(","));
        for (String field : fields) {
            // A real User node has more fields, such as first_name or email, and Graph's message
            // for an unknown field ends with the node type, as in "on node type (User)"; this stub
            // rejects every other field and leaves the node type out.
            if (!Arrays.asList("id", "name", "picture", "installed").contains(field)) {
                return error(100, "(#100) Tried accessing nonexisting field (" + field + ")");
            }
        }
        if (path.equals("me")) {
            return StandInServer.Reply.json(GSON.toJson(user(token.getKey(), fields)));
        }
        if (path.equals("me/friends")) {
            return friends(request, token, fields);
        }
        return error(803, "(#803) Unknown path " + path);
    }

    /** One page: "limit" friends (the seeded page size by default) after the "after" cursor. */
    private static StandInServer.Reply friends(StandInServer.Request request, Map.Entry<String, Set<String>> token,
                                               List<String> fields) {
        JsonArray friends = token.getValue().contains("user_friends")
                ? users().getAsJsonObject(token.getKey()).getAsJsonArray("friends") : new JsonArray();
        int limit = request.param("limit").isEmpty() ? graph.get("pageSize").getAsInt()
                : Integer.parseInt(request.param("limit"));
        int start = 0;
        while (!request.param("after").isEmpty() && start < friends.size()
                && !friends.get(start++).getAsString().equals(request.param("after"))) {
            // skips up to and past the cursor's friend
        }
        JsonObject page = new JsonObject();
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(start + limit, friends.size()); i++) {
            data.add(user(friends.get(i).getAsString(), fields));
        }
        page.add("data", data);
        if (data.size() > 0) {
            JsonObject paging = new JsonObject();
            JsonObject cursors = new JsonObject();
            String last = data.get(data.size() - 1).getAsJsonObject().get("id").getAsString();
            cursors.addProperty("before", data.get(0).getAsJsonObject().get("id").getAsString());
            cursors.addProperty("after", last);
            paging.add("cursors", cursors);
            if (start + limit < friends.size()) {
                paging.addProperty("next", StandInServer.BASE + "/facebook/me/friends?access_token="
                        + request.param("access_token") + "&fields=" + URLEncoder.encode(String.join(",", fields),
                        StandardCharsets.UTF_8) + "&limit=" + limit + "&after=" + last);
            }
            page.add("paging", paging);
        }
        return StandInServer.Reply.json(GSON.toJson(page));
    }

    /** The user with the fields asked for; the id always, "installed" only when true, as Graph does. */
    private static JsonObject user(String id, List<String> fields) {
        JsonObject seeded = users().getAsJsonObject(id);
        JsonObject user = new JsonObject();
        for (String field : fields) {
            if (field.equals("picture")) {
                // Graph's picture data also carries height and width, which this stub leaves out.
                JsonObject data = new JsonObject();
                data.addProperty("is_silhouette", false);
                data.add("url", seeded.get("picture"));
                JsonObject picture = new JsonObject();
                picture.add("data", data);
                user.add("picture", picture);
            } else if (field.equals("name") || field.equals("installed") && seeded.has("installed")) {
                user.add(field, seeded.get(field));
            }
        }
        user.addProperty("id", id);
        return user;
    }

    private static JsonObject users() {
        return graph.getAsJsonObject("users");
    }

    private static StandInServer.Reply error(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        error.put("type", "OAuthException");
        error.put("code", code);
        byte[] body = GSON.toJson(Map.of("error", error)).getBytes(StandardCharsets.UTF_8);
        return new StandInServer.Reply(400, "application/json; charset=utf-8", body);
    }
}
