package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RSDK server: the login token exchange (an RSDK account per SDK account), order
 * ids, the payment notify and the debug log. As a billing stand-in it answers every order unpaid
 * until a test's own call marks it paid.
 */
public class RsdkServer {

    private static final Gson GSON = new Gson();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Boolean> PAID = new HashMap<>();
    private static final List<Map<String, String>> DEBUG_LOG = Collections.synchronizedList(new ArrayList<>());

    static void register(StandInServer server) {
        server.handle("/rsdk/login", RsdkServer::login);
        server.handle("/rsdk/order", RsdkServer::order);
        server.handle("/rsdk/notify", RsdkServer::notifyPayment);
        server.handle("/rsdk/debuglog", request -> {
            DEBUG_LOG.add(request.params);
            return json("status", "ok");
        });
    }

    /** The RSDK account of an SDK account, made on its first login: prefix "<sdk>_", a new pid. */
    static synchronized StandInServer.Reply login(StandInServer.Request request) {
        String sdk = request.param("sdk_server_name");
        String thirdId = request.param("pid");
        if (sdk.isEmpty() || thirdId.isEmpty()) {
            return json("status", "error", "msg", "sdk_server_name and pid are required");
        }
        String pid = ACCOUNTS.computeIfAbsent(sdk + "/" + thirdId, key -> String.valueOf(10001 + ACCOUNTS.size()));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pid_prefix", sdk + "_");
        data.put("pid", pid);
        data.put("user_type", request.param("user_type"));
        data.put("third_userid", thirdId);
        data.put("custom_data", request.param("custom_data"));
        return reply("status", "ok", "data", data);
    }

    static synchronized StandInServer.Reply order(StandInServer.Request request) {
        if (request.param("product_id").isEmpty() || request.param("price").isEmpty()) {
            return json("status", "error", "msg", "product_id and price are required");
        }
        String orderId = "R" + (100001 + ORDERS.size());
        ORDERS.put(orderId, new HashMap<>(request.params));
        return reply("status", "ok", "data", Collections.singletonMap("order_id", orderId));
    }

    /** "success" only for a paid order whose total is the one it was ordered with. */
    static synchronized StandInServer.Reply notifyPayment(StandInServer.Request request) {
        String orderId = request.param("Order_Id");
        Map<String, String> order = ORDERS.get(orderId);
        if (order == null) {
            return reply("status", "fail", "isError", "true", "msg", List.of("订单不存在：" + orderId));
        }
        if (!order.get("price").equals(request.param("Product_Price"))) {
            return reply("status", "fail", "isError", "true",
                    "msg", List.of("金额不符：下单 " + order.get("price") + "，通知 " + request.param("Product_Price")));
        }
        if (!PAID.getOrDefault(orderId, false)) {
            return reply("status", "fail", "isError", "false", "msg", List.of("订单 " + orderId + " 未支付"));
        }
        return json("status", "success");
    }

    /** A test's own call: the order counts as paid from now on. */
    public static synchronized void markPaid(String orderId) {
        PAID.put(orderId, true);
    }

    public static synchronized String lastOrderId() {
        String last = null;
        for (String orderId : ORDERS.keySet()) {
            last = orderId;
        }
        return last;
    }

    /** A copy of the debug log so far, taken under its lock: the server thread keeps adding to it. */
    public static List<Map<String, String>> debugLog() {
        synchronized (DEBUG_LOG) {
            return new ArrayList<>(DEBUG_LOG);
        }
    }

    static StandInServer.Reply json(String... pairs) {
        return reply((Object[]) pairs);
    }

    static StandInServer.Reply reply(Object... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return StandInServer.Reply.json(GSON.toJson(body));
    }
}
