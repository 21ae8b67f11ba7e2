/*
 * Converts a page of goods JSON objects into HaoDanKuGoods, one per object, in the same order.
 * Each field is read with a default, so a missing key never stops the loop. Epoch-second
 * timestamps become "yyyy-MM-dd HH:mm:ss" strings in the device's default zone. The coupon
 * threshold is pulled out of free text by a regex, and the coupon activity id comes from the query
 * of the coupon URL.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.util.ArgsParseUtils;
import cn.drabevex.easyandroid.util.character.HanziFantiUtils;
import cn.drabevex.easyandroid.util.character.HtmlUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class HaoDanKuUtils {

    /**
     * A null list yields an empty list rather than null.
     */
    public static List<HaoDanKuGoods> parseJsonListToGoodsList(Context context, List<JsonObject> goodList) {
        List<HaoDanKuGoods> goods = new ArrayList<>();
        for (int i = 0; goodList != null && i < goodList.size(); i++) {
            JsonObject item = goodList.get(i);
            HaoDanKuGoods good = new HaoDanKuGoods();
            if (GsonUtils.has(item, "itempic")) {
                // The picture may arrive as an array or as one string; a single string is wrapped
                // in a one-element list. Without "itempic" the image list stays unset.
                if (GsonUtils.hasJsonArray(item,"itempic")) {
                    good.setImg(GsonUtils.fromJsonArray(item.get("itempic"), String.class));
                } else {
                    String pic = GsonUtils.fromJson(item.get("itempic"), String.class);
                    List<String> picList = new ArrayList<>();
                    picList.add(pic);
                    good.setImg(picList);
                }
            }
            // These values are not read from the item: not hot, state 1, and an end time 100 days
            // after the moment of parsing.
            good.setIsHot(0);
            good.setState(1);
            good.setGoodsEndTime(LocalDateTime.now().plusDays(100).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            good.setItemId(GsonUtils.get(item,"itemid",""));
            good.setShopId(GsonUtils.get(item,"shopid",""));
            good.setShopName(GsonUtils.get(item,"shopname",""));
            String shopType = GsonUtils.get(item,"shoptype","");
            // Shop type "B" and "C" map to two fixed market labels; any other value, including a
            // missing one, gives "".
            good.setItemMarketType(TextUtils.equals(shopType,"B") ? "天猫" : TextUtils.equals(shopType,"C")  ? "淘宝" : "");
            good.setGoodsName(GsonUtils.get(item,"itemtitle",""));
            good.setSalePrice(GsonUtils.get(item,"itemprice", 0D));
            good.setSaleQty(GsonUtils.get(item,"itemsale", 0));
            good.setCouponValue(GsonUtils.get(item,"couponmoney", 0D));
            if (!TextUtils.isEmpty(GsonUtils.get(item,"couponexplain",""))) {
                // Only the first match counts. For example, "满99元减10" matches "满99元", the two
                // characters around the number are stripped, and the condition becomes 99.0. No
                // match leaves the condition unset.
                Pattern pattern = Pattern.compile("满([0-9.]+)元");
                Matcher matcher = pattern.matcher(GsonUtils.get(item,"couponexplain",""));
                if (matcher.find()) {
                    String countText = matcher.group().replace("满","").replace("元", "");
                    good.setCouponCondition(Double.parseDouble(countText));
                }
            }
            // A missing start or end time falls back to the current time in seconds, so the coupon
            // then appears to start or end now.
            good.setCouponStartTime(Instant.ofEpochSecond(GsonUtils.get(item,"couponstarttime", System.currentTimeMillis()/1000)).atZone(ZoneId.systemDefault()).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            good.setCouponEndTime(Instant.ofEpochSecond(GsonUtils.get(item,"couponendtime", System.currentTimeMillis()/1000)).atZone(ZoneId.systemDefault()).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            good.setCouponUrl(GsonUtils.get(item,"couponurl",""));
            if (!TextUtils.isEmpty(good.getCouponUrl())) {
                ArrayMap<String, String> args ;
                // Without "?" the map is empty, so no activity id is set. Otherwise only the text
                // after the first "?" is parsed.
                if (!good.getCouponUrl().contains("?")) {
                    args = new ArrayMap<String, String>();
                } else {
                    args = ArgsParseUtils.parseArgs(good.getCouponUrl().substring(good.getCouponUrl().indexOf("?") + 1));
                }
                if (args.containsKey("activityId")) {
                    good.setCouponActivityId(args.get("activityId"));
                }
            }
            good.setFanLiPercent(GsonUtils.get(item,"tkrates", 0D));
            good.setCreateAt(Instant.ofEpochSecond(GsonUtils.get(item,"add_time", System.currentTimeMillis()/1000)).atZone(ZoneId.systemDefault()).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            good.setShareTimes(GsonUtils.get(item,"share_times",""));
            // The copy text goes through HanziFantiUtils.convert and then through
            // HtmlUtils.fromHtml twice, the second pass working on the string form of the first
            // result.
            good.setCopyContent(HtmlUtils.fromHtml(HtmlUtils.fromHtml(HanziFantiUtils.convert(context, GsonUtils.get(item,"copy_content",""))).toString()));
            good.setVideoUrl(GsonUtils.get(item,"dy_video_url",""));
            goods.add(good);
        }
        return goods;
    }
}
