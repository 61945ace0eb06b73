package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the epd platform's personal-centre services (data under stubs/server/data/epd/person):
 * the avatar, the interaction messages (the unread count, pages of them), the member's details and
 * their completion reward, the phone and email verification (the code the server "sends" is kept:
 * a test reads it with lastCode, nothing is delivered) with the phone gift, and a third-party
 * login's upgrade to an efun account (name check, phone code, bind). Member-level results (icon,
 * phone state, email, nickname, bound account, claimed phone gift) are written into EpdServer's
 * member, so later member info shows them.
 */
public class PersonServer {

    private static final String OK = "1000";
    private static StandInServer server;
    private static final Random random = new Random();
    /** Per uid: the member's details (memberdetails_get). */
    private static final Map<String, JsonObject> details = new HashMap<>();
    /** Per uid: the interaction messages, newest first. */
    private static final Map<String, JsonArray> messages = new HashMap<>();
    /** The last code sent to a phone ("areaCode-number") or an email address. */
    private static final Map<String, String> codes = new HashMap<>();
    /** Members whose bound address proved itself (user_verifyEmail) for a change. */
    private static final Set<String> oldMailVerified = new HashSet<>();
    private static JsonObject gifts;

    public static void register(StandInServer s) {
        server = s;
        reset();
        String p = "/epd/platform/";
        handle(s, p + "member_updateIcon.shtml", PersonServer::updateIcon);
        handle(s, p + "msg_getUnreadInteractMsgCount.shtml", PersonServer::unread);
        handle(s, p + "msg_getInteractMsgPage.shtml", PersonServer::messagePage);
        handle(s, p + "memberdetails_get.shtml", r -> reply(OK, "", "result", details(r.param("uid"))));
        handle(s, p + "memberdetails_update.shtml", PersonServer::updateDetails);
        handle(s, p + "memberdetails_phoneBindState.shtml", PersonServer::giftState);
        handle(s, p + "gift_getGift.shtml", PersonServer::claimGift);
        handle(s, p + "user_sendVcodeToPhone.shtml", PersonServer::phoneCode);
        handle(s, p + "user_bindPhone.shtml", PersonServer::bindPhone);
        handle(s, p + "user_sendVcodeToEmail.shtml", PersonServer::mailCode);
        handle(s, p + "user_bindEmailByVcode.shtml", PersonServer::bindMail);
        handle(s, p + "user_verifyEmail.shtml", PersonServer::verifyOldMail);
        handle(s, "/epd/login/assist_loadCode.shtml", PersonServer::accountPhoneCode);
        handle(s, "/epd/login/standard_checkLoginName.shtml", PersonServer::checkLoginName);
        handle(s, "/epd/login/third_accountBind.shtml", PersonServer::bindAccount);
    }

    /** Seeds the state again (the members themselves are EpdServer's: EpdServer.reset()). */
    public static synchronized void reset() {
        details.clear();
        messages.clear();
        codes.clear();
        oldMailVerified.clear();
        for (Map.Entry<String, JsonElement> e : read("messages.json").getAsJsonObject().entrySet()) {
            messages.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        gifts = read("gifts.json").getAsJsonObject();
    }

    /** The last verification code sent to the phone ("areaCode-number") or email address, or null. */
    public static synchronized String lastCode(String to) {
        return codes.get(to);
    }

    /** A field of the member as member info answers it next ("" when absent). */
    public static String memberField(String uid, String key) {
        synchronized (EpdServer.class) {
            return text(EpdServer.member(uid), key);
        }
    }

    private static JsonElement read(String name) {
        return server.json("epd/person/" + name);
    }

    /** Every answer is made under EpdServer's lock: the members are its objects. */
    private static void handle(StandInServer s, String path, StandInServer.Handler handler) {
        s.handle(path, r -> {
            synchronized (EpdServer.class) {
                synchronized (PersonServer.class) {
                    if (!path.startsWith("/epd/login/") && EpdServer.member(r.param("uid")) == null) {
                        return reply("1001", "会员不存在", null, null);
                    }
                    return handler.handle(r);
                }
            }
        });
    }

    private static StandInServer.Reply reply(String code, String message, String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (key != null) {
            reply.add(key, value);
        }
        return StandInServer.Reply.json(reply.toString());
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String newCode(String to) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(to, code);
        return code;
    }

    /** Whether the code is the last one sent there; a right code is used up. */
    private static boolean useCode(String to, String code) {
        if (code.isEmpty() || !code.equals(codes.get(to))) {
            return false;
        }
        codes.remove(to);
        return true;
    }

    private static StandInServer.Reply updateIcon(StandInServer.Request r) {
        if (!r.param("icon").startsWith("http")) {
            return reply("1002", "头像地址无效", null, null);
        }
        EpdServer.member(r.param("uid")).addProperty("icon", r.param("icon"));
        return reply(OK, "头像已更新", null, null);
    }

    private static JsonArray messages(String uid) {
        return messages.computeIfAbsent(uid, k -> new JsonArray());
    }

    private static StandInServer.Reply unread(StandInServer.Request r) {
        int unread = 0;
        for (JsonElement m : messages(r.param("uid"))) {
            unread += m.getAsJsonObject().get("isRead").getAsBoolean() ? 0 : 1;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.addProperty("result", unread);
        return StandInServer.Reply.json(reply.toString());
    }

    /** Page currentPage (1 first; 0 is page 1 too) of pageSize messages. */
    private static StandInServer.Reply messagePage(StandInServer.Request r) {
        JsonArray all = messages(r.param("uid"));
        int size = Math.max(1, Integer.parseInt(r.param("pageSize").isEmpty() ? "10" : r.param("pageSize")));
        int page = Math.max(1, Integer.parseInt(r.param("currentPage").isEmpty() ? "1" : r.param("currentPage")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalPage", (all.size() + size - 1) / size);
        result.addProperty("pageIndex", page);
        result.add("result", items);
        return reply(OK, "", "result", result);
    }

    private static JsonObject details(String uid) {
        return details.computeIfAbsent(uid, k -> {
            JsonObject d = new JsonObject();
            for (String key : new String[]{"sex", "birthdayStr", "area", "profession", "favoriteGames", "address"}) {
                d.addProperty(key, "");
            }
            d.addProperty("username", text(EpdServer.member(uid), "username"));
            d.addProperty("isGetAward", false);
            d.addProperty("isFinished", false);
            return d;
        });
    }

    private static StandInServer.Reply updateDetails(StandInServer.Request r) {
        String games = r.param("favoriteGames");
        int count = games.isEmpty() ? 0 : games.split(",").length;
        if (count > 3) {
            return reply("1002", "最多选择3个游戏类型", null, null);
        }
        if (!r.param("birthday").isEmpty() && !r.param("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return reply("1003", "生日格式不正确", null, null);
        }
        String uid = r.param("uid");
        JsonObject d = details(uid);
        String[][] fields = {{"username", "username"}, {"sex", "sex"}, {"birthday", "birthdayStr"}, {"area", "area"},
                {"profession", "profession"}, {"favoriteGames", "favoriteGames"}, {"address", "address"}};
        for (String[] f : fields) {
            d.addProperty(f[1], r.param(f[0]));
        }
        boolean finished = true;
        for (String key : new String[]{"username", "sex", "birthdayStr", "area", "profession", "favoriteGames", "address"}) {
            finished &= !text(d, key).isEmpty();
        }
        d.addProperty("isFinished", finished);
        JsonObject member = EpdServer.member(uid);
        for (String key : new String[]{"username", "sex", "area", "address"}) {
            member.addProperty(key, r.param(key));
        }
        return reply(OK, "保存成功", "result", d);
    }

    private static StandInServer.Reply giftState(StandInServer.Request r) {
        if (!gifts.has(r.param("goodsType"))) {
            return reply("1002", "没有这种礼包", null, null);
        }
        JsonObject member = EpdServer.member(r.param("uid"));
        JsonObject result = new JsonObject();
        result.addProperty("awardContext", text(gifts, r.param("goodsType")));
        result.addProperty("isAuthPhone", "1".equals(text(member, "isAuthPhone")) ? "1" : "0");
        result.addProperty("phone", text(member, "phone"));
        return reply(OK, "", "result", result);
    }

    private static StandInServer.Reply claimGift(StandInServer.Request r) {
        String uid = r.param("uid");
        JsonObject member = EpdServer.member(uid);
        if ("bindPhone".equals(r.param("goodsType"))) {
            if (!"1".equals(text(member, "isAuthPhone"))) {
                return reply("1002", "请先验证手机", null, null);
            }
            if (member.has("isGetBindPhoneGift") && member.get("isGetBindPhoneGift").getAsBoolean()) {
                return reply("1003", "礼包已领取", null, null);
            }
            member.addProperty("isGetBindPhoneGift", true);
        } else if ("COMPINFO".equals(r.param("goodsType"))) {
            JsonObject d = details(uid);
            if (!d.get("isFinished").getAsBoolean()) {
                return reply("1002", "请先完善资料", null, null);
            }
            if (d.get("isGetAward").getAsBoolean()) {
                return reply("1003", "礼包已领取", null, null);
            }
            d.addProperty("isGetAward", true);
        } else {
            return reply("1004", "没有这种礼包", null, null);
        }
        return reply(OK, "领取成功：" + text(gifts, r.param("goodsType")), null, null);
    }

    /** Whether the national number fits the pattern of an area with the code (areas.json). */
    private static boolean phoneFits(String areaCode, String phone) throws IOException {
        JsonObject areas = server.json("epd/areas.json").getAsJsonObject().getAsJsonObject("area");
        for (JsonElement a : areas.getAsJsonArray("all")) {
            JsonObject area = a.getAsJsonObject();
            if (areaCode.equals(text(area, "areaCode")) && phone.matches(text(area, "pattern"))) {
                return true;
            }
        }
        return false;
    }

    private static StandInServer.Reply phoneCode(StandInServer.Request r) throws IOException {
        if (!phoneFits(r.param("areaCode"), r.param("phone"))) {
            return reply("1002", "手机号码格式不正确", null, null);
        }
        newCode(r.param("areaCode") + "-" + r.param("phone"));
        return reply(OK, "验证码已发送", null, null);
    }

    private static StandInServer.Reply bindPhone(StandInServer.Request r) {
        String phone = r.param("areaCode") + "-" + r.param("phone");
        if (!useCode(phone, r.param("vcode"))) {
            return reply("1003", "验证码错误", null, null);
        }
        JsonObject member = EpdServer.member(r.param("uid"));
        member.addProperty("isAuthPhone", "1");
        member.addProperty("phone", phone);
        JsonObject result = new JsonObject();
        result.addProperty("phone", phone);
        return reply(OK, "手机验证成功", "result", result);
    }

    private static StandInServer.Reply mailCode(StandInServer.Request r) {
        if (!r.param("email").matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            return reply("1002", "邮箱格式不正确", null, null);
        }
        newCode(r.param("email"));
        return reply(OK, "验证码已发送至邮箱", null, null);
    }

    /** A first address binds with its code; a change needs the old address verified first. */
    private static StandInServer.Reply bindMail(StandInServer.Request r) {
        String uid = r.param("uid");
        JsonObject member = EpdServer.member(uid);
        if (!text(member, "email").isEmpty() && !oldMailVerified.contains(uid)) {
            return reply("1004", "请先验证原邮箱", null, null);
        }
        if (!useCode(r.param("email"), r.param("vcode"))) {
            return reply("1003", "验证码错误", null, null);
        }
        oldMailVerified.remove(uid);
        member.addProperty("email", r.param("email"));
        JsonObject result = new JsonObject();
        result.addProperty("email", r.param("email"));
        return reply(OK, "邮箱绑定成功", "result", result);
    }

    private static StandInServer.Reply verifyOldMail(StandInServer.Request r) {
        String uid = r.param("uid");
        String email = text(EpdServer.member(uid), "email");
        if (email.isEmpty() || !useCode(email, r.param("vcode"))) {
            return reply("1003", "验证码错误", null, null);
        }
        oldMailVerified.add(uid);
        return reply(OK, "原邮箱验证成功", null, null);
    }

    private static StandInServer.Reply accountPhoneCode(StandInServer.Request r) throws IOException {
        String[] phone = r.param("phone").split("-", 2);
        if (phone.length < 2 || !phoneFits(phone[0], phone[1])) {
            return reply("1002", "手机号码格式不正确", null, null);
        }
        newCode(r.param("phone"));
        return reply(OK, "验证码已发送", null, null);
    }

    /** A field of the request's form body alone, "" when absent: a password in the URL's query is not read. */
    private static String formParam(StandInServer.Request r, String name) {
        Map<String, String> form = new HashMap<>();
        if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
            StandInServer.parse(new String(r.body, StandardCharsets.UTF_8), form);
        }
        return form.getOrDefault(name, "");
    }

    /** "1001": no efun account has the name, so it is free; "1000": it is taken. */
    private static StandInServer.Reply checkLoginName(StandInServer.Request r) {
        return efunAccount(r.param("loginName")) ? reply(OK, "账号已存在", null, null) : reply("1001", "账号可以使用", null, null);
    }

    private static boolean efunAccount(String name) {
        JsonObject owner = EpdServer.memberByAccount(name);
        return owner != null && owner.has("bindEfunAccount") && owner.get("bindEfunAccount").getAsBoolean();
    }

    /**
     * The third-party member (thirdId) becomes an efun account: the name, or the phone its code proves.
     * The password is read from the POST form body only.
     */
    private static StandInServer.Reply bindAccount(StandInServer.Request r) {
        JsonObject member = r.param("thirdId").isEmpty() ? null : EpdServer.memberByAccount(r.param("thirdId"));
        if (member == null) {
            return reply("1002", "第三方账号不存在", null, null);
        }
        if (efunAccount(r.param("thirdId"))) {
            return reply("1003", "已绑定账号", null, null);
        }
        String account = r.param("loginName");
        if (account.isEmpty()) {
            account = r.param("phone");
            if (account.isEmpty() || !useCode(account, r.param("code"))) {
                return reply("1004", "验证码错误", null, null);
            }
        } else if (efunAccount(account)) {
            return reply("1005", "账号已存在", null, null);
        }
        if (!formParam(r, "loginPwd").matches("[^\\s]{6,16}")) {
            return reply("1006", "密码格式不正确", null, null);
        }
        member.addProperty("accountName", account);
        member.addProperty("bindEfunAccount", true);
        return reply(OK, "绑定成功", null, null);
    }
}
