/*
 * Converts raw JSON goods records into HaoDanKuGoods objects in one static pass, mapping each
 * known key to a setter and using empty strings or zero when a key is absent. Fields the record
 * does not supply get fixed values: not hot, state 1, and an end time 100 days ahead. Epoch-second
 * timestamps become "yyyy-MM-dd HH:mm:ss" strings in the device's time zone. The coupon threshold
 * is pulled from free text and the activity id from the coupon URL's query. The output keeps input
 * order with one entry per input object, and null input gives an empty list.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.textcodec.StringUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class HaoDanKuGoodsParser {

    public static List<HaoDanKuGoods> parseGoods(Context context, List<JsonObject> data) {
        List<HaoDanKuGoods> items = new ArrayList<>();
        // The null check sits in the loop condition, so null data returns an empty list instead of
        // throwing.
        for (int i = 0; data != null && i < data.size(); i++) {
            JsonObject item = data.get(i);
            HaoDanKuGoods goods = new HaoDanKuGoods();
            // itempic is accepted either as an array or as a single value, and both become a list.
            // When the key is missing, setImg is not called at all.
            if (GsonUtils.hasKey(item, "itempic")) {
                if (GsonUtils.hasJsonArray(item, "itempic")) {
                    goods.setImg(GsonUtils.fromJsonList(item.get("itempic"), String.class));
                } else {
                    List<String> imgs = new ArrayList<>();
                    imgs.add(GsonUtils.fromJson(item.get("itempic"), String.class));
                    goods.setImg(imgs);
                }
            }
            goods.setIsHot(0);
            goods.setState(1);
            // The end time is not read from the record. An item parsed now is always given an end
            // exactly 100 days after the parse moment.
            goods.setGoodsEndTime(LocalDateTime.now().plusDays(100).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            goods.setItemId(GsonUtils.getString(item, "itemid", ""));
            goods.setShopId(GsonUtils.getString(item, "shopid", ""));
            goods.setShopName(GsonUtils.getString(item, "shopname", ""));
            String shopType = GsonUtils.getString(item, "shoptype", "");
            // Only "B" and "C" map to the two fixed market labels; any other or missing shop type
            // becomes an empty string.
            goods.setItemMarketType(TextUtils.equals(shopType, "B") ? "天猫" : (TextUtils.equals(shopType, "C") ? "淘宝" : ""));

            goods.setGoodsName(GsonUtils.getString(item, "itemtitle", ""));
            goods.setSalePrice(GsonUtils.getDouble(item, "itemprice", 0));

            goods.setSaleQty(GsonUtils.getInt(item, "itemsale", 0));
            goods.setCouponValue(GsonUtils.getDouble(item, "couponmoney", 0));
            // If couponexplain is empty or holds no match, setCouponCondition is never called and
            // the condition keeps whatever default HaoDanKuGoods has.
            if (!TextUtils.isEmpty(GsonUtils.getString(item, "couponexplain", ""))) {
                // find() takes the first "满<number>元" in the text, and the two marker characters
                // are stripped before parsing. For example, "满99元减10" yields a condition of 99.0.
                Pattern pattern = Pattern.compile("满([0-9.]+)元");
                Matcher matcher = pattern.matcher(GsonUtils.getString(item, "couponexplain", ""));
                if (matcher.find()) {
                    goods.setCouponCondition(Double.parseDouble(matcher.group().replace("满", "").replace("元", "")));
                }
            }

            // The value is read as epoch seconds, not milliseconds. A missing couponstarttime
            // falls back to the current second, so the string shows the moment of parsing.
            goods.setCouponStartTime(Instant.ofEpochSecond(GsonUtils.getLong(item, "couponstarttime", System.currentTimeMillis()/1000))
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            goods.setCouponEndTime(Instant.ofEpochSecond(GsonUtils.getLong(item, "couponendtime", System.currentTimeMillis()/1000))
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            goods.setCouponUrl(GsonUtils.getString(item, "couponurl", ""));
            if (!TextUtils.isEmpty(goods.getCouponUrl())) {
                // Only the part after the first "?" goes to IntentArgsParser.parseArgs. A URL
                // without "?" gives an empty map, so no activity id is set.
                SimpleArrayMap<String, String> params = goods.getCouponUrl().contains("?") ? IntentArgsParser.parseArgs(goods.getCouponUrl().substring(goods.getCouponUrl().indexOf("?") + 1)) : new ArrayMap<String, String>();
                if (params.containsKey("activityId")) goods.setCouponActivityId(params.get("activityId"));
            }

            goods.setFanLiPercent(GsonUtils.getDouble(item, "tkrates", 0));

            // add_time follows the same seconds-to-local-string conversion and fallback to now as
            // the coupon times.
            goods.setCreateAt(Instant.ofEpochSecond(GsonUtils.getLong(item, "add_time", System.currentTimeMillis()/1000))
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

            goods.setShareTimes(GsonUtils.getString(item, "share_times", ""));
            // copy_content is first run through TextHelper.formatText with the context, then
            // converted from HTML to display text.
            goods.setCopyContent(StringUtils.fromHtml(TextHelper.formatText(context, GsonUtils.getString(item, "copy_content", ""))));
            goods.setVideoUrl(GsonUtils.getString(item, "dy_video_url", ""));

            items.add(goods);
        }
        return items;
    }
}
