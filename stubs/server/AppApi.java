// Stand-in for the app's backend, the reading SDK's backend and the Qiniu file storage: this part is
// the app's backend at /api/<endpoint>. It answers {code, msg, data} (code 1 = success), knows the
// user by the XX-Token header, and keeps everything it is told in the maps below. Billing answers
// unpaid: orders are made and pay hands back the data for Alipay/WeChat, but only a test's call
// (StandInServer.markPaid) marks an order paid. The reading-time licence always refuses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static server.StandInServer.Fail;
import static server.StandInServer.Req;
import static server.StandInServer.arr;
import static server.StandInServer.find;
import static server.StandInServer.num;
import static server.StandInServer.o;
import static server.StandInServer.page;
import static server.StandInServer.str;

class AppApi {

    static final long PERMANENT = Long.MAX_VALUE, DAY = 86400000L;

    interface H {
        Object run(Req r, User u) throws Exception;
    }

    /** A success answer with its own msg. */
    static class Reply {
        final Object data;
        final String msg;

        Reply(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    static class User {
        int id, avatarType, isSon, parent, type, gold, babySex, babyAge, partnerStatus = -1, inviter;
        String mobile, name = "", avatar = "";
        long exceed, lastLogin;
        boolean isNew = true, giftTaken;
        double commission, withdrawn;
        JsonObject address;
        final Set<String> signDays = new TreeSet<>(), listenDays = new TreeSet<>(), marks = new HashSet<>();
        final Set<Integer> albums = new HashSet<>(), played = new HashSet<>();
        final Map<Integer, Integer> scores = new HashMap<>();
        final Map<Integer, Long> boughtAt = new HashMap<>();
        final List<JsonObject> withdraws = new ArrayList<>(), inviteRecords = new ArrayList<>();
    }

    static class Order {
        String num, kind, name, price;
        int user, payStatus, payType, vipType, days, gold;
        long created;
        JsonObject address;
    }

    static class Diy {
        long id;
        int owner, age, isGive;
        String title = "", author = "", press = "", cover = "";
        JsonArray detail = new JsonArray();
        boolean made, published;
    }

    private final StandInServer server;
    private final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, H> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Long, Diy> diys = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> chats = new HashMap<>();
    private final Map<String, int[]> cards = new HashMap<>();
    /** Reading devices by serial number: the id of the account that bound it, 0 while unbound. */
    final Map<String, Integer> devices = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextUser = 10001, nextOrder = 1;
    private long nextDiy = 1001;

    AppApi(StandInServer server) {
        this.server = server;
        account();
        profile();
        billing();
        media();
        books();
    }

    private void on(String name, H h) {
        routes.put(name, h);
    }

    /** Endpoints that also answer without a logged-in user. */
    private void free(String name, H h) {
        routes.put(name, h);
        open.add(name);
    }

    void handle(Req r) throws Exception {
        String name = r.path.substring("/api/".length());
        H h = routes.get(name);
        if (name.equals("course")) {
            server.files.serveKey(r, "h5/course.html");
            return;
        }
        if (h == null) {
            r.send(404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject out;
        try {
            Integer uid = tokens.get(r.header("XX-Token"));
            User u = uid == null ? null : users.get(uid);
            if (u == null && !open.contains(name)) throw new Fail(10001, "登录已失效，请重新登录");
            Object data = h.run(r, u);
            String msg = "success";
            if (data instanceof Reply) {
                msg = ((Reply) data).msg;
                data = ((Reply) data).data;
            }
            out = o("code", 1, "msg", msg, "data", data);
        } catch (Fail f) {
            out = o("code", f.code, "msg", f.getMessage());
        }
        r.sendJson(out);
    }

    // ---- account: codes, login, tokens, child accounts, sign-in days, feedback, cards ----

    private void account() {
        free("get_code", (r, u) -> {
            String mobile = mobile(r.s("mobile"));
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(mobile, code);
            // The code is only written to standard output with the mobile number; nothing here
            // sends an SMS, yet the reply still carries the message that tells the app a code was
            // sent.
            System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
            return new Reply(null, "验证码已发送");
        });
        free("user_login", (r, u) -> {
            User user = checkCode(r);
            if (user == null) user = newUser(r.s("mobile"));
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, user.id);
            JsonObject data = o("type", String.valueOf(owner(user).type), "time", 0, "user_id", user.id, "token", token,
                    "deviceid", "", "is_son", user.isSon, "is_new_user", user.isNew ? 1 : 0, "mobile", user.mobile,
                    "img_link", str(server.seed, "new_user_img"));
            user.isNew = false;
            return new Reply(data, "登录成功");
        });
        on("last_login", (r, u) -> {
            u.lastLogin = System.currentTimeMillis();
            return null;
        });
        on("check_token", (r, u) -> null);
        // The reading-time licence: a licence check, so the stand-in always refuses.
        free("get_temporary_deviceid", (r, u) -> {
            throw new Fail(0, "阅读授权未通过");
        });
        on("personInfo", (r, u) -> {
            User m = owner(u);
            return o("mobile", u.mobile, "user_id", u.id, "name", nick(u), "exceed_time", exceedText(m), "sign",
                    u.signDays.contains(day(now())) ? 1 : 0, "type", m.type, "is_son", u.isSon, "is_expire", expired(m) ? 1 : 0,
                    "qrcode", shareLink(u), "is_open_recharge", num(server.seed, "is_open_recharge"));
        });
        on("sonList", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (User c : users.values()) {
                if (c.parent == u.id) list.add(o("u_id", c.id, "mobile", c.mobile, "name", c.name, "avatar_type", c.avatarType));
            }
            return arr(list);
        });
        on("add_son_account", (r, u) -> {
            if (u.isSon == 1) throw new Fail(0, "子账号不能添加小朋友");
            if (r.s("name").isEmpty()) throw new Fail(0, "请输入昵称");
            if (checkCode(r) != null) throw new Fail(0, "该手机号已注册");
            User c = newUser(r.s("mobile"));
            c.isSon = 1;
            c.parent = u.id;
            c.name = r.s("name");
            c.avatarType = r.i("avatar_type", 0);
            return new Reply(null, "添加成功");
        });
        on("del_son", (r, u) -> {
            User c = users.get(r.i("u_id", -1));
            if (c == null || c.parent != u.id) throw new Fail(0, "账号不存在");
            users.remove(c.id);
            tokens.values().removeIf(id -> id == c.id);
            return new Reply(null, "删除成功");
        });
        on("getSign", (r, u) -> o("day", monthDays(u)));
        on("sign", (r, u) -> {
            if (!u.signDays.add(day(now()))) throw new Fail(0, "今天已签到");
            return new Reply(o("day", monthDays(u)), "签到成功");
        });
        on("isFirstLogin", (r, u) -> o("is_first", u.giftTaken ? 0 : 1, "is_show", 1,
                "text", str(server.seedObj("first_login"), "text")));
        on("firstLogin", (r, u) -> {
            if (u.giftTaken) throw new Fail(0, "礼包已领取");
            u.giftTaken = true;
            u.gold += num(server.seedObj("first_login"), "gold");
            return new Reply(o("gold", u.gold), "已成功存入钱包");
        });
        on("feedback", (r, u) -> {
            if (r.s("content").isEmpty()) throw new Fail(0, "请填写反馈内容");
            feedback.add(o("user_id", u.id, "contact", r.s("contact"), "content", r.s("content"), "time", time(now())));
            return new Reply(null, "提交成功");
        });
        // The QR code on a reading device: binds it to the account, which becomes a device account (type 2).
        on("bind_device", (r, u) -> {
            Integer owner = devices.get(r.s("sn"));
            if (owner == null) throw new Fail(0, "设备不存在");
            if (owner != 0 && owner != u.id) throw new Fail(0, "该设备已被他人绑定");
            devices.put(r.s("sn"), u.id);
            owner(u).type = 2;
            return new Reply(o("deviceid", r.s("sn")), "绑定成功");
        });
        on("activation", (r, u) -> {
            int[] card = cards.get(r.s("number"));
            if (card == null || !String.valueOf(card[0]).equals(r.s("keys"))) throw new Fail(0, "卡号或密码错误");
            if (card[3] == 1) throw new Fail(0, "该卡已被激活");
            User target = byMobile(r.s("mobile"));
            if (target == null) throw new Fail(0, "该手机号未注册");
            card[3] = 1;
            extend(owner(target), card[1], card[2]);
            return new Reply(null, "激活成功");
        });
    }

    private User checkCode(Req r) {
        String mobile = mobile(r.s("mobile"));
        String code = codes.get(mobile);
        if (code == null || !code.equals(r.s("verification_code"))) throw new Fail(0, "验证码错误");
        codes.remove(mobile);
        return byMobile(mobile);
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
        return m;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = nextUser++;
        u.mobile = mobile;
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** For tests: the user with this mobile, made if unknown. */
    User user(String mobile) {
        User u = byMobile(mobile);
        return u != null ? u : newUser(mobile);
    }

    private JsonArray monthDays(User u) {
        String month = day(now()).substring(0, 8);
        JsonArray days = new JsonArray();
        for (String d : u.signDays) if (d.startsWith(month)) days.add(String.valueOf(Integer.parseInt(d.substring(8))));
        return days;
    }

    // ---- membership ----

    /** A child account shares its parent's membership and wallet. */
    private User owner(User u) {
        User p = u.isSon == 1 ? users.get(u.parent) : null;
        return p != null ? p : u;
    }

    private static boolean expired(User m) {
        return m.exceed == 0 || (m.exceed != PERMANENT && m.exceed < now());
    }

    private static String exceedText(User m) {
        return m.exceed == 0 ? "未开通" : m.exceed == PERMANENT ? "永久" : day(m.exceed);
    }

    private static void extend(User m, int type, int days) {
        m.type = type;
        m.exceed = days < 0 ? PERMANENT : (m.exceed == PERMANENT ? PERMANENT : Math.max(now(), m.exceed) + days * DAY);
    }

    void setMembership(String mobile, int type, int days) {
        User m = user(mobile);
        m.exceed = 0;
        extend(m, type, days);
    }

    void addCard(String number, String keys, int type, int days) {
        cards.put(number, new int[]{Integer.parseInt(keys), type, days, 0});
    }

    private JsonObject userInfo(User u) {
        User m = owner(u);
        String vipmsg = m.exceed == 0 ? "会员未开通" : expired(m) ? "会员已过期" : "会员有效期至 " + exceedText(m);
        return o("u_id", u.id, "mobile", u.mobile, "avatar_type", u.avatarType, "type", m.type,
                "exceed_time", exceedText(m), "vipmsg", vipmsg, "is_expire", expired(m) ? 1 : 0);
    }

    // ---- profile, personal page, addresses, sharing, partners ----

    private void profile() {
        on("liveEvpi", (r, u) -> {
            if (r.s("name").isEmpty()) throw new Fail(0, "请输入宝宝昵称");
            int sex = r.i("sex", 0), age = r.i("age", -1);
            if (sex != 1 && sex != 2) throw new Fail(0, "请选择宝宝性别");
            if (age < 0) throw new Fail(0, "请选择宝宝年龄");
            if (!r.s("avatar").isEmpty()) {
                byte[] img = Base64.getMimeDecoder().decode(r.s("avatar").replaceFirst("^data:[^,]*,", ""));
                u.avatar = server.files.put("avatar/" + u.id + "_" + now() + ".jpg", img);
            }
            u.name = r.s("name");
            u.babySex = sex;
            u.babyAge = age;
            return new Reply(null, "提交成功");
        });
        free("personal", (r, u) -> {
            JsonObject mine = server.seedObj("mine");
            return o("banner_list", mine.get("banner_list"), "btn_list", mine.get("btn_list"), "fun_list", mine.get("fun_list"),
                    "about", mine.get("about"), "name", u == null ? "" : nick(u), "type", u == null ? 0 : owner(u).type,
                    "baby_sex", u == null ? 0 : u.babySex, "baby_age", u == null ? 0 : u.babyAge,
                    "is_improve", u != null && u.babySex == 0 ? 1 : 0);
        });
        free("personIndex", (r, u) -> {
            JsonObject mine = server.seedObj("mine");
            return o("banner_list", mine.get("banner_list"), "btn_list", mine.get("btn_list"), "about", mine.get("about"));
        });
        on("address", (r, u) -> o("link", str(server.seed, "address_head"),
                "user_info", u.address != null ? u.address : o("id", 0), "area", server.seed.get("areas")));
        on("save_address", (r, u) -> {
            for (String k : new String[]{"user_name", "user_phone", "province", "city", "county", "user_address"}) {
                if (r.s(k).isEmpty()) throw new Fail(0, "请完善收货信息");
            }
            mobile(r.s("user_phone"));
            u.address = o("id", u.id, "user_name", r.s("user_name"), "user_phone", r.s("user_phone"), "province", r.s("province"),
                    "city", r.s("city"), "county", r.s("county"), "user_address", r.s("user_address"));
            return new Reply(o("user_info", u.address), "保存成功");
        });
        free("get_link", (r, u) -> o("url", str(server.seed, "shop_url")));
        free("get_start_photo_v3", (r, u) -> server.seed.get("poster"));
        free("get_version", (r, u) -> server.seedObj("version").get(r.s("type").isEmpty() ? "android" : r.s("type")));
        free("homePushv3", (r, u) -> server.seed.get("home_push"));
        free("answers_list", (r, u) -> server.seed.get("help"));
        on("share", (r, u) -> {
            JsonObject share = server.seedObj("share").deepCopy();
            share.addProperty("share_link", shareLink(u));
            return share;
        });
        on("goclassh5url", (r, u) -> {
            JsonObject c = server.seedObj("class_h5").deepCopy();
            User m = owner(u);
            c.addProperty("is_vip", m.type >= 5 && !expired(m) ? 1 : 0);
            return c;
        });
        on("inviteStatus", (r, u) -> {
            String[] msg = {"您还不是合伙人", "资料审核中", "您已是合伙人", "审核未通过"};
            return o("audit_tgy_status", u.partnerStatus, "msg", msg[u.partnerStatus + 1]);
        });
        on("apply", (r, u) -> {
            if (u.partnerStatus == 0 || u.partnerStatus == 1) throw new Fail(0, "您已提交过申请");
            if (r.s("name").isEmpty() || r.s("email").isEmpty()) throw new Fail(0, "请完善资料");
            mobile(r.s("mobile"));
            u.partnerStatus = 0;
            return new Reply(null, "提交成功，请等待审核");
        });
        on("invitePartner", (r, u) -> {
            int invited = 0;
            for (User x : users.values()) if (x.inviter == u.id) invited++;
            JsonObject info = o("commision_total", money(u.commission), "invite_num", String.valueOf(invited),
                    "withdraw", money(u.commission - u.withdrawn), "leastMoney", str(server.seedObj("partner"), "leastMoney"), "mobile", u.mobile);
            List<JsonObject> list = new ArrayList<>(r.i("type", 0) == 1 ? u.withdraws : u.inviteRecords);
            Collections.reverse(list);
            return o("partnerInfo", info, "consume_list", page(list, r.i("page", 1), 10));
        });
        on("inviteWithdraw", (r, u) -> {
            if (u.partnerStatus != 1) throw new Fail(0, "请先成为合伙人");
            if (r.s("name").isEmpty() || r.s("account").isEmpty()) throw new Fail(0, "请填写收款信息");
            double cash = Double.parseDouble("0" + r.s("cash").replaceAll("[^0-9.]", ""));
            double least = Double.parseDouble(str(server.seedObj("partner"), "leastMoney"));
            if (cash < least) throw new Fail(0, "最低提现" + money(least) + "元");
            if (cash > u.commission - u.withdrawn) throw new Fail(0, "可提现金额不足");
            u.withdrawn += cash;
            u.withdraws.add(o("create_time", time(now()), "withdraw_cash", money(cash), "status", 0,
                    "name", r.s("name"), "account", r.s("account")));
            return new Reply(null, "提现申请已提交");
        });
    }

    private String shareLink(User u) {
        return server.url() + "share/invite?u=" + u.id;
    }

    private static String nick(User u) {
        return u.name.isEmpty() ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.name;
    }

    // ---- billing: goods, orders, payment data, wallet ----

    private void billing() {
        on("catv2", (r, u) -> {
            JsonObject g = server.seedObj("goods");
            return o("banner_list", g.get("banner_list"), "goods_info", g.get("vip"), "privilege", g.get("privilege"),
                    "xn_goods", g.get("xn_goods"), "st_goods", g.get("st_goods"), "goods_info_list", g.get("package"),
                    "statement", g.get("statement"), "user_info", userInfo(u));
        });
        on("cat_vip", (r, u) -> {
            JsonObject g = server.seedObj("goods");
            return o("user_info", userInfo(u), "statement", g.get("statement"), "goods_info", g.get("vip"));
        });
        on("add_order", (r, u) -> {
            JsonObject g = server.seedObj("goods");
            JsonObject item = find(g.getAsJsonArray("vip"), "id", r.s("id"));
            JsonObject address = null;
            if (item == null) {
                item = find(g.getAsJsonArray("package"), "id", r.s("id"));
                if (item == null) throw new Fail(0, "商品不存在");
                if (r.s("user_name").isEmpty() || r.s("user_phone").isEmpty() || r.s("user_address").isEmpty()) {
                    throw new Fail(0, "请填写收货地址");
                }
                address = o("user_name", r.s("user_name"), "user_phone", r.s("user_phone"), "user_address", r.s("user_address"));
            }
            if (owner(u) != u) throw new Fail(0, "子账号不能购买");
            Order order = order(u, "goods", str(item, "produce_name"), str(item, "price"));
            order.vipType = num(item, "vip_type");
            order.days = num(item, "days");
            order.address = address;
            return new Reply(o("order_num", order.num), "下单成功");
        });
        on("rechargeOrder", (r, u) -> {
            JsonObject item = find(server.seedObj("recharge").getAsJsonArray("list"), "id", r.s("id"));
            if (item == null) throw new Fail(0, "充值项不存在");
            Order order = order(u, "recharge", str(item, "gold") + "金币", str(item, "price"));
            order.gold = num(item, "gold");
            return new Reply(o("order_num", order.num), "下单成功");
        });
        on("pay", (r, u) -> {
            Order order = orders.get(r.s("order_num"));
            if (order == null || order.user != u.id) throw new Fail(0, "订单不存在");
            if (status(order) != 0) throw new Fail(0, "订单已支付或已失效");
            order.payType = r.i("payment_type", 0);
            System.out.println("[stand-in] order " + order.num + " awaits payment; nothing here completes it");
            if (order.payType == 1) {
                String biz = "{\"out_trade_no\":\"" + order.num + "\",\"total_amount\":\"" + order.price + "\",\"subject\":\"" + order.name + "\"}";
                // The order string has fixed app_id text and no sign parameter. Alipay's app SDK
                // accepts only an order string signed by the merchant's server, so it cannot
                // complete a payment from this one. The order then stays at payStatus 0 until
                // markPaid is called.
                return o("ali_pay_str", "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + URLEncoder.encode(server.url() + "api/notify", "UTF-8")
                        + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(time(now()), "UTF-8") + "&version=1.0");
            }
            if (order.payType == 2) {
                // WeChat's app payment needs a prepayid issued by WeChat's unified order call and
                // a sign computed over these fields. Here the prepayid is just "wx" plus the local
                // order number, the sign is an empty string and appid and partnerid are fixed
                // text, so the WeChat SDK cannot complete this payment either.
                return o("info", o("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_WX_PARTNER_ID", "prepayid", "wx" + order.num,
                        "noncestr", Long.toHexString(random.nextLong()), "timestamp", now() / 1000, "package", "Sign=WXPay", "sign", ""));
            }
            throw new Fail(0, "不支持的支付方式");
        });
        on("purchase_history", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Order x : orders.values()) {
                if (x.user == u.id) list.add(0, o("order_num", x.num, "name", x.name, "price", x.price,
                        "pay_status", status(x), "created_time", time(x.created)));
            }
            return page(list, r.i("page", 1), 10);
        });
        on("purchaseHistory", (r, u) -> {
            // The wallet's coin movements, newest first: paid top-ups and courses bought with coins.
            List<JsonObject> list = new ArrayList<>();
            for (Order x : orders.values()) {
                if (x.user == u.id && x.gold > 0 && x.payStatus == 1) list.add(o("name", x.name, "price", "+" + x.gold + "金币", "created_time", time(x.created)));
            }
            for (JsonElement e : server.seedArr("albums")) {
                Long at = owner(u).boughtAt.get(num(e.getAsJsonObject(), "id"));
                if (at != null) list.add(o("name", str(e.getAsJsonObject(), "title"), "price", "-" + num(e.getAsJsonObject(), "gold") + "金币", "created_time", time(at)));
            }
            list.sort((a, b) -> str(b, "created_time").compareTo(str(a, "created_time")));
            return page(list, r.i("page", 1), 10);
        });
        on("recharge", (r, u) -> {
            JsonObject rc = server.seedObj("recharge");
            return o("user", o("gold", owner(u).gold), "list", rc.get("list"), "statement", o("content", rc.get("statement")));
        });
    }

    private Order order(User u, String kind, String name, String price) {
        Order order = new Order();
        order.num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        order.kind = kind;
        order.user = u.id;
        order.name = name;
        order.price = price;
        order.created = now();
        orders.put(order.num, order);
        return order;
    }

    /** 0 unpaid, 1 paid, 2 lapsed (unpaid for two hours). */
    private static int status(Order x) {
        return x.payStatus == 0 && x.created < now() - 2 * 3600000L ? 2 : x.payStatus;
    }

    boolean markPaid(String num) {
        Order x = orders.get(num);
        if (x == null || status(x) != 0 || !users.containsKey(x.user)) return false;
        x.payStatus = 1;
        User u = owner(users.get(x.user));
        if (x.gold > 0) u.gold += x.gold;
        if (x.days != 0) extend(u, x.vipType, x.days);
        User inviter = users.get(users.get(x.user).inviter);
        if (inviter != null) {
            double com = Double.parseDouble(x.price) * num(server.seedObj("partner"), "commission_percent") / 100;
            inviter.commission += com;
            inviter.inviteRecords.add(o("mobile", nick(users.get(x.user)), "price", x.price, "total_com", money(com), "create_time", time(now())));
        }
        return true;
    }

    // ---- media: live and video courses, paid albums, levels, audio albums, rankings ----

    private void media() {
        free("liveIndex2", (r, u) -> {
            JsonObject live = server.seedObj("live");
            List<JsonObject> lives = new ArrayList<>(), replays = new ArrayList<>(), albums = new ArrayList<>();
            for (JsonElement e : server.seedArr("lives")) (liveStatus(e.getAsJsonObject()) == 2 ? replays : lives).add(liveItem(e.getAsJsonObject()));
            for (JsonElement e : server.seedArr("albums")) albums.add(albumItem(u, e.getAsJsonObject()));
            return o("page_title", live.get("page_title"), "banner", live.get("banner"), "adv", live.get("adv"), "list", arr(java.util.Arrays.asList(
                    o("type", 1, "name", "直播课程", "course_list", arr(lives)),
                    o("type", 2, "name", "往期回放", "course_list", arr(replays.subList(0, Math.min(4, replays.size())))),
                    o("type", 3, "name", "精品课程", "course_list", arr(albums.subList(0, Math.min(4, albums.size())))))));
        });
        free("remainTime", (r, u) -> {
            JsonObject l = live(r);
            long remain = Math.max(0, start(l) - now()) / 1000;
            return new Reply(o("remainTime", remain), remain < 300 ? "直播即将开始" : "直播将于" + time(start(l)) + "开始");
        });
        on("videoDetail", (r, u) -> {
            JsonObject l = live(r);
            int status = liveStatus(l);
            JsonObject video = o("title", l.get("title"), "cover", l.get("cover"), "video_link", l.get("video_link"),
                    "type", status == 2 ? 1 : 0, "is_start", status, "remaining_time", Math.max(0, start(l) - now()) / 1000,
                    "current_points", status == 1 ? (now() - start(l)) / 1000 : 0);
            return o("video", video, "advert", server.seedObj("live").get("advert"),
                    "share", o("title", l.get("title"), "des", l.get("des"), "cover", l.get("cover")));
        });
        on("chatHistory", (r, u) -> {
            JsonObject l = live(r);
            List<JsonObject> all = chats.computeIfAbsent(num(l, "id"), k -> new ArrayList<>());
            Set<String> people = new HashSet<>();
            for (JsonObject m : all) people.add(str(m, "name"));
            int size = 20, page = r.i("page", 1), to = Math.max(0, all.size() - (page - 1) * size);
            JsonObject history = o("list", arr(all.subList(Math.max(0, to - size), to)), "current_page", page,
                    "last_page", (all.size() + size - 1) / size);
            return o("status", u.babySex == 0 ? 0 : 1, "avatar", u.avatar, "tip", server.seedObj("live").get("tip"),
                    "chat", o("count", String.valueOf(people.size() + 1), "history", history));
        });
        on("liveChat", (r, u) -> {
            JsonObject l = live(r.s("live_course_id"));
            if (u.babySex == 0) throw new Fail(0, "请先完善宝宝信息");
            if (r.s("content").isEmpty()) throw new Fail(0, "请输入内容");
            chats.computeIfAbsent(num(l, "id"), k -> new ArrayList<>()).add(o("name", nick(u), "user_image", u.avatar,
                    "content", r.s("content"), "create_time", time(now()).substring(11), "is_official", 0));
            return new Reply(null, "发送成功");
        });
        free("getMore", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            if (r.i("type", 0) == 2) {
                for (JsonElement e : server.seedArr("lives")) if (liveStatus(e.getAsJsonObject()) == 2) list.add(liveItem(e.getAsJsonObject()));
            } else {
                for (JsonElement e : server.seedArr("albums")) list.add(albumItem(u, e.getAsJsonObject()));
            }
            return o("list", page(list, r.i("page", 1), 10).get("list"));
        });
        free("v3_video", (r, u) -> page(list(server.seedArr("parent_videos")), r.i("page", 1), 10).get("list"));
        on("videoList", (r, u) -> {
            JsonObject a = album(r.s("id"));
            boolean bought = owner(u).albums.contains(num(a, "id"));
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                boolean trial = videos.size() < num(a, "try");
                int tv = u.played.contains(num(v, "id")) && (bought || trial) ? 3 : bought ? 4 : trial ? 1 : 2;
                videos.add(o("id", v.get("id"), "title", v.get("title"), "cover", v.get("cover"), "is_try_view", tv,
                        "video_link", tv == 2 ? "" : str(v, "video_link")));
            }
            return o("album_des", o("title", a.get("title"), "num", videos.size(), "h5_link", a.get("h5_link")),
                    "price", bought ? "已购买" : num(a, "gold") + "金币购买", "advert", server.seedObj("live").get("advert"),
                    "share", o("title", a.get("title"), "des", a.get("des"), "cover", a.get("cover")),
                    "user", o("status", bought ? 1 : 0), "video_list", arr(videos));
        });
        on("aprecordVideo", (r, u) -> {
            u.played.add(r.i("id", 0));
            return null;
        });
        on("courseOrderDetail", (r, u) -> {
            JsonObject a = album(r.s("id"));
            int gold = owner(u).gold, price = num(a, "gold");
            return o("albumInfo", o("title", a.get("title"), "des", a.get("des"), "cover", a.get("cover"), "gold", price),
                    "user", o("account", u.mobile, "gold", gold, "can_buy", gold >= price ? 1 : 0, "poor", Math.max(0, price - gold)),
                    "button", o("content", gold >= price ? "确认支付" : "余额不足，去充值"));
        });
        on("albumPay", (r, u) -> {
            JsonObject a = album(r.s("id"));
            User m = owner(u);
            int id = num(a, "id"), price = num(a, "gold");
            if (m.albums.contains(id)) throw new Fail(0, "已购买该课程");
            if (m.gold < price) throw new Fail(0, "金币不足，请先充值");
            m.gold -= price;
            m.albums.add(id);
            m.boughtAt.put(id, now());
            return new Reply(null, "购买成功");
        });
        on("myCourse", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            User m = owner(u);
            for (JsonElement e : server.seedArr("albums")) {
                JsonObject a = e.getAsJsonObject();
                if (!m.albums.contains(num(a, "id"))) continue;
                int total = a.getAsJsonArray("videos").size(), seen = 0;
                for (JsonElement v : a.getAsJsonArray("videos")) if (u.played.contains(num(v.getAsJsonObject(), "id"))) seen++;
                list.add(o("id", a.get("id"), "title", a.get("title"), "cover", a.get("cover"), "getTime", day(m.boughtAt.get(num(a, "id"))),
                        "percent", total == 0 ? 0 : (double) seen / total, "percentage", (total == 0 ? 0 : seen * 100 / total) + "%",
                        "total", "共" + total + "节"));
            }
            return o("list", page(list, r.i("page", 1), 10).get("list"));
        });
        free("advTagDetail", (r, u) -> {
            JsonObject ad = find(server.seedArr("ads"), "id", r.s("id"));
            if (ad == null) throw new Fail(0, "活动不存在");
            return ad;
        });
        on("videoPublish", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray levels = server.seedArr("levels");
            for (int i = 0; i < levels.size(); i++) {
                JsonObject l = levels.get(i).getAsJsonObject();
                list.add(o("id", l.get("id"), "cover", l.get("cover"), "locking", levelLocked(u, i) ? 1 : 0));
            }
            JsonObject g = server.seedObj("level_texts");
            return o("list", arr(list), "help", g.get("help"), "skill", g.get("skill"));
        });
        on("videoPublish2", (r, u) -> galleries(u, r.i("id", 0)));
        on("authorize", (r, u) -> {
            JsonObject[] at = video(r.s("mark"), "id");
            if (videoLocked(u, at[0], at[1])) throw new Fail(0, "请先完成前面的课程");
            u.marks.add(str(at[1], "id"));
            return galleries(u, num(at[0], "id"));
        });
        on("wordRead", (r, u) -> {
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement e : video(r.s("id"), "id")[1].getAsJsonArray("words")) {
                JsonObject w = e.getAsJsonObject().deepCopy();
                Integer score = u.scores.get(num(w, "id"));
                w.addProperty("score", score == null ? "" : String.valueOf(score));
                words.add(w);
            }
            return arr(words);
        });
        on("spellMark", (r, u) -> {
            JsonObject v = video(r.s("video_id"), "id")[1];
            JsonObject w = find(v.getAsJsonArray("words"), "id", r.s("word_id"));
            if (w == null) throw new Fail(0, "单词不存在");
            int score = Math.max(0, Math.min(100, (int) Math.round(Double.parseDouble("0" + r.s("score").replaceAll("[^0-9.]", "")))));
            u.scores.put(num(w, "id"), score);
            return o("is_submit", averageScore(u, v) >= 0 ? 1 : 0, "score", score);
        });
        on("submitGrade", (r, u) -> {
            JsonObject v = video(r.s("video_id"), "id")[1];
            int avg = averageScore(u, v);
            if (avg < 0) throw new Fail(0, "请先完成跟读");
            JsonObject g = server.seedObj("grade");
            return o("avatar", u.avatar.isEmpty() ? str(g, "avatar") : u.avatar, "praise", avg >= 90 ? "太棒了" : avg >= 70 ? "很不错" : "继续加油",
                    "record", String.valueOf(avg), "share", g.get("share"), "link", str(g, "link") + "?u=" + u.id + "&v=" + num(v, "id"),
                    "title", str(v, "name"), "share_desc", str(g, "share_desc").replace("{score}", String.valueOf(avg)));
        });
        free("tagslist_v2", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seedArr("sound_tags")) if (num(e.getAsJsonObject(), "type") == r.i("type", 0)) list.add(e.getAsJsonObject());
            return arr(list);
        });
        free("albumslist_v2", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seedArr("sound_albums")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "category_id").equals(r.s("category_id"))) {
                    list.add(o("id", a.get("id"), "album_title", a.get("album_title"), "cover_url", a.get("cover_url"), "play_count", a.get("play_count")));
                }
            }
            return o("albums", arr(list));
        });
        free("browse_list", (r, u) -> {
            JsonObject a = find(server.seedArr("sound_albums"), "id", r.s("album_id"));
            if (a == null) throw new Fail(0, "专辑不存在");
            if (u != null) u.listenDays.add(day(now()));
            List<JsonObject> tracks = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("tracks")) {
                JsonObject t = e.getAsJsonObject();
                tracks.add(o("dataId", t.get("id"), "kind", "track", "trackTitle", t.get("title"), "coverUrlLarge", a.get("cover_url"),
                        "playUrl64", t.get("url"), "needUnlock", t.get("need_unlock"), "duration", t.get("duration"), "albumId", a.get("id")));
            }
            if ("desc".equals(r.s("sort"))) Collections.reverse(tracks);
            return o("albumId", a.get("id"), "album_id", a.get("id"), "coverUrlLarge", a.get("cover_url"),
                    "cover_url_large", a.get("cover_url"), "tracks", arr(tracks));
        });
        on("xmly_share", (r, u) -> o("day", String.valueOf(u.listenDays.size()), "title", str(server.seed, "sound_share_title")));
        free("rankList", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seedArr("rank")) if (num(e.getAsJsonObject(), "type") == r.i("type", 0)) list.add(e.getAsJsonObject());
            return page(list, r.i("page", 1), 10);
        });
    }

    private JsonObject live(Req r) {
        return live(r.s("id"));
    }

    private JsonObject live(String id) {
        JsonObject l = find(server.seedArr("lives"), "id", id);
        if (l == null) throw new Fail(0, "课程不存在");
        return l;
    }

    /** Seed live times are minutes relative to the server's start. */
    private long start(JsonObject l) {
        return startedAt + num(l, "start_in") * 60000L;
    }

    private long end(JsonObject l) {
        return start(l) + num(l, "minutes") * 60000L;
    }

    /** 0 not started, 1 live, 2 over. */
    private int liveStatus(JsonObject l) {
        return now() < start(l) ? 0 : now() < end(l) ? 1 : 2;
    }

    private JsonObject liveItem(JsonObject l) {
        return o("id", l.get("id"), "title", l.get("title"), "des", l.get("des"), "cover", l.get("cover"), "video_link", l.get("video_link"),
                "live_start_time", time(start(l)), "live_end_time", time(end(l)), "view_num", String.valueOf(chats.getOrDefault(num(l, "id"), Collections.emptyList()).size() + num(l, "view_num")),
                "duration", num(l, "minutes") + "分钟", "hot", num(l, "hot"), "gold", 0, "salenum", "", "num", "",
                "live_status", liveStatus(l), "is_free", 1, "has_pay", 0);
    }

    private JsonObject album(String id) {
        JsonObject a = find(server.seedArr("albums"), "id", id);
        if (a == null) throw new Fail(0, "课程不存在");
        return a;
    }

    private JsonObject albumItem(User u, JsonObject a) {
        int buyers = 0;
        for (User x : users.values()) if (x.albums.contains(num(a, "id"))) buyers++;
        int gold = num(a, "gold");
        return o("id", a.get("id"), "title", a.get("title"), "des", a.get("des"), "cover", a.get("cover"), "gold", gold,
                "num", String.valueOf(a.getAsJsonArray("videos").size()), "salenum", (num(a, "salenum") + buyers) + "人已购",
                "is_free", gold == 0 ? 1 : 0, "has_pay", u != null && owner(u).albums.contains(num(a, "id")) ? 1 : 0,
                "hot", 0, "view_num", "");
    }

    private List<JsonObject> levelVideos(JsonObject level) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : level.getAsJsonArray("galleries")) {
            for (JsonElement v : g.getAsJsonObject().getAsJsonArray("videos")) list.add(v.getAsJsonObject());
        }
        return list;
    }

    /** A level opens when every video of the level before it is marked watched. */
    private boolean levelLocked(User u, int index) {
        if (index == 0) return false;
        for (JsonObject v : levelVideos(server.seedArr("levels").get(index - 1).getAsJsonObject())) {
            if (!u.marks.contains(str(v, "id"))) return true;
        }
        return levelLocked(u, index - 1);
    }

    /** A video opens when its level is open and the video before it is marked watched. */
    private boolean videoLocked(User u, JsonObject level, JsonObject video) {
        JsonArray levels = server.seedArr("levels");
        int index = 0;
        while (levels.get(index).getAsJsonObject() != level) index++;
        if (levelLocked(u, index)) return true;
        List<JsonObject> videos = levelVideos(level);
        int i = videos.indexOf(video);
        return i > 0 && !u.marks.contains(str(videos.get(i - 1), "id"));
    }

    private JsonArray galleries(User u, int levelId) {
        JsonObject level = find(server.seedArr("levels"), "id", levelId);
        if (level == null) throw new Fail(0, "关卡不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ge : level.getAsJsonArray("galleries")) {
            JsonObject g = ge.getAsJsonObject();
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement ve : g.getAsJsonArray("videos")) {
                JsonObject v = ve.getAsJsonObject();
                videos.add(o("id", v.get("id"), "name", v.get("name"), "cover_img", v.get("cover_img"), "video_link", v.get("video_link"),
                        "mark", str(v, "id"), "spell_frame", v.get("spell_frame"), "locking", videoLocked(u, level, v) ? 1 : 0));
            }
            list.add(o("name", g.get("name"), "cover", g.get("cover"), "des", g.get("des"), "resouce", g.get("resouce"),
                    "locking", videos.isEmpty() ? 0 : num(videos.get(0), "locking"), "video_list", arr(videos)));
        }
        return arr(list);
    }

    /** {level, video} of the video whose field key has this value. */
    private JsonObject[] video(String value, String key) {
        for (JsonElement l : server.seedArr("levels")) {
            for (JsonObject v : levelVideos(l.getAsJsonObject())) {
                if (str(v, key).equals(value)) return new JsonObject[]{l.getAsJsonObject(), v};
            }
        }
        throw new Fail(0, "视频不存在");
    }

    /** Average of the video's word scores, -1 while a word is unscored. */
    private static int averageScore(User u, JsonObject video) {
        int sum = 0, n = 0;
        for (JsonElement w : video.getAsJsonArray("words")) {
            Integer s = u.scores.get(num(w.getAsJsonObject(), "id"));
            if (s == null) return -1;
            sum += s;
            n++;
        }
        return n == 0 ? -1 : sum / n;
    }

    // ---- books: search, book lists, DIY books ----

    private void books() {
        free("get_search_list", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seedArr("books")) if (str(e.getAsJsonObject(), "name").contains(r.s("type"))) list.add(e.getAsJsonObject());
            JsonObject p = page(list, r.i("page", 1), 20);
            return o("count", list.size(), "list", p.get("list"));
        });
        free("get_book", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seedArr("books")) if (str(e.getAsJsonObject(), "type").equals(r.s("type"))) list.add(e.getAsJsonObject());
            return o("count", list.size(), "list", page(list, r.i("page", 1), 20).get("list"));
        });
        free("ageStage", (r, u) -> o("age_stage", server.seed.get("age_stage")));
        free("bookList", (r, u) -> {
            List<JsonObject> list = new ArrayList<>();
            if (r.i("type", 0) == 0) {
                if (u == null) throw new Fail(10001, "登录已失效，请重新登录");
                for (Diy d : diys.values()) if (d.owner == u.id && d.made) list.add(0, diyItem(d));
            } else {
                for (Diy d : diys.values()) if (d.published && d.age == r.i("age", 0)) list.add(0, diyItem(d));
                for (JsonElement e : server.seedArr("diy_online")) {
                    JsonObject b = e.getAsJsonObject();
                    if (num(b, "age") == r.i("age", 0)) list.add(o("id", str(b, "id"), "cover", b.get("cover"), "title", b.get("title"),
                            "author", b.get("author"), "press", b.get("press"), "is_give", 0));
                }
            }
            return page(list, r.i("page", 1), 10);
        });
        on("makeBook", (r, u) -> {
            if (!r.params.containsKey("detail")) {
                Diy d = new Diy();
                d.id = nextDiy++;
                d.owner = u.id;
                diys.put(d.id, d);
                return o("token", server.files.newToken(), "domain", server.files.domain(), "id", d.id);
            }
            Diy d = r.s("id").isEmpty() ? null : diys.get(Long.parseLong(r.s("id")));
            if (d == null && !r.s("id").isEmpty()) throw new Fail(0, "绘本不存在");
            if (d != null && (d.owner != u.id || d.isGive == 1)) throw new Fail(0, "无权修改该绘本");
            JsonArray detail = JsonParser.parseString(r.s("detail")).getAsJsonArray();
            if (r.s("title").isEmpty() || detail.size() == 0) throw new Fail(0, "请完善绘本信息");
            if (d == null) {
                d = new Diy();
                d.id = nextDiy++;
                d.owner = u.id;
                diys.put(d.id, d);
            }
            d.title = r.s("title");
            d.author = r.s("author");
            d.press = r.s("press");
            d.age = r.i("age", d.age);
            d.cover = r.s("cloud_img");
            d.detail = detail;
            d.made = true;
            return new Reply(o("id", d.id), "保存成功");
        });
        free("bookEdit", (r, u) -> {
            Diy d = diys.get((long) r.i("id", 0));
            if (d != null && d.made && (d.published || (u != null && d.owner == u.id))) {
                List<JsonObject> pages = new ArrayList<>();
                for (JsonElement e : d.detail) {
                    JsonObject p = e.getAsJsonObject();
                    pages.add(o("det_page_name", num(p, "det_page_name"), "cloud_img", str(p, "cloud_img"), "cloud_audio", str(p, "cloud_audio")));
                }
                return diyModel(d.id, d.age, d.title, d.author, d.press, arr(pages), u);
            }
            JsonObject b = find(server.seedArr("diy_online"), "id", r.s("id"));
            if (b == null) throw new Fail(0, "绘本不存在");
            return diyModel(num(b, "id"), num(b, "age"), str(b, "title"), str(b, "author"), str(b, "press"), b.get("detail"), u);
        });
        on("bookDel", (r, u) -> {
            Diy d = diys.get((long) r.i("id", 0));
            if (d == null || d.owner != u.id) throw new Fail(0, "绘本不存在");
            diys.remove(d.id);
            return new Reply(null, "删除成功");
        });
        on("bookShareByWx", (r, u) -> o("title", str(server.seedObj("diy_share"), "title"),
                "des", str(server.seedObj("diy_share"), "des"), "link", server.url() + "share/diy"));
        on("bookShareByMobile", (r, u) -> {
            User target = byMobile(mobile(r.s("mobile")));
            if (target == null) throw new Fail(0, "该手机号未注册");
            if (target == u) throw new Fail(0, "不能分享给自己");
            for (Diy d : myBooks(u, r.s("id"))) {
                Diy c = new Diy();
                c.id = nextDiy++;
                c.owner = target.id;
                c.isGive = 1;
                c.made = true;
                c.title = d.title;
                c.author = d.author;
                c.press = d.press;
                c.age = d.age;
                c.cover = d.cover;
                c.detail = d.detail.deepCopy();
                diys.put(c.id, c);
            }
            return new Reply(null, "分享成功");
        });
        on("publish", (r, u) -> {
            for (Diy d : myBooks(u, r.s("id"))) d.published = true;
            return new Reply(null, "发布成功");
        });
    }

    private List<Diy> myBooks(User u, String ids) {
        List<Diy> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Diy d = id.trim().matches("\\d+") ? diys.get(Long.parseLong(id.trim())) : null;
            if (d == null || d.owner != u.id || !d.made) throw new Fail(0, "绘本不存在");
            list.add(d);
        }
        return list;
    }

    private static JsonObject diyItem(Diy d) {
        return o("id", String.valueOf(d.id), "cover", d.cover, "title", d.title, "author", d.author, "press", d.press, "is_give", d.isGive);
    }

    private JsonObject diyModel(long id, int age, String title, String author, String press, JsonElement detail, User u) {
        JsonObject token = u == null ? o("token", "", "domain", server.files.domain())
                : o("token", server.files.newToken(), "domain", server.files.domain());
        return o("id", id, "age", age, "title", title, "author", author, "press", press, "detail", detail, "tokenInfo", token);
    }

    /** GET /share/diy?u=&id= and /share/invite?u=: the pages the shared links open. */
    void sharePage(Req r) throws java.io.IOException {
        User u = users.get(r.i("u", 0));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (r.path.equals("/share/diy")) {
            for (String id : r.s("id").split(",")) {
                Diy d = id.matches("\\d+") ? diys.get(Long.parseLong(id)) : null;
                if (d != null && u != null && d.owner == u.id) {
                    html.append("<h3>").append(esc(d.title)).append("</h3><img src=\"").append(esc(d.cover)).append("\" width=\"200\">");
                }
            }
        } else if (u != null) {
            html.append("<p>").append(esc(nick(u))).append(" ").append(esc(str(server.seedObj("share"), "title"))).append("</p>");
        }
        r.send(200, "text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small helpers ----

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
