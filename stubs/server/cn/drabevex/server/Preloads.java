package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start's endpoints: the app's config (key/values the splash stores as settings; tests change
 * it through config) and the unread notification count.
 */
public class Preloads {
    /** key → value, served in this order after the server's time. */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** send times (ms) of the notifications */
    public final List<Long> notificationTimes = new ArrayList<>();

    Preloads(StandInServer server) {
        config.put("page_size", "20");
        config.put("store_vercode", "0");
        config.put("show_ad", "1");
        config.put("ad_plus_ad_percent", "CSJ:50;GDT:50");
        config.put("ad_plus_app_name_csj", "每日优惠");
        config.put("ad_plus_app_id_csj", "5001121");
        config.put("ad_plus_splash_id_csj", "887382976");
        config.put("ad_plus_app_id_gdt", "1101152570");
        config.put("ad_plus_splash_id_gdt", "8863364436303842593");
        config.put("show_notification_info", "1");
        config.put("user_home_policy_dialog", "1");
        config.put("policy_agreement_vercode", "1");
        server.on("/api/common/preloadlist", this::list);
        server.on("/api/common/notificationUnReadQty", this::unread);
    }

    private void list(Call call) throws IOException {
        JsonArray items = new JsonArray();
        items.add(item("timestamp", "" + System.currentTimeMillis()));
        config.forEach((key, value) -> items.add(item(key, value)));
        call.ok("", items);
    }

    private static JsonObject item(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        return item;
    }

    /** Notifications sent after the last read time (ms; none read when empty). */
    private void unread(Call call) throws IOException {
        long lastRead = call.param("lastReadTime").isEmpty() ? 0 : Long.parseLong(call.param("lastReadTime"));
        JsonObject data = new JsonObject();
        data.addProperty("unReadQty", notificationTimes.stream().filter(time -> time > lastRead).count());
        call.ok("", data);
    }
}
