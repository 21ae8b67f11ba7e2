package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The goods catalog of goods.json (categories, shops, goods, specials, home sections, HaoDanKu
 * posts): filters, sorts and pages the goods as each request asks. A coupon runs from today for
 * its couponDays.
 */
class Catalog {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    Catalog(StandInServer server) {
        server.on("/api/daogouCommon/init", this::init);
        server.on("/api/daogouCommon/hotWords", this::hotWords);
        server.on("/api/daogouCommon/subjectHot", this::subjectHot);
        server.on("/api/daogouCommon/selectedItem", this::selectedItem);
        server.on("/api/daogouGoods/virtualCategoryList", this::categoryList);
        server.on("/api/daogouGoods/virtualCategoryGoodsList", this::categoryGoodsList);
        server.on("/api/daogouGoods/goodsList", this::goodsList);
        server.on("/api/daogouGoods/goodsSearchV3", this::search);
        server.on("/api/daogouGoods/goodsDetailV3", this::detail);
    }

    static JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(StandInServer.dataFile("goods.json"))).getAsJsonObject();
    }

    static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static double num(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsDouble() : 0;
    }

    /** Every goods as the app reads it: with its shop's name and type and its coupon's times. */
    static List<JsonObject> goods(JsonObject data) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject().deepCopy();
            JsonObject shop = shop(data, str(goods, "shopId"));
            goods.addProperty("shopName", str(shop, "shopName"));
            goods.addProperty("itemMarketType", str(shop, "shopType"));
            goods.addProperty("state", 1);
            if (num(goods, "couponValue") > 0) {
                goods.addProperty("couponStartTime", LocalDate.now().atStartOfDay().format(TIME));
                goods.addProperty("couponEndTime", LocalDate.now().plusDays((long) num(goods, "couponDays")).atTime(23, 59, 59).format(TIME));
            }
            all.add(goods);
        }
        return all;
    }

    private static JsonObject shop(JsonObject data, String shopId) {
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            if (str(shop.getAsJsonObject(), "shopId").equals(shopId)) return shop.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The goods the request's filters let through, in the order of its sortType. */
    private static List<JsonObject> select(Call call, JsonObject data, Predicate<JsonObject> filter) {
        String specialId = call.param("specialId");
        JsonArray special = specialId.isEmpty() || !data.getAsJsonObject("specials").has(specialId) ? null
                : data.getAsJsonObject("specials").getAsJsonObject(specialId).getAsJsonArray("itemIds");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject goods : goods(data)) {
            if ((specialId.isEmpty() || special != null && special.toString().contains("\"" + str(goods, "itemId") + "\""))
                    && (!call.param("hasCoupon").equals("1") || num(goods, "couponValue") > 0)
                    && (call.param("shopId").isEmpty() || call.param("shopId").equals(str(goods, "shopId")))
                    && filter.test(goods)) {
                result.add(goods);
            }
        }
        switch (call.param("sortType")) {
            case "sales":
                result.sort(Comparator.comparingDouble(g -> -num(g, "saleQty")));
                break;
            case "price":
                result.sort(Comparator.comparingDouble(g -> num(g, "salePrice") - num(g, "couponValue")));
                break;
            case "coupon":
                result.sort(Comparator.comparingDouble(g -> -num(g, "couponValue")));
                break;
        }
        return result;
    }

    private static int intParam(Call call, String name, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(call.param(name)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(Call call, List<T> all) {
        int count = intParam(call, "count", 20), from = Math.min((intParam(call, "page", 1) - 1) * count, all.size());
        return all.subList(from, Math.min(from + count, all.size()));
    }

    private static JsonObject listExtra(JsonObject data) {
        JsonObject extra = new JsonObject();
        extra.add("sortTabList", data.get("sortTabList"));
        extra.addProperty("openClickUrl", 0);
        extra.addProperty("rankingNum", 0);
        return extra;
    }

    /** Whether the goods is in the category or one of its sub-categories. */
    private static boolean inCategory(JsonObject goods, String categoryId) {
        return categoryId.isEmpty() || str(goods, "categoryId").startsWith(categoryId);
    }

    private void init(Call call) throws IOException {
        JsonObject data = data();
        JsonObject extra = listExtra(data);
        for (String section : new String[]{"topBannerList", "buttonList", "holidayList", "toutiaoList", "smallBannerList", "lableList"}) {
            extra.add(section, data.get(section));
        }
        extra.add("categoryList", data.get("categories"));
        call.answer(0, "", page(call, select(call, data, g -> true)), extra);
    }

    private void hotWords(Call call) throws IOException {
        JsonObject data = data(), words = new JsonObject();
        for (String key : new String[]{"hotWords", "hotActions", "smallBannerList"}) {
            words.add(key, data.get(key));
        }
        call.ok("", words);
    }

    /** The categories (with a specialId, those holding its goods), each with its subList and banners. */
    private void categoryList(Call call) throws IOException {
        JsonObject data = data();
        List<JsonObject> goods = select(call, data, g -> true);
        List<JsonElement> categories = new ArrayList<>();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (goods.stream().anyMatch(g -> inCategory(g, str(category.getAsJsonObject(), "categoryId")))) categories.add(category);
        }
        call.ok("", categories);
    }

    private void categoryGoodsList(Call call) throws IOException {
        JsonObject data = data();
        JsonObject extra = listExtra(data);
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (str(category.getAsJsonObject(), "categoryId").equals(call.param("categoryId"))) {
                extra.add("topBannerList", category.getAsJsonObject().get("topBannerList"));
                extra.add("categoryList", category.getAsJsonObject().get("subList"));
            }
        }
        call.answer(0, "", page(call, select(call, data, g -> inCategory(g, call.param("categoryId")))), extra);
    }

    private void goodsList(Call call) throws IOException {
        JsonObject data = data();
        call.answer(0, "", page(call, select(call, data, g -> true)), listExtra(data));
    }

    /** Goods whose name or shop holds the search text; isTmall=1 keeps Tmall shops only. */
    private void search(Call call) throws IOException {
        String text = call.param("searchInfo").trim().toLowerCase();
        if (text.isEmpty()) throw new Fail(40000, "请输入搜索内容");
        JsonObject data = data();
        List<JsonObject> found = select(call, data, g -> (str(g, "goodsName") + " " + str(g, "shopName")).toLowerCase().contains(text)
                && (!call.param("isTmall").equals("1") || str(g, "itemMarketType").equals("天猫")));
        JsonObject extra = listExtra(data);
        extra.addProperty("totalPage", (found.size() + intParam(call, "count", 20) - 1) / intParam(call, "count", 20));
        call.answer(0, "", page(call, found), extra);
    }

    /** The goods, and up to 4 others of its category (best sellers first) as recommendGoodsList. */
    private void detail(Call call) throws IOException {
        JsonObject data = data();
        List<JsonObject> all = goods(data);
        JsonObject goods = all.stream().filter(g -> str(g, "itemId").equals(call.param("itemId"))).findFirst()
                .orElseThrow(() -> new Fail(40400, "商品不存在或已下架"));
        JsonArray recommend = new JsonArray();
        all.stream().filter(g -> g != goods && inCategory(g, str(goods, "categoryId").substring(0, 2)))
                .sorted(Comparator.comparingDouble(g -> -num(g, "saleQty"))).limit(4).forEach(recommend::add);
        JsonObject extra = new JsonObject();
        extra.add("recommendGoodsList", recommend);
        call.answer(0, "", goods, extra);
    }

    /** A goods in the HaoDanKu form HaoDanKuGoodsParser reads; times in epoch seconds. */
    private static JsonObject haoDanKu(JsonObject goods) {
        JsonObject item = new JsonObject();
        item.addProperty("itemid", str(goods, "itemId"));
        item.addProperty("itempic", goods.getAsJsonArray("img").get(0).getAsString());
        item.addProperty("itemtitle", str(goods, "goodsName"));
        item.addProperty("itemprice", num(goods, "salePrice"));
        item.addProperty("itemsale", (int) num(goods, "saleQty"));
        item.addProperty("shopid", str(goods, "shopId"));
        item.addProperty("shopname", str(goods, "shopName"));
        item.addProperty("shoptype", str(goods, "itemMarketType").equals("天猫") ? "B" : "C");
        item.addProperty("tkrates", num(goods, "fanLiPercent"));
        if (num(goods, "couponValue") > 0) {
            item.addProperty("couponmoney", num(goods, "couponValue"));
            item.addProperty("couponexplain", "满" + (int) num(goods, "couponCondition") + "元减" + (int) num(goods, "couponValue") + "元");
            item.addProperty("couponstarttime", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            item.addProperty("couponendtime", LocalDate.now().plusDays((long) num(goods, "couponDays") + 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1);
        }
        return item;
    }

    /** The posts, each with its goods in HaoDanKu form as item_data. */
    private void subjectHot(Call call) throws IOException {
        JsonObject data = data();
        List<JsonObject> all = goods(data), posts = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement itemId : post.remove("itemIds").getAsJsonArray()) {
                all.stream().filter(g -> str(g, "itemId").equals(itemId.getAsString())).forEach(g -> items.add(haoDanKu(g)));
            }
            post.add("item_data", items);
            posts.add(post);
        }
        call.ok("", page(call, posts));
    }

    /** Goods with a coupon, best sellers first, in HaoDanKu form. */
    private void selectedItem(Call call) throws IOException {
        JsonObject data = data();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject goods : select(call, data, g -> num(g, "couponValue") > 0)) {
            items.add(haoDanKu(goods));
        }
        items.sort(Comparator.comparingDouble(g -> -num(g, "itemsale")));
        call.ok("", page(call, items));
    }
}
