// Stand-in for the app's backend, which cannot be had here (stubs/server; see its README.md).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import server.Data.Product;
import server.Xm9mServer.Api;
import server.Xm9mServer.Req;

import static server.Xm9mServer.fail;
import static server.Xm9mServer.invalidToken;
import static server.Xm9mServer.ok;

/** Users and everything behind a login: captcha, tokens, likes, orders, wallet, messages; plus statistics. */
final class Accounts {

    static final long CAPTCHA_RESEND_MS = 60_000;
    static final long CAPTCHA_VALID_MS = 10 * 60_000;
    static final long SIGN_WINDOW_MS = 10 * 60_000;
    static final long REFRESH_LIFETIME_MS = 30 * Data.DAY;

    private final Data d;
    private final SecureRandom random = new SecureRandom();
    private final String key = System.getProperty("xm9m.key", "xm9m-captcha-key");
    long tokenLifetime = 7200;

    /**
     * Users, tokens, captchas and statistics live only in these in-memory maps and lists, so a
     * restart drops everything but the seed data, where the real backend keeps its accounts.
     */
    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private final Map<Long, User> byId = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    /** Refresh tokens used in the last minute -> the pair they gave (a repeated refresh gets the same pair). */
    private final Map<String, Object[]> usedRefresh = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, Captcha> lastCaptchaByMobile = new HashMap<>();
    private final List<JsonObject> statistics = new ArrayList<>();
    private long nextUserId = 20001;
    private long nextWithdrawal = 1;

    static final class User {
        long id;
        String mobile, password, nick, alipay, bankCard, realName, deviceToken;
        final List<Order> orders = new ArrayList<>();
        final List<Entry> withdrawals = new ArrayList<>();
        final Map<Long, Like> likes = new LinkedHashMap<>();
        final List<Msg> messages = new ArrayList<>();
        final Set<Long> events = new HashSet<>();
    }

    static final class Order {
        long orderId;
        int status; // 0 invalid, 1 pending (待返), 2 returned (已返)
        long productId, created;
        Long receipt, rebate;
        BigDecimal rebateAmount;

        long lastChange() {
            return Math.max(created, Math.max(receipt == null ? 0 : receipt, rebate == null ? 0 : rebate));
        }
    }

    static final class Like {
        double price;
        String rebateRate, rebateAmount;
        long date;
    }

    static final class Msg {
        final int type;
        final String content;
        final long date;

        Msg(int type, String content, long date) {
            this.type = type;
            this.content = content;
            this.date = date;
        }
    }

    static final class Entry {
        String code;
        BigDecimal amount;
        long date;
    }

    static final class Token {
        final long userId;
        long expires;
        String access; // for a refresh token: the access token issued with it

        Token(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final class Captcha {
        String mobile, code;
        int type;
        long sent;
    }

    Accounts(Data d) {
        this.d = d;
        for (Data.SeedUser s : d.users) {
            seed(s);
        }
    }

    // ---------------------------------------------------------------- seed

    private void seed(Data.SeedUser s) {
        User u = new User();
        u.id = s.id;
        u.mobile = s.mobile;
        u.password = s.password;
        u.nick = s.nick;
        u.alipay = s.alipay;
        u.bankCard = s.bankCard;
        u.realName = s.realName;
        byMobile.put(u.mobile, u);
        byId.put(u.id, u);
        nextUserId = Math.max(nextUserId, u.id + 1);
        if (s.orders != null) {
            for (Data.SeedOrder so : s.orders) {
                Order o = newOrder(u, so.orderId, d.products.get(so.product), d.daysAgo(so.createdDaysAgo));
                o.status = so.status;
                o.receipt = so.receiptDaysAgo == null ? null : d.daysAgo(so.receiptDaysAgo);
                o.rebate = so.rebateDaysAgo == null ? null : d.daysAgo(so.rebateDaysAgo);
                if (o.receipt != null) {
                    u.messages.add(new Msg(5, "订单" + o.orderId + "已确认收货，返现" + Data.money(o.rebateAmount) + "元将在结算后到账", o.receipt));
                }
                if (o.rebate != null) {
                    u.messages.add(new Msg(2, "订单" + o.orderId + "返现" + Data.money(o.rebateAmount) + "元已到账，请到我的钱包查看", o.rebate));
                }
                if (o.status == 0) {
                    u.messages.add(new Msg(4, "订单" + o.orderId + "因退款已失效，如有疑问请申诉", o.created + Data.DAY / 2));
                }
            }
        }
        if (s.withdrawals != null) {
            for (Data.SeedWithdrawal w : s.withdrawals) {
                addWithdrawal(u, w.code, new BigDecimal(w.amount), d.daysAgo(w.daysAgo));
            }
        }
        if (s.likes != null) {
            for (Data.SeedLike sl : s.likes) {
                Like l = new Like();
                l.price = sl.price;
                l.rebateRate = sl.rebateRate;
                l.rebateAmount = sl.rebateAmount;
                l.date = d.daysAgo(sl.daysAgo);
                like(u, sl.product, l);
            }
        }
    }

    /** A pending order of a product, with its "已跟单" message. */
    private Order newOrder(User u, long orderId, Product p, long when) {
        Order o = new Order();
        o.orderId = orderId;
        o.status = 1;
        o.productId = p.id;
        o.created = when;
        o.rebateAmount = BigDecimal.valueOf(p.rebateAmount()).setScale(2, java.math.RoundingMode.HALF_UP);
        u.orders.add(o);
        u.messages.add(new Msg(1, "您在" + storeName(p) + "的订单" + orderId + "已跟单成功，待返金额" + Data.money(o.rebateAmount) + "元", when));
        return o;
    }

    private void addWithdrawal(User u, String code, BigDecimal amount, long when) {
        Entry e = new Entry();
        e.code = code;
        e.amount = amount;
        e.date = when;
        u.withdrawals.add(e);
        int jifenbao = amount.multiply(BigDecimal.valueOf(100)).intValue();
        u.messages.add(new Msg(3, "成功提现" + Data.money(amount) + "元，已兑换为" + jifenbao + "个集分宝，请到支付宝查看", when));
    }

    private void like(User u, long productId, Like l) {
        if (u.likes.remove(productId) == null) {
            d.likeCounts.merge(productId, 1, Integer::sum);
        }
        u.likes.put(productId, l);
    }

    private String storeName(Product p) {
        Data.Brand b = d.brand(p.brand);
        return (b != null ? b.name : "天猫") + "官方旗舰店";
    }

    // ---------------------------------------------------------------- routes

    void register(Map<String, Api> r) {
        r.put("mm.captcha.send", this::captcha);
        r.put("mm.customer.register", this::register);
        r.put("mm.customer.logon", this::logon);
        r.put("mm.token.refresh", this::refresh);
        r.put("mm.customer.pwd.forget.update", this::pwdForget);
        r.put("mm.statistics.add", this::statistics);
        r.put("mm.customer.pwd.update", auth(this::pwdUpdate));
        r.put("mm.customer.info.get", auth(this::info));
        r.put("mm.customer.nick.update", auth(this::nick));
        r.put("mm.customer.subscribe.add", auth(this::subscribeAdd));
        r.put("mm.customer.subscribe.delete", auth(this::subscribeDelete));
        r.put("mm.customer.subscribe.get", auth(this::subscribeGet));
        r.put("mm.customer.subscribe.has", auth(this::subscribeHas));
        r.put("mm.customer.order.add", auth(this::orderAdd));
        r.put("mm.customer.order.get", auth(this::orderGet));
        r.put("mm.customer.order.track", auth(this::orderTrack));
        r.put("mm.customer.account.rebateamount.get", auth(this::rebateAmount));
        r.put("mm.customer.account.income", auth(this::income));
        r.put("mm.customer.account.expenditure", auth(this::expenditure));
        r.put("mm.customer.account.bind.update", auth(this::bind));
        r.put("mm.customer.account.withdraw.update", auth(this::withdraw));
        r.put("mm.customer.activity.aliintegral", auth(this::aliIntegral));
        r.put("mm.customer.message.get", auth(this::messages));
        r.put("mm.customer.message.hasnew", auth(this::hasNew));
    }

    /** Endpoint needing a valid access token; otherwise {"code":403,"error":"invalid_token","successful":false}. */
    private Api auth(BiFunction<Req, User, JsonObject> f) {
        return q -> {
            Token t = q.token == null ? null : accessTokens.get(q.token);
            User u = t == null || t.expires <= now() ? null : byId.get(t.userId);
            return u == null ? invalidToken() : f.apply(q, u);
        };
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- captcha

    /** CaptchaBean: 200 sent, 21 already sent (60 s), 12 user exists (type 1), 13 no such user (types 2-4), 31 bad sign. */
    private JsonObject captcha(Req r) {
        String mobile = r.str("mobile");
        int type = r.integer("type", 0);
        if (mobile == null || !mobile.matches("1\\d{10}") || type < 1 || type > 4) {
            return fail(400, "bad_request", "mobile or type missing");
        }
        long st;
        try {
            st = Long.parseLong(r.params.get("st"));
        } catch (NumberFormatException e) {
            return fail(31, "invalid_sign", "st missing");
        }
        String expected = Data.md5((r.rawData + (st / 1000) + key).getBytes(StandardCharsets.UTF_8));
        if (!expected.equalsIgnoreCase(r.params.get("sign")) || Math.abs(now() - st) > SIGN_WINDOW_MS) {
            return fail(31, "invalid_sign", "sign does not match");
        }
        User u = byMobile.get(mobile);
        if (type == 1 && u != null) {
            return fail(12, null, "用户名已存在");
        }
        if (type != 1 && u == null) {
            return fail(13, null, "用户不存在");
        }
        Captcha last = captchas.get(mobile + "#" + type);
        if (last != null && now() - last.sent < CAPTCHA_RESEND_MS) {
            return fail(21, null, "验证码已发送");
        }
        Captcha c = new Captcha();
        c.mobile = mobile;
        c.type = type;
        c.code = String.format("%04d", random.nextInt(10000));
        c.sent = now();
        captchas.put(mobile + "#" + type, c);
        lastCaptchaByMobile.put(mobile, c);
        // The captcha only goes to this server's log, and lastCaptcha reads it back, where the
        // real service texts it to the mobile.
        Xm9mServer.log("SMS to " + mobile + ": captcha " + c.code + " (type " + type + ")");
        return ok();
    }

    /** True (and the code is used up) when code is the live captcha of that mobile and type. */
    private boolean useCaptcha(String mobile, int type, String code) {
        Captcha c = captchas.get(mobile + "#" + type);
        if (c == null || code == null || !c.code.equals(code.trim()) || now() - c.sent > CAPTCHA_VALID_MS) {
            return false;
        }
        captchas.remove(mobile + "#" + type);
        return true;
    }

    String lastCaptcha(String mobile) {
        Captcha c = lastCaptchaByMobile.get(mobile);
        return c == null ? null : c.code;
    }

    // ---------------------------------------------------------------- register, logon, tokens, passwords

    private static boolean goodPassword(String p) {
        return p != null && p.length() >= 6 && p.length() <= 16;
    }

    /** 200 registered, 12 exists, 20 wrong captcha, 400 bad mobile/password. */
    private JsonObject register(Req r) {
        String mobile = r.str("mobile");
        String password = r.str("password");
        if (mobile == null || !mobile.matches("1\\d{10}") || !goodPassword(password)) {
            return fail(400, "bad_request", "mobile or password invalid");
        }
        if (byMobile.containsKey(mobile)) {
            return fail(12, null, "用户名已存在");
        }
        if (!useCaptcha(mobile, 1, r.str("captcha"))) {
            return fail(20, null, "验证码错误");
        }
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.nick = "用户" + mobile.substring(mobile.length() - 4);
        byMobile.put(mobile, u);
        byId.put(u.id, u);
        Xm9mServer.log("registered " + mobile + " as user " + u.id);
        return ok();
    }

    /** CustomerLogonBean: 200 with tokenInfo and userInfo, 10 wrong password, 13 no such account. */
    private JsonObject logon(Req r) {
        User u = byMobile.get(r.str("username"));
        if (u == null) {
            return fail(13, null, "用户不存在");
        }
        if (!u.password.equals(r.str("password"))) {
            return fail(10, null, "密码错误");
        }
        u.deviceToken = r.str("deviceToken");
        JsonObject o = new JsonObject();
        o.add("tokenInfo", issue(u));
        JsonObject ui = new JsonObject();
        ui.addProperty("id", u.id);
        ui.addProperty("nick", u.nick);
        o.add("userInfo", ui);
        return ok(o);
    }

    /** TokenInfoBean of a new access/refresh pair. */
    private JsonObject issue(User u) {
        String access = hex();
        String refresh = hex();
        accessTokens.put(access, new Token(u.id, now() + tokenLifetime * 1000));
        Token rt = new Token(u.id, now() + REFRESH_LIFETIME_MS);
        rt.access = access;
        refreshTokens.put(refresh, rt);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", tokenLifetime);
        return o;
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * TokenRefreshBean: a new pair for a known refresh token (the old pair stops working); 401 invalid_grant otherwise.
     * The same refresh token sent again within a minute gets the same new pair (the app may refresh twice at once).
     */
    private JsonObject refresh(Req r) {
        String rt = r.str("refresh_token");
        usedRefresh.values().removeIf(v -> (Long) v[1] < now());
        Object[] used = rt == null ? null : usedRefresh.get(rt);
        if (used != null && accessTokens.containsKey(((JsonObject) used[0]).get("access_token").getAsString())) {
            JsonObject o = new JsonObject();
            o.add("tokenInfo", ((JsonObject) used[0]).deepCopy());
            return ok(o);
        }
        Token t = rt == null ? null : refreshTokens.remove(rt);
        User u = t == null || t.expires <= now() ? null : byId.get(t.userId);
        if (u == null) {
            return fail(401, "invalid_grant", "unknown or expired refresh token");
        }
        accessTokens.remove(t.access);
        JsonObject info = issue(u);
        usedRefresh.put(rt, new Object[]{info, now() + 60_000});
        JsonObject o = new JsonObject();
        o.add("tokenInfo", info.deepCopy());
        return ok(o);
    }

    private void revokeTokens(User u) {
        accessTokens.values().removeIf(t -> t.userId == u.id);
        refreshTokens.values().removeIf(t -> t.userId == u.id);
        usedRefresh.clear();
    }

    void expireToken(String accessToken) {
        Token t = accessTokens.get(accessToken);
        if (t != null) {
            t.expires = now() - 1;
        }
    }

    /** 200 changed, 13 no such user, 20 wrong captcha (type 3). */
    private JsonObject pwdForget(Req r) {
        User u = byMobile.get(r.str("mobile"));
        if (u == null) {
            return fail(13, null, "用户不存在");
        }
        if (!goodPassword(r.str("password"))) {
            return fail(400, "bad_request", "password invalid");
        }
        if (!useCaptcha(u.mobile, 3, r.str("captcha"))) {
            return fail(20, null, "验证码错误");
        }
        u.password = r.str("password");
        revokeTokens(u);
        return ok();
    }

    /** 200 changed (all tokens of the user end), 20 wrong captcha (type 2), 13 username is not the logged-in user. */
    private JsonObject pwdUpdate(Req r, User u) {
        if (!u.mobile.equals(r.str("username"))) {
            return fail(13, null, "用户不存在");
        }
        if (!goodPassword(r.str("password"))) {
            return fail(400, "bad_request", "password invalid");
        }
        if (!useCaptcha(u.mobile, 2, r.str("captcha"))) {
            return fail(20, null, "验证码错误");
        }
        u.password = r.str("password");
        revokeTokens(u);
        return ok();
    }

    // ---------------------------------------------------------------- profile

    private static BigDecimal sum(List<BigDecimal> xs) {
        BigDecimal s = BigDecimal.ZERO;
        for (BigDecimal x : xs) {
            s = s.add(x);
        }
        return s;
    }

    private List<BigDecimal> rebates(User u, int status) {
        List<BigDecimal> out = new ArrayList<>();
        for (Order o : u.orders) {
            if (o.status == status) {
                out.add(o.rebateAmount);
            }
        }
        return out;
    }

    /** Balance = rebates of returned orders - withdrawals. */
    private BigDecimal balance(User u) {
        List<BigDecimal> out = new ArrayList<>();
        for (Entry e : u.withdrawals) {
            out.add(e.amount);
        }
        return sum(rebates(u, 2)).subtract(sum(out));
    }

    /** CustomerInfoBean. */
    private JsonObject info(Req r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.mobile);
        o.addProperty("nick", u.nick);
        o.addProperty("mobile", u.mobile);
        o.addProperty("balance", Data.money(balance(u)));
        o.addProperty("alipay", u.alipay);
        o.addProperty("bankCard", u.bankCard);
        o.addProperty("realName", u.realName);
        return ok(o);
    }

    /** 200 set, 14 empty or longer than 20. */
    private JsonObject nick(Req r, User u) {
        String nick = r.str("nick") == null ? "" : r.str("nick").trim();
        if (nick.isEmpty() || nick.length() > 20) {
            return fail(14, null, "昵称为1-20个字符");
        }
        u.nick = nick;
        return ok();
    }

    // ---------------------------------------------------------------- likes

    private JsonObject subscribeAdd(Req r, User u) {
        long id = r.lng("productId", 0);
        if (!d.products.containsKey(id)) {
            return fail(404, "not_found", "no such product: " + id);
        }
        Like l = new Like();
        Double price = r.dbl("price");
        l.price = price == null ? d.products.get(id).wapPrice : price;
        l.rebateRate = r.str("rebateRate");
        l.rebateAmount = r.str("rebateAmount");
        l.date = now();
        like(u, id, l);
        return ok();
    }

    private JsonObject subscribeDelete(Req r, User u) {
        long id = r.lng("productId", 0);
        if (u.likes.remove(id) != null) {
            d.likeCounts.merge(id, -1, Integer::sum);
        }
        return ok();
    }

    private static double parse(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** CustomerSubscribeGetBean, newest like first; type 2 keeps only products whose price fell or rebate rose since the like. */
    private JsonObject subscribeGet(Req r, User u) {
        boolean changedOnly = r.integer("type", 1) == 2;
        List<JsonObject> rows = new ArrayList<>();
        List<Map.Entry<Long, Like>> likes = new ArrayList<>(u.likes.entrySet());
        likes.sort(Comparator.comparingLong((Map.Entry<Long, Like> e) -> -e.getValue().date).thenComparingLong(Map.Entry::getKey));
        for (Map.Entry<Long, Like> e : likes) {
            Product p = d.products.get(e.getKey());
            Like l = e.getValue();
            double drop = l.price - p.wapPrice;
            double rise = p.rebateAmount() - parse(l.rebateAmount);
            int tag = drop >= 0.01 ? 1 : rise >= 0.01 ? 2 : 0;
            if (changedOnly && tag == 0) {
                continue;
            }
            JsonObject pj = d.productJson(p);
            // In a like, suPrice / suRebateAmount are the price and rebate when it was liked (收藏时).
            pj.addProperty("suPrice", Data.money(l.price));
            pj.addProperty("suRebateAmount", l.rebateAmount);
            pj.addProperty("changeTag", tag);
            pj.addProperty("isLike", true);
            JsonObject row = new JsonObject();
            row.addProperty("dateCreated", Data.date(l.date));
            row.addProperty("dynamic", tag == 1 ? "比收藏时降价" + Data.money(drop) + "元" : tag == 2 ? "返利比收藏时提高" + Data.money(rise) + "元" : "");
            row.add("productInfo", pj);
            rows.add(row);
        }
        JsonArray a = new JsonArray();
        for (JsonObject row : Data.page(rows, r.integer("currentPage", 1), r.integer("pageSize", 30))) {
            a.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", rows.size());
        o.add("data", a);
        return ok(o);
    }

    /** CustomerSubscribeHasBean for the comma-separated productIds. */
    private JsonObject subscribeHas(Req r, User u) {
        JsonArray a = new JsonArray();
        for (String s : Data.codes(r.str("productIds"))) {
            long id = (long) parse(s);
            JsonObject o = new JsonObject();
            o.addProperty("productId", id);
            o.addProperty("subscribed", u.likes.containsKey(id));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("products", a);
        return ok(o);
    }

    // ---------------------------------------------------------------- orders

    /** Records paid orders (comma-separated ids) as pending orders of the user, each with a message; known ids are skipped. */
    private JsonObject orderAdd(Req r, User u) {
        List<Product> available = new ArrayList<>();
        for (Product p : d.products.values()) {
            if (p.isAvailable() && p.rebateRate > 0) {
                available.add(p);
            }
        }
        int added = 0;
        int valid = 0;
        for (String s : Data.codes(r.str("orders"))) {
            long id;
            try {
                id = Long.parseLong(s);
            } catch (NumberFormatException e) {
                continue;
            }
            valid++;
            if (findOrder(id) == null) {
                // A real order belongs to the item that was bought, but here the product is picked
                // by the order id. With three available products, order 7 takes index 1 (7 mod 3)
                // in d.products' iteration order, and floorMod keeps a negative id in range: -1
                // gives 2.
                newOrder(u, id, available.get((int) Math.floorMod(id, (long) available.size())), now());
                added++;
            }
        }
        if (valid == 0) {
            return fail(400, "bad_request", "no order ids");
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", added + " order(s) added");
        return ok(o);
    }

    private Order findOrder(long id) {
        for (User x : byId.values()) {
            for (Order o : x.orders) {
                if (o.orderId == id) {
                    return o;
                }
            }
        }
        return null;
    }

    /** CustomerOrderInfoBean. */
    private JsonObject orderJson(Order o) {
        Product p = d.products.get(o.productId);
        JsonObject j = new JsonObject();
        j.addProperty("orderId", o.orderId);
        j.addProperty("orderStatus", o.status);
        j.addProperty("createDate", Data.date(o.created));
        j.addProperty("receiptDate", o.receipt == null ? null : Data.date(o.receipt));
        j.addProperty("rebateDate", o.rebate == null ? null : Data.date(o.rebate));
        j.addProperty("rebateAmount", Data.money(o.rebateAmount));
        j.addProperty("storeName", storeName(p));
        j.addProperty("imageUrl", d.url(p.image));
        return j;
    }

    private JsonObject orders(List<Order> list, Req r) {
        list.sort(Comparator.comparingLong((Order o) -> -o.created).thenComparingLong(o -> o.orderId));
        JsonArray a = new JsonArray();
        for (Order o : Data.page(list, r.integer("currentPage", 1), r.integer("pageSize", 20))) {
            a.add(orderJson(o));
        }
        JsonObject j = new JsonObject();
        j.addProperty("totalCount", list.size());
        j.add("data", a);
        return ok(j);
    }

    /** CustomerOrderBean of one group: status 0 invalid, 1 pending, 2 returned. */
    private JsonObject orderGet(Req r, User u) {
        int status = r.integer("status", 1);
        List<Order> list = new ArrayList<>();
        for (Order o : u.orders) {
            if (o.status == status) {
                list.add(o);
            }
        }
        return orders(list, r);
    }

    /** CustomerOrderBean of the user's orders whose number contains the digits sent. */
    private JsonObject orderTrack(Req r, User u) {
        String id = String.valueOf(r.lng("orderId", -1));
        List<Order> list = new ArrayList<>();
        for (Order o : u.orders) {
            if (String.valueOf(o.orderId).contains(id)) {
                list.add(o);
            }
        }
        return orders(list, r);
    }

    // ---------------------------------------------------------------- wallet

    /** CustomerAccountRebateamountGetBean: rebates still to come (pending orders). */
    private JsonObject rebateAmount(Req r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("rebateAmount", Data.money(sum(rebates(u, 1))));
        return ok(o);
    }

    private JsonObject history(List<Entry> rows, Req r, User u) {
        rows.sort(Comparator.comparingLong((Entry e) -> -e.date).thenComparing(e -> e.code));
        List<BigDecimal> amounts = new ArrayList<>();
        for (Entry e : rows) {
            amounts.add(e.amount);
        }
        JsonArray a = new JsonArray();
        for (Entry e : Data.page(rows, r.integer("currentPage", 1), r.integer("pageSize", 20))) {
            JsonObject j = new JsonObject();
            j.addProperty("code", e.code);
            j.addProperty("amount", Data.money(e.amount));
            j.addProperty("createDate", Data.date(e.date));
            a.add(j);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", rows.size());
        o.addProperty("totalAmount", Data.money(sum(amounts)));
        o.addProperty("rebateAmount", Data.money(sum(rebates(u, 1))));
        o.add("data", a);
        return ok(o);
    }

    /** CustomerAccountHistoryBean of income: the rebates of returned orders. */
    private JsonObject income(Req r, User u) {
        List<Entry> rows = new ArrayList<>();
        for (Order o : u.orders) {
            if (o.status == 2) {
                Entry e = new Entry();
                e.code = String.valueOf(o.orderId);
                e.amount = o.rebateAmount;
                e.date = o.rebate != null ? o.rebate : o.created;
                rows.add(e);
            }
        }
        return history(rows, r, u);
    }

    /** CustomerAccountHistoryBean of expenditure: the withdrawals. */
    private JsonObject expenditure(Req r, User u) {
        return history(new ArrayList<>(u.withdrawals), r, u);
    }

    private static boolean goodAlipay(String a) {
        return a != null && (a.matches("1\\d{10}") || a.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"));
    }

    /** Binds the Alipay account: 200, 20 wrong captcha (type 4), 42 bindType not 1, 46 bad account, 47 another account already bound. */
    private JsonObject bind(Req r, User u) {
        if (r.integer("bindType", 0) != 1) {
            return fail(42, null, "不支持该绑定方式");
        }
        String alipay = r.str("alipay") == null ? null : r.str("alipay").trim();
        if (!goodAlipay(alipay)) {
            return fail(46, null, "支付宝账号错误");
        }
        if (u.alipay != null && !u.alipay.isEmpty() && !u.alipay.equals(alipay)) {
            return fail(47, null, "已绑定支付宝，不可更改");
        }
        if (!useCaptcha(u.mobile, 4, r.str("captcha"))) {
            return fail(20, null, "验证码错误");
        }
        u.alipay = alipay;
        if (r.str("realName") != null) {
            u.realName = r.str("realName");
        }
        return ok();
    }

    /** Exchange balance for JiFenBao: 200, 40 balance too low, 41 under 1 yuan, 42 type not 1, 43 no Alipay, 46 bad Alipay. */
    private JsonObject withdraw(Req r, User u) {
        if (r.integer("withdrawType", 0) != 1) {
            return fail(42, null, "不支持该方式提现");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("amount").trim()).setScale(2, java.math.RoundingMode.DOWN);
        } catch (RuntimeException e) {
            return fail(41, null, "提现金额不足一元");
        }
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            return fail(41, null, "提现金额不足一元");
        }
        if (u.alipay == null || u.alipay.isEmpty()) {
            return fail(43, null, "未绑定支付宝");
        }
        if (!goodAlipay(u.alipay)) {
            return fail(46, null, "支付宝账号错误");
        }
        if (amount.compareTo(balance(u)) > 0) {
            return fail(40, null, "余额不足");
        }
        // Only the withdrawal record and its message are added here, and no Alipay exchange takes
        // place as it does in the real service.
        addWithdrawal(u, String.format("W%08d", 30000000 + nextWithdrawal++), amount, now());
        Xm9mServer.log("user " + u.id + " exchanged " + Data.money(amount) + ", balance " + Data.money(balance(u)));
        return ok();
    }

    /** Joining an event (the ad-modal or splash event): 200 once, 50 already joined, 404 unknown event. */
    private JsonObject aliIntegral(Req r, User u) {
        long id = r.lng("eventId", 0);
        boolean known = d.ads.modal != null && d.ads.modal.id == id;
        for (Data.Ad a : d.ads.splash) {
            known |= a.id == id;
        }
        if (!known) {
            return fail(404, "not_found", "no such event: " + id);
        }
        if (!u.events.add(id)) {
            return fail(50, null, "已领取");
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "领取成功");
        return ok(o);
    }

    // ---------------------------------------------------------------- messages

    /** CustomerMessageBean, newest first. */
    private JsonObject messages(Req r, User u) {
        List<Msg> all = new ArrayList<>(u.messages);
        all.sort(Comparator.comparingLong((Msg m) -> -m.date));
        JsonArray a = new JsonArray();
        for (Msg m : Data.page(all, r.integer("currentPage", 1), r.integer("pageSize", 20))) {
            JsonObject j = new JsonObject();
            j.addProperty("messageType", m.type);
            j.addProperty("content", m.content);
            j.addProperty("createDate", Data.date(m.date));
            a.add(j);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", all.size());
        o.add("data", a);
        return ok(o);
    }

    /** CustomerMessageHasnewBean: a message newer than lastDateMessage, an order change newer than lastDateOrder (ms). */
    private JsonObject hasNew(Req r, User u) {
        long lastMessage = r.lng("lastDateMessage", 0);
        long lastOrder = r.lng("lastDateOrder", 0);
        boolean msg = false;
        boolean order = false;
        for (Msg m : u.messages) {
            msg |= m.date > lastMessage;
        }
        for (Order o : u.orders) {
            order |= o.lastChange() > lastOrder;
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasNewMessage", msg);
        o.addProperty("hasNewOrder", order);
        return ok(o);
    }

    // ---------------------------------------------------------------- statistics

    /** ResponseBean: stores each row of {"datas":[...]}. */
    private JsonObject statistics(Req r) {
        JsonElement datas = r.data.get("datas");
        if (datas == null || !datas.isJsonArray()) {
            return fail(400, "bad_request", "datas missing");
        }
        int n = 0;
        for (JsonElement e : datas.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("receivedAt", Data.date(now()));
                statistics.add(row);
                n++;
            }
        }
        Xm9mServer.log("statistics: " + n + " row(s) received, " + statistics.size() + " in all");
        JsonObject o = new JsonObject();
        o.addProperty("message", n + " row(s) stored");
        return ok(o);
    }

    List<JsonObject> statisticsRows() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : statistics) {
            out.add(o.deepCopy());
        }
        return Collections.unmodifiableList(out);
    }
}
