package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Sharing and partners: coupon (uland) links and Taobao tokens of the catalog's goods, short urls
 * (served as redirects under /s/), share tokens, and the partner figures, summed from the orders
 * placed through a partner's pid. The seeded account is a partner without a Taobao relation until
 * it applies with an authorisation code. /img/WxH.png answers a plain image of that size.
 */
class Shares {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final StandInServer server;
    private final Random random = new Random();
    private final List<String> longUrls = new ArrayList<>();
    private final Map<String, String> taoTokens = new HashMap<>();
    private final Map<String, JsonObject> shareTokens = new HashMap<>();
    private final Map<String, JsonObject> partners = new HashMap<>();
    /** Orders through a partner's pid: user id, item id, days ago, settled. */
    private final Object[][] orders = {
            {"10001", "1001", 0, false}, {"10001", "1002", 0, false}, {"10001", "1003", 40, true}, {"10001", "1004", 45, false}};

    Shares(StandInServer server) {
        this.server = server;
        JsonObject partner = new JsonObject();
        partner.addProperty("pid", "mm_10001_0_0");
        partner.addProperty("relation_id", "");
        partner.addProperty("commissionRate", 0.7);
        partner.addProperty("qqGrooupNumber", "");
        partners.put("10001", partner);
        server.on("/api/daogouGoods/alimamaUlandUrl", this::uland);
        server.on("/api/daogouCommon/createTaoToken", this::createTaoToken);
        server.on("/api/common/shorten", this::shorten);
        server.on("/s/", this::redirect);
        server.on("/api/sharetoken/add", this::addShareToken);
        server.on("/api/sharetoken/get", this::getShareToken);
        server.on("/api/daogouPartner/partnerInfo", this::partnerInfo);
        server.on("/api/daogouPartner/applyPartnerByCode", this::applyPartner);
        server.on("/img/", this::image);
    }

    private static double num(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    private static JsonObject goods(String itemId) throws IOException {
        return Catalog.goods(Catalog.data()).stream().filter(g -> g.get("itemId").getAsString().equals(itemId)).findFirst()
                .orElseThrow(() -> new Fail(40400, "商品不存在或已下架"));
    }

    private static String httpUrl(Call call, String name) {
        String url = call.param(name);
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw new Fail(40000, "链接无效");
        return url;
    }

    private String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return code.toString();
    }

    /** One token per url, kept, as Taobao resolves a token back to its url. */
    private String taoToken(String url) {
        return taoTokens.computeIfAbsent(url, u -> "￥" + code(11) + "￥");
    }

    private void uland(Call call) throws IOException {
        JsonObject goods = goods(call.param("itemId"));
        JsonObject info = new JsonObject();
        info.addProperty("ulandUrl", "https://uland.taobao.com/coupon/edetail?itemId=" + call.param("itemId"));
        info.addProperty("clickUrl", "https://item.taobao.com/item.htm?id=" + call.param("itemId"));
        for (String key : new String[]{"couponValue", "couponCondition", "couponStartTime", "couponEndTime"}) {
            info.add(key, goods.get(key));
        }
        info.addProperty("commissionRate", num(goods, "fanLiPercent"));
        info.addProperty("taoToken", taoToken(info.get(num(goods, "couponValue") > 0 ? "ulandUrl" : "clickUrl").getAsString()));
        call.ok("", info);
    }

    private void createTaoToken(Call call) throws IOException {
        String url = httpUrl(call, "originalUrl");
        JsonObject token = new JsonObject();
        token.addProperty("itemId", call.param("itemId"));
        token.addProperty("originalUrl", url);
        token.addProperty("taoToken", taoToken(url));
        call.ok("", token);
    }

    private void shorten(Call call) throws IOException {
        String url = httpUrl(call, "longUrl");
        if (!longUrls.contains(url)) longUrls.add(url);
        JsonObject shortUrl = new JsonObject();
        shortUrl.addProperty("shortUrl", server.baseUrl + "/s/" + Integer.toString(longUrls.indexOf(url), 36));
        shortUrl.addProperty("longUrl", url);
        call.ok("", shortUrl);
    }

    private void redirect(Call call) throws IOException {
        int index;
        try {
            index = Integer.parseInt(call.path().substring(3), 36);
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= longUrls.size()) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        call.exchange.getResponseHeaders().set("Location", longUrls.get(index));
        call.send(302, "text/plain", new byte[0]);
    }

    private void addShareToken(Call call) throws IOException {
        if (call.param("type").isEmpty()) throw new Fail(40000, "参数错误");
        JsonObject token = new JsonObject();
        String code = code(8);
        token.addProperty("code", "&" + code + "&");
        try {
            token.addProperty("userId", server.users.current(call).get("userId").getAsString());
        } catch (Fail notLoggedIn) {
            token.addProperty("userId", "");
        }
        for (String field : new String[]{"title", "type", "action", "args"}) {
            token.addProperty(field, call.param(field));
        }
        try {
            token.add("img", JsonParser.parseString(call.param("img")).getAsJsonArray());
        } catch (RuntimeException e) {
            token.add("img", new JsonArray());
        }
        shareTokens.put(code, token);
        call.ok("", token);
    }

    /** The code as found in the clipboard, with or without its markers. */
    private void getShareToken(Call call) throws IOException {
        JsonObject token = shareTokens.get(call.param("code").replaceAll("[&∞]", ""));
        if (token == null) throw new Fail(40400, "口令不存在或已失效");
        call.ok("", token);
    }

    private JsonObject partner(Call call) {
        JsonObject partner = partners.get(server.users.current(call).get("userId").getAsString());
        if (partner == null) throw new Fail(40300, "您还不是合伙人");
        return partner;
    }

    /** Pre-commission of an order: the price paid times the goods' rate times the partner's share. */
    private void partnerInfo(Call call) throws IOException {
        JsonObject partner = partner(call), info = partner.deepCopy();
        String userId = server.users.current(call).get("userId").getAsString();
        double today = 0, month = 0, lastMonth = 0, lastMonthSettled = 0;
        for (Object[] order : orders) {
            if (!order[0].equals(userId)) continue;
            JsonObject goods = goods((String) order[1]);
            double commission = (num(goods, "salePrice") - num(goods, "couponValue")) * num(goods, "fanLiPercent") / 100 * num(partner, "commissionRate");
            LocalDate day = LocalDate.now().minusDays((Integer) order[2]);
            if (day.equals(LocalDate.now())) today += commission;
            if (YearMonth.from(day).equals(YearMonth.now())) month += commission;
            if (YearMonth.from(day).equals(YearMonth.now().minusMonths(1))) {
                lastMonth += commission;
                if ((Boolean) order[3]) lastMonthSettled += commission;
            }
        }
        info.addProperty("todayPreCommission", String.format(Locale.ROOT, "%.2f", today));
        info.addProperty("curMonthPreCommission", String.format(Locale.ROOT, "%.2f", month));
        info.addProperty("lastMonthPreCommission", String.format(Locale.ROOT, "%.2f", lastMonth));
        info.addProperty("lastMonthPreSettlement", String.format(Locale.ROOT, "%.2f", lastMonthSettled));
        call.ok("", info);
    }

    /** state is userId_token_package of the logged-in user; the code gives the Taobao relation. */
    private void applyPartner(Call call) throws IOException {
        JsonObject partner = partner(call);
        String[] state = call.param("state").split("_");
        if (state.length < 2 || !state[0].equals(server.users.current(call).get("userId").getAsString()) || !state[1].equals(call.cookie("token"))) {
            throw new Fail(40000, "授权信息无效");
        }
        if (call.param("code").isEmpty()) throw new Fail(40000, "淘宝授权失败，请重试");
        partner.addProperty("relation_id", String.valueOf(Math.floorMod(call.param("code").hashCode(), 900000000) + 100000000));
        call.ok("淘宝授权成功", null);
    }

    private void image(Call call) throws IOException {
        String[] size = call.path().substring(5).replaceAll("\\..*", "").split("x");
        int width = Integer.parseInt(size[0]), height = size.length > 1 ? Integer.parseInt(size[1]) : width;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xE0, 0x40, 0x40));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        call.send(200, "image/png", bytes.toByteArray());
    }
}
