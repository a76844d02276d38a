package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the pay server, a billing stand-in (DiamondService's paths under open/v4/pay/): its own
 * products, the users' diamond balances (users from {@link Accounts}), the pay types it offers, the Alipay
 * password-free agreements and the orders. No money moves here: an order stays unpaid until a test calls
 * {@link #markPaid}; a password-free deduction is answered "failed" for the same reason.
 * Replies are {"result":{"code":0,"info",...}}; an order of more than 1000 yuan is refused with 30301 and an
 * order for a pay type the server does not offer with 30302. The request signature is not checked.
 * An order's state is 0 unpaid, 1 paid, 2 closed (cancelled or failed).
 */
public class PayApi {
    private static final String PAY = "/open/v4/pay/";
    private static final int UNPAID = 0;
    private static final int PAID = 1;
    private static final int CLOSED = 2;
    private static final int YUAN_LIMIT = 1000;
    // diamonds a yuan buys; a product that is not a diamond pack costs this many diamonds a yuan
    private static final int DIAMONDS_A_YUAN = 10;

    /** A product: price in yuan; a diamond pack gives its diamonds, any other product costs diamonds. */
    static final class Product {
        final String prodId;
        final String prodName;
        final int price;
        final int packDiamonds;

        Product(String prodId, String prodName, int price, int packDiamonds) {
            this.prodId = prodId;
            this.prodName = prodName;
            this.price = price;
            this.packDiamonds = packDiamonds;
        }
    }

    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String prodId;
        public final int prodCount;
        public final String payType;
        public final boolean mustCharge;
        final String appId;
        final String clientId;
        final String prodOrderId;
        public volatile int state = UNPAID;
        public volatile String reason = "";
        int consumeCoin = 0;
        String time;

        Order(String orderId, String userId, String prodId, int prodCount, String payType, boolean mustCharge,
              String appId, String clientId, String prodOrderId) {
            this.orderId = orderId;
            this.userId = userId;
            this.prodId = prodId;
            this.prodCount = prodCount;
            this.payType = payType;
            this.mustCharge = mustCharge;
            this.appId = appId;
            this.clientId = clientId;
            this.prodOrderId = prodOrderId;
            this.time = now();
        }

        public boolean isPaid() {
            return state == PAID;
        }
    }

    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Map<String, Integer> diamonds = new LinkedHashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    // userId/prodId -> {prodCount, prodOrderId} of the last charge asked for, which the order then makes
    private static final Map<String, String[]> charges = new LinkedHashMap<>();
    private static final Set<String> signed = new HashSet<>();
    private static final List<String> offered = new ArrayList<>(Arrays.asList("alipay.app", "alipaywap", "wxwap", "alifree"));
    private static int nextOrder = 1;

    static {
        product("diamond.60", "60钻石", 6, 60);
        product("diamond.300", "300钻石", 30, 300);
        product("coin.10000", "10000金币", 6, 0);
        product("card.month", "月卡", 30, 0);
    }

    private static void product(String prodId, String prodName, int price, int packDiamonds) {
        products.put(prodId, new Product(prodId, prodName, price, packDiamonds));
    }

    static void register(StandInServer server) {
        server.handle(PAY + "charge", r -> charge(r, false));
        server.handle(PAY + "consume", r -> charge(r, true));
        server.handle(PAY + "order", PayApi::order);
        server.handle(PAY + "queryorder", r -> {
            Order order = ownOrder(r);
            if (order == null) {
                return LoginApi.result(1, "订单不存在");
            }
            return reply(0, order.state == PAID ? "支付成功" : order.state == CLOSED ? "订单已关闭" : "订单未支付", order);
        });
        server.handle(PAY + "cancelorder", r -> {
            Order order = ownOrder(r);
            synchronized (PayApi.class) {
                if (order == null || order.state == PAID) {
                    return LoginApi.result(1, order == null ? "订单不存在" : "订单已支付");
                }
                // the reason first: a reader that sees the order closed sees why
                order.reason = r.param("reason") + ":" + r.param("errInfo");
                order.state = CLOSED;
            }
            return LoginApi.result(0, "订单已取消");
        });
        server.handle(PAY + "alipaywap", PayApi::alipayWap);
        server.handle(PAY + "alifree/unsign", r -> {
            boolean was;
            synchronized (PayApi.class) {
                was = signed.remove(String.valueOf(r.param("userId")));
            }
            return StandInServer.Reply.json(new JSONObject().put("code", was ? 0 : 1).put("info", was ? "已解约支付宝快付" : "没有签约支付宝快付"));
        });
    }

    /**
     * charge: the product and the pay types to pay it with. consume: diamonds spent when the balance has them
     * (the consume's figures), else the product and pay types, as for a charge.
     */
    private static synchronized StandInServer.Reply charge(StandInServer.Request r, boolean consume) throws Exception {
        Accounts.User user = Accounts.byId(r.param("userId"));
        Product product = products.get(r.param("prodId"));
        int count = count(r.param("prodCount"));
        if (user == null || product == null || count <= 0) {
            return LoginApi.result(1, user == null ? "用户不存在" : product == null ? "商品不存在" : "商品数量不正确");
        }
        String prodOrderId = String.valueOf(r.param("prodOrderId"));
        int cost = product.price * count * DIAMONDS_A_YUAN;
        if (consume && product.packDiamonds > 0) {
            return LoginApi.result(1, "钻石不能用钻石买");
        }
        if (consume && diamonds(user.userId) >= cost) {
            Order order = new Order("C" + nextOrder++, user.userId, product.prodId, count, "diamond", false,
                    r.param("appId"), r.param("clientId"), prodOrderId);
            orders.put(order.orderId, order);
            diamonds.put(user.userId, diamonds(user.userId) - cost);
            order.consumeCoin = cost;
            order.state = PAID;
            return reply(0, "消费成功", order);
        }
        charges.put(user.userId + "/" + product.prodId, new String[]{String.valueOf(count), prodOrderId});
        JSONArray payTypes = new JSONArray();
        for (String payType : offered) {
            payTypes.put(new JSONObject().put("paytype", payType)
                    .put("options", new JSONObject().put("alipay_sign_flag", signed.contains(user.userId) ? 1 : 0)));
        }
        return LoginApi.result(0, consume ? "钻石不足，请先充值" : "ok", "product", new JSONObject()
                .put("prodId", product.prodId).put("prodName", product.prodName)
                .put("prodPrice", String.valueOf(product.price * count)).put("prodCount", String.valueOf(count))
                .put("appInfo", prodOrderId), "paytypes", payTypes);
    }

    /** An order for the last charge the user asked for of this product, with what its pay type needs. */
    private static synchronized StandInServer.Reply order(StandInServer.Request r) throws Exception {
        Accounts.User user = Accounts.byId(r.param("userId"));
        Product product = products.get(r.param("prodId"));
        String payType = String.valueOf(r.param("payType"));
        if (user == null || product == null) {
            return LoginApi.result(1, user == null ? "用户不存在" : "商品不存在");
        }
        String[] charge = charges.get(user.userId + "/" + product.prodId);
        int count = charge == null ? 1 : Integer.parseInt(charge[0]);
        if (!offered.contains(payType)) {
            return LoginApi.result(30302, "不支持的支付方式");
        }
        if (product.price * count > YUAN_LIMIT) {
            return LoginApi.result(30301, "超过单笔支付限额" + YUAN_LIMIT + "元");
        }
        Order order = new Order("TY" + nextOrder++, user.userId, product.prodId, count, payType,
                "1".equals(r.param("mustcharge")), r.param("appId"), r.param("clientId"),
                charge == null ? String.valueOf(r.param("prodOrderId")) : charge[1]);
        orders.put(order.orderId, order);
        JSONObject chargeData = new JSONObject();
        if ("weixin".equals(payType) || "wxpap".equals(payType)) {
            chargeData = WeixinOpen.appPay(String.valueOf(r.param("appId")), order.orderId);
        } else if (payType.startsWith("wx")) {
            chargeData.put("wxh5".equals(payType) ? "mweb_url" : "deeplink", "weixin://wap/pay?prepayid=" + order.orderId);
            chargeData.put("h5Host", "http://" + r.headers.get("host"));
        } else if ("alifree".equals(payType) && signed.contains(user.userId)) {
            chargeData.put("status", "failed");
        } else if ("alifree".equals(payType)) {
            chargeData.put("deeplink", "alipays://platformapi/startapp?sign=1&orderId=" + order.orderId);
        } else {
            chargeData.put("orderStr", "out_trade_no=" + order.orderId + "&total_amount=" + product.price * count
                    + "&subject=" + URLEncoder.encode(product.prodName, StandardCharsets.UTF_8));
        }
        return LoginApi.result(0, "ok", "orderInfo", new JSONObject().put("platformOrderId", order.orderId)
                .put("chargeType", payType).put("diamondId", product.prodId).put("buttonName", product.prodName)
                .put("diamondPrice", String.valueOf(product.price * count)).put("prodOrderId", order.prodOrderId)
                .put("chargeData", chargeData));
    }

    /** The Alipay WAP cashier page of the user's order: it shows the order and leads back to backUrl. */
    private static StandInServer.Reply alipayWap(StandInServer.Request r) {
        Order order;
        synchronized (PayApi.class) {
            order = orders.get(r.param("platformOrderId"));
        }
        if (order == null || !order.userId.equals(r.param("userId"))) {
            return StandInServer.Reply.text(404, "no such order");
        }
        Product product = products.get(order.prodId);
        String page = "<html><body><h3>支付宝</h3><p>" + product.prodName + " x" + order.prodCount + "：" + product.price * order.prodCount
                + "元</p><p>订单 " + order.orderId + (order.state == PAID ? " 已支付" : " 未支付") + "</p><a href=\""
                + r.param("backUrl") + "\">返回游戏</a></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The order named by the request, when it is the logged-in user's own; else null. */
    private static synchronized Order ownOrder(StandInServer.Request r) {
        Accounts.User user = Accounts.authorized(r.param("userId"), r.param("authorCode"));
        Order order = orders.get(r.param("orderId"));
        return user == null || order == null || !order.userId.equals(user.userId) ? null : order;
    }

    /** {"result":{"code","info","status": the order's state, and the order's figures}} */
    private static synchronized StandInServer.Reply reply(int code, String info, Order order) throws Exception {
        Product product = products.get(order.prodId);
        return LoginApi.result(code, info, "status", order.state, "orderId", order.orderId,
                "leftCoin", diamonds(order.userId), "appInfo", order.prodOrderId, "time", order.time,
                "userId", order.userId, "prodCount", order.prodCount, "clientId", order.clientId,
                "prodPrice", product.price * order.prodCount, "prodId", order.prodId, "appId", order.appId,
                "consumeCoin", order.consumeCoin, "payType", order.payType, "prodName", product.prodName);
    }

    private static int count(String prodCount) {
        try {
            return prodCount == null || prodCount.isEmpty() ? 1 : Integer.parseInt(prodCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // --- a test's own calls ---

    /** The pay types the server offers, in order. */
    public static synchronized void offer(String... payTypes) {
        offered.clear();
        offered.addAll(Arrays.asList(payTypes));
    }

    /**
     * The test's call: the order is paid. A diamond pack adds its diamonds; any other product buys its
     * diamonds and spends them at once. Paying a password-free order signs the user's agreement.
     */
    public static synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        Product product = products.get(order.prodId);
        order.state = PAID;
        order.time = now();
        if (product.packDiamonds > 0) {
            diamonds.put(order.userId, diamonds(order.userId) + product.packDiamonds * order.prodCount);
        } else {
            order.consumeCoin = product.price * order.prodCount * DIAMONDS_A_YUAN;
        }
        if ("alifree".equals(order.payType)) {
            signed.add(order.userId);
        }
    }

    /** The test's call: diamonds added to the user's balance. */
    public static synchronized void credit(String userId, int count) {
        diamonds.put(userId, diamonds(userId) + count);
    }

    public static synchronized int diamonds(String userId) {
        Integer count = diamonds.get(userId);
        return count == null ? 0 : count;
    }

    public static synchronized boolean isSigned(String userId) {
        return signed.contains(userId);
    }

    /** The user's last order (consumes too), or null. */
    public static synchronized Order lastOrder(String userId) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.userId.equals(userId)) {
                last = order;
            }
        }
        return last;
    }
}
