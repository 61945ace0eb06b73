package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the epd platform's shared services (data under stubs/server/data/epd):
 * the image upload (image_uploadByChar.shtml under the image base /epd/img/: a signed member's
 * hex-encoded image is stored and its URL answered; the stored images are served under
 * /epd/img/<group>/<name>.<suffix>) and the area list (area/listHotAndAllArea.shtml: the
 * parts of areas.json the request's "type" names, e.g. "area" for the hot and all areas).
 */
public class EpdCommonServer {

    private static StandInServer server;
    private static final Map<String, byte[]> images = new HashMap<>();

    public static void register(StandInServer s) {
        server = s;
        s.handle("/epd/img/", EpdCommonServer::image);
        s.handle("/epd/platform/area/listHotAndAllArea.shtml", EpdCommonServer::areas);
    }

    private static synchronized StandInServer.Reply image(StandInServer.Request r) {
        if (!r.path.endsWith("/image_uploadByChar.shtml")) {
            byte[] image = images.get(r.path);
            return image == null ? new StandInServer.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : new StandInServer.Reply(200, "image/jpeg", image);
        }
        if (!EpdServer.signedMember(r.param("userid"), r.param("gameCode"), r.param("timestamp"), r.param("signature"))) {
            return StandInServer.Reply.json("{\"code\":\"1001\",\"message\":\"signature error\"}");
        }
        String hex = r.param("imgStr");
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+") || r.param("imgName").isEmpty()) {
            return StandInServer.Reply.json("{\"code\":\"1002\",\"message\":\"no image\"}");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        String path = "/epd/img/" + r.param("group") + "/" + r.param("imgName") + "." + r.param("suffix");
        images.put(path, bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.addProperty("imgUrl", StandInServer.BASE + path);
        return StandInServer.Reply.json(reply.toString());
    }

    private static StandInServer.Reply areas(StandInServer.Request r) throws IOException {
        JsonObject all = server.json("epd/areas.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        for (String type : r.param("type").split(",")) {
            JsonElement part = all.get(type.trim());
            if (part != null) {
                data.add(type.trim(), part);
            }
        }
        JsonObject reply = new JsonObject();
        if (data.size() == 0) {
            reply.addProperty("code", "e1001");
            reply.addProperty("message", "unknown type");
        } else {
            reply.addProperty("code", "e1000");
            reply.addProperty("message", "success");
            reply.add("data", data);
        }
        return StandInServer.Reply.json(reply.toString());
    }
}
