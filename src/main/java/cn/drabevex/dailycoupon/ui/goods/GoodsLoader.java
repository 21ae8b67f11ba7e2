/*
 * Builds POST requests for the backend goods endpoints and loads goods extra info, shop info,
 * search suggestions and detail images by trying several sources in a fixed order. Each loader
 * wraps its blocking HTTP calls in an RxJava Observable that runs on the io scheduler and delivers
 * on the main thread. The first source that yields usable data is emitted and ends the chain; if
 * none does, a result with code -1 and null data is emitted, and any exception becomes a -1 result
 * carrying its message, so the consumer gets a result object either way. The request builders only
 * assemble parameters and return an unexecuted EasyHttpPost for the caller to run.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.alimama.AliMamaApi;
import cn.drabevex.dailycoupon.ui.shop.Shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.result.ListResult;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Holds only static helpers with no fields, so calls share no state apart from the "user_agent"
 * shared preference that each loader reads per request.
 */
public class GoodsLoader {

    /**
     * Starts from the activity's intent arguments and adds paging parameters; page is clamped so
     * that 0 or -3 are sent as "1" while 2 is sent as "2", and count is sent unchanged.
     */
    public static EasyHttpPost buildInitRequest(final EasyActivity activity, int count, int page) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        params.put("count", count + "");
        params.put("page", page < 1 ? "1" : (page + ""));
        return EasyHttp.post(activity).url("/api/daogouCommon/init").params(params);
    }

    /**
     * Tries the backend goodsExtraInfo endpoint first and, if it fails, a third-party product
     * endpoint; both paths may then be enriched with the AliMamaApi detail. The consumer is called
     * once on the main thread with either a code 0 result or a code -1 result.
     */
    public static void loadGoodsExtraInfo(final EasyActivity activity, final String itemId, final Consumer<DataResult<Goods>> consumer) {
        Observable.create(new ObservableOnSubscribe<DataResult<Goods>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DataResult<Goods>> e) throws Throwable {
                // The User-Agent header comes from shared preferences and is an empty string when
                // no "user_agent" value was ever stored.
                DataResult<Goods> goodsResult = EasyHttp.get(activity)
                        .url("https://app.example/api/daogouGoods/goodsExtraInfo?itemId=" + itemId)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToEasyObject(Goods.class);
                // The backend result counts as usable only when it is non-null, has code 0 and
                // carries data; any other outcome drops through to the third-party source below.
                if(goodsResult != null && goodsResult.code == 0 && goodsResult.data != null) {
                    // Enrich with the Alimama detail (H5 first, then the fallback endpoint)
                    DataResult<Goods> detailResult = AliMamaApi.getGoodsDetailH5(activity, itemId);
                    if(detailResult.code != 0) {
                        detailResult = AliMamaApi.getGoodsDetailAcs(activity, itemId);
                    }
                    // The detail's extra is copied only on success, so a failed detail lookup
                    // leaves the backend result's extra as it was.
                    if(detailResult.code == 0) {
                        goodsResult.extra = detailResult.extra;
                    }
                    // The backend video URL takes precedence; the detail's URL is used only when
                    // the backend gave none and the detail has a non-empty one.
                    if(detailResult.code == 0 && TextUtils.isEmpty(goodsResult.data.getVideoUrl()) && !TextUtils.isEmpty(detailResult.data.getVideoUrl())) {
                        goodsResult.data.setVideoUrl(detailResult.data.getVideoUrl());
                    }
                    // Returning right after completion keeps the third-party request below from
                    // running once a result has been emitted.
                    e.onNext(goodsResult);
                    e.onComplete();
                    return;
                }

                // Second source, reached only when the backend result was unusable; the same
                // cacheTime value is used for every third-party call in this class.
                JsonObject couponJson = EasyHttp.get(activity)
                        .url("http://newapi.tkjidi.com/api/tkcms/product/url?taobao_id=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                // Requires both a "data" object and a "status" of exactly 200; a missing status
                // reads as -1 and fails the check, which leads to the -1 result at the end.
                if(GsonUtils.hasJsonObject(couponJson, "data") && GsonUtils.getInt(couponJson, "status", -1) == 200) {
                    JsonObject goodsInfoJson = couponJson.get("data").getAsJsonObject();
                    if(GsonUtils.hasJsonObject(goodsInfoJson, "goodsInfo")) {
                        goodsInfoJson = goodsInfoJson.get("goodsInfo").getAsJsonObject();
                        if(goodsInfoJson != null){
                            Goods goods = new Goods();
                            // Each primitive field is copied only if present, so missing fields
                            // leave the new Goods at its defaults.
                            if(GsonUtils.hasJsonPrimitive(goodsInfoJson, "taobao_id")){
                                goods.setItemId(goodsInfoJson.get("taobao_id").getAsString());
                            }
                            if(GsonUtils.hasJsonPrimitive(goodsInfoJson,"guid_content")){
                                goods.setDescription(goodsInfoJson.get("guid_content").getAsString());
                            }
                            if(GsonUtils.hasJsonPrimitive(goodsInfoJson,"video_url")){
                                goods.setVideoUrl(goodsInfoJson.get("video_url").getAsString());
                            }
                            // Coupon fields are filled only when couponLink exists and contains
                            // "activityId"; otherwise the goods is emitted with no coupon data.
                            if(GsonUtils.hasJsonPrimitive(goodsInfoJson,"couponLink") && goodsInfoJson.get("couponLink").getAsString().contains("activityId")){
                                String couponUrl = goodsInfoJson.get("couponLink").getAsString();
                                goods.setCouponUrl(couponUrl);
                                // Takes everything after the first "?", so "…?activityId=abc&x=1"
                                // becomes "activityId=abc&x=1" and the parsed map yields "abc"; if
                                // there is no "?", indexOf gives -1, the offset becomes 0 and the
                                // whole link is parsed.
                                String couponArgs = couponUrl.substring(couponUrl.indexOf("?")+1);
                                goods.setCouponActivityId((String) IntentArgsParser.parseArgs(couponArgs).get("activityId"));
                                goods.setCouponValue(goodsInfoJson.get("quan_fee").getAsDouble());
                                goods.setCouponCondition(goodsInfoJson.get("shoujia").getAsDouble());
                                // The start time is the device's current local time in the same
                                // yyyy-MM-dd HH:mm:ss pattern that the end time is padded to.
                                goods.setCouponStartTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                                // Appending " 00:00:00" turns a date-only value such as
                                // "yyyy-MM-dd" into midnight of that day, matching the start-time
                                // pattern.
                                goods.setCouponEndTime(goodsInfoJson.get("coupon_time_end").getAsString() + " 00:00:00");
                                // This source gives no coupon counts, so both quantities are set
                                // to zero.
                                goods.setCouponRemainedQty(0);
                                goods.setCouponReceiveQty(0);
                            }

                            // Wraps the built goods as a code 0 result with an empty message.
                            DataResult<Goods> result = new DataResult<>(0, "", goods, "");
                            // The AliMamaApi detail is queried only when this source gave no video
                            // URL, so the extra is filled only in that case.
                            if(TextUtils.isEmpty(goods.getVideoUrl())) {
                                DataResult<Goods> detailResult = AliMamaApi.getGoodsDetailH5(activity, itemId);
                                if (detailResult.code != 0) {
                                    detailResult = AliMamaApi.getGoodsDetailAcs(activity, itemId);
                                }
                                if(detailResult.code == 0) {
                                    result.extra = detailResult.extra;
                                }
                                if (detailResult.code == 0 && TextUtils.isEmpty(result.data.getVideoUrl()) && !TextUtils.isEmpty(detailResult.data.getVideoUrl())) {
                                    result.data.setVideoUrl(detailResult.data.getVideoUrl());
                                }
                            }
                            e.onNext(result);
                            e.onComplete();
                            return;
                        }
                    }
                }
                // Reached when the third-party response lacks "data", has another status, or lacks
                // "goodsInfo".
                e.onNext(new DataResult<>(-1, "", null, null));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            // Catches any exception thrown inside subscribe, such as a JSON field of the wrong
            // type, and hands the consumer a -1 result with the exception's message instead of an
            // error.
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                consumer.accept(new DataResult<>(-1, throwable.getMessage(), null, null));
            }
        });

    }

    /**
     * Tries four sources in order: the AliMamaApi detail (H5, then Acs), the backend shopInfo
     * endpoint, and two third-party endpoints. The first that yields a Shop is emitted as a code 0
     * result.
     */
    public static void loadShopInfo(final EasyActivity activity, final String itemId, final Consumer<DataResult<Shop>> consumer) {
        Observable.create(new ObservableOnSubscribe<DataResult<Shop>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DataResult<Shop>> e) throws Throwable {
                // The Alimama detail result carries the shop in its extra field
                DataResult<Goods> shopResult = AliMamaApi.getGoodsDetailH5(activity, itemId);
                if(shopResult.code  != 0) {
                    shopResult = AliMamaApi.getGoodsDetailAcs(activity, itemId);
                }
                // Succeeds only when the detail's extra is actually a Shop; any other extra type
                // falls through to the backend.
                if(shopResult.code == 0 && shopResult != null && shopResult.extra instanceof Shop){
                    e.onNext(new DataResult<>(0, "", (Shop) shopResult.extra, null));
                    e.onComplete();
                    return;
                }

                JsonObject shopJson = EasyHttp.get(activity)
                        .url("https://app.example/api/daogouGoods/shopInfo?itemId=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonObject(shopJson, "data")){
                    // Deserializes "data" straight into Shop; a null result falls through to the
                    // next source.
                    Shop shop = GsonUtils.fromJson(shopJson.get("data"), Shop.class);
                    if(shop != null) {
                        // When the payload has no shop id, the seller id is used instead, and the
                        // shop type is derived from the integer "tmall" field: 1 gives the first
                        // label and any other value the second. The type is set only in this
                        // branch.
                        if(TextUtils.isEmpty(shop.getShopId())){
                            shop.setShopId(shop.getSellerId());
                            shop.setShopType(shopJson.get("data").getAsJsonObject().get("tmall").getAsInt() == 1 ? "天猫" : "淘宝");
                        }
                        e.onNext(new DataResult<>(0, "", shop, null));
                        e.onComplete();
                        return;
                    }
                }

                shopJson = EasyHttp.get(activity)
                        .url("http://api.taoquanbaapp.com/AppFanlishop/api/v1/public/shop/desc/new?itemid=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                // The shop sits under msg.sell.shop_get_response.shop, and each level is checked
                // before descending so a partial response falls through to the last source.
                if(GsonUtils.hasJsonObject(shopJson, "msg")){
                    shopJson = shopJson.get("msg").getAsJsonObject();
                    if(GsonUtils.hasJsonObject(shopJson, "sell")){
                        shopJson = shopJson.get("sell").getAsJsonObject();
                        if(GsonUtils.hasJsonObject(shopJson, "shop_get_response")) {
                            shopJson = shopJson.get("shop_get_response").getAsJsonObject();
                            if(GsonUtils.hasJsonObject(shopJson, "shop")) {
                                shopJson = shopJson.get("shop").getAsJsonObject();
                                if(shopJson != null) {
                                    Shop shop = new Shop();
                                    shop.setShopId(GsonUtils.getString(shopJson, "sid", ""));
                                    shop.setShopName(GsonUtils.getString(shopJson, "title", ""));
                                    shop.setShopLogo(GsonUtils.getString(shopJson, "pic_path", ""));
                                    // Here the shop type comes from the boolean "mall" field,
                                    // false when absent, and uses the same two labels as the
                                    // integer check above.
                                    shop.setShopType(GsonUtils.getBoolean(shopJson, "mall", false) ? "天猫" : "淘宝");
                                    shop.setShopUrl(GsonUtils.getString(shopJson, "shopUrl", ""));
                                    shop.setDsrScore(GsonUtils.getDouble(shopJson, "item_score", 0.0));
                                    // This source gives only scores, so each matching percentage
                                    // is set to 0.0 instead of being left unset.
                                    shop.setDsrPercent(0.0);
                                    shop.setServiceScore(GsonUtils.getDouble(shopJson, "service_score", 0.0));
                                    shop.setServicePercent(0.0);
                                    shop.setShipScore(GsonUtils.getDouble(shopJson, "delivery_score", 0.0));
                                    shop.setShipPercent(0.0);
                                    e.onNext(new DataResult<>(0, "", shop, null));
                                    e.onComplete();
                                    return;
                                }
                            }
                        }
                    }
                }

                // Last source; it is parsed exactly like the backend response, including the
                // seller-id fallback.
                shopJson = EasyHttp.get(activity)
                        .url("http://cmsjapi.ffquan.cn/api/goods/get-goods-shop-info?goodsId=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonObject(shopJson, "data")){
                    Shop shop = GsonUtils.fromJson(shopJson.get("data"), Shop.class);
                    if(shop != null) {
                        if(TextUtils.isEmpty(shop.getShopId())){
                            shop.setShopId(shop.getSellerId());
                            shop.setShopType(shopJson.get("data").getAsJsonObject().get("tmall").getAsInt() == 1 ? "天猫" : "淘宝");
                        }
                        e.onNext(new DataResult<>(0, "", shop, null));
                        e.onComplete();
                        return;
                    }
                }
                // Emitted when none of the four sources produced a Shop.
                e.onNext(new DataResult<>(-1, "", null, null));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                consumer.accept(new DataResult<>(-1, throwable.getMessage(), null, null));
            }
        });
    }

    /**
     * Tries AliMamaApi, the backend suggestion endpoint and two third-party endpoints in order. A
     * source whose list is empty counts as a miss, so a code 0 result always carries at least one
     * keyword.
     */
    public static void loadSearchSuggestions(final EasyActivity activity, final String keyword, final Consumer<ListResult<String>> consumer) {
        Observable.create(new ObservableOnSubscribe<ListResult<String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ListResult<String>> e) throws Throwable {
                ListResult<String> suggestionsResult = AliMamaApi.fetchResultList(activity, keyword);
                // The AliMamaApi list is used only if the result is non-null, has code 0 and holds
                // at least one item.
                if(suggestionsResult != null && suggestionsResult.code == 0 && suggestionsResult.items != null && suggestionsResult.items.size() > 0) {
                    e.onNext(new ListResult<>(0, "", suggestionsResult.items, null));
                    e.onComplete();
                    return;
                }

                // The keyword is URL-encoded with Uri.encode so spaces and non-ASCII text survive
                // in the query string.
                JsonObject wordsJson = EasyHttp.get(activity)
                        .url("https://app.example/api/daogouCommon/searchSuggestionList?keyword=" + Uri.encode(keyword))
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonArray(wordsJson, "data")){
                    JsonArray wordsArray = wordsJson.get("data").getAsJsonArray();
                    if(wordsArray != null && wordsArray.size() > 0) {
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<wordsArray.size();i++){
                            // Each backend entry is an object whose "kw" field holds the
                            // suggestion text.
                            list.add(wordsArray.get(i).getAsJsonObject().get("kw").getAsString());
                        }
                        e.onNext(new ListResult<>(0, "", list, null));
                        e.onComplete();
                        return;
                    }
                }

                wordsJson = EasyHttp.get(activity)
                        .url("http://api.taoquanbaapp.com/AppFanlishop/api/v1/public/shop/serach/title?key=" + Uri.encode(keyword))
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonArray(wordsJson, "msg")){
                    JsonArray wordsArray = wordsJson.get("msg").getAsJsonArray();
                    if(wordsArray != null && wordsArray.size() > 0) {
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<wordsArray.size();i++){
                            // This source nests each suggestion in an object under "key" inside
                            // the "msg" array.
                            list.add(wordsArray.get(i).getAsJsonObject().get("key").getAsString());
                        }
                        e.onNext(new ListResult<>(0, "", list, null));
                        e.onComplete();
                        return;
                    }
                }

                wordsJson = EasyHttp.get(activity)
                        .url("https://api.fenxianglife.com/njia/goods/keywords/associative?keywords=" + Uri.encode(keyword))
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                // Requires "data" to be an object holding a "list" array before reading it.
                if(GsonUtils.hasJsonObject(wordsJson, "data") && GsonUtils.hasJsonArray(wordsJson.get("data").getAsJsonObject(),"list")){
                    JsonArray wordsArray = wordsJson.get("data").getAsJsonObject().get("list").getAsJsonArray();
                    if(wordsArray != null && wordsArray.size() > 0) {
                        List<String> list = new ArrayList<>();
                        for(int i=0;i<wordsArray.size();i++){
                            // Entries in this list are plain strings, not objects.
                            list.add(wordsArray.get(i).getAsString());
                        }
                        e.onNext(new ListResult<>(0, "", list, null));
                        e.onComplete();
                        return;
                    }
                }
                e.onNext(new ListResult<>(-1, "", null, null));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                // The explicit type argument lets the failure result match the consumer's
                // ListResult<String>.
                consumer.accept(new ListResult<String>(-1, throwable.getMessage(), null, null));
            }
        });
    }

    /**
     * hasCoupon is "1" only when goodsType equals "coupon"; TextUtils.equals accepts null, and
     * string concatenation sends a null goodsType or sortType as the text "null".
     */
    public static EasyHttpPost buildGoodsListRequest(final EasyActivity activity, String goodsType, String sortType, int count, int page) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        params.put("hasCoupon", TextUtils.equals(goodsType, "coupon") ? "1" : "0");
        params.put("goodsType", "" + goodsType);
        params.put("sortType", "" + sortType);
        params.put("count", "" + count);
        params.put("page", page < 1 ? "1" : ("" + page));
        return EasyHttp.post(activity).url("/api/daogouGoods/goodsList").params(params);
    }

    /**
     * Builds a search request like buildGoodsListRequest but adds isTmall, searchInfo and
     * totalPage; both page and totalPage are raised to at least 1.
     */
    public static EasyHttpPost buildGoodsSearchRequest(final EasyActivity activity, String isTmall, String goodsType, String sortType, String searchInfo, int count, int page, int totalPage) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        params.put("isTmall", "" + isTmall);
        params.put("hasCoupon", TextUtils.equals(goodsType, "coupon") ? "1" : "0");
        params.put("goodsType", "" + goodsType);
        params.put("sortType", "" + sortType);
        params.put("searchInfo", "" + searchInfo);
        params.put("count", "" + count);
        params.put("page", page < 1 ? "1" : ("" + page));
        params.put("totalPage", totalPage < 1 ? "1" : ("" + totalPage));
        return EasyHttp.post(activity).url("/api/daogouGoods/goodsSearchV3").params(params);
    }

    public static EasyHttpPost buildGoodsDetailRequest(final EasyActivity activity, String itemId) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        // A null or empty itemId is always sent as an empty string, so the parameter is never
        // null.
        if (TextUtils.isEmpty(itemId)) {
            itemId = "";
        }
        params.put("itemId", itemId);
        return EasyHttp.post(activity).url("/api/daogouGoods/goodsDetailV3").params(params);
    }

    /**
     * Tries the AliMamaApi description images, the backend pictures endpoint and two third-party
     * endpoints in order. Each item is emitted as a raw JsonObject, and an empty list from any
     * source counts as a miss.
     */
    public static void loadGoodsDetailImages(final EasyActivity activity, final String itemId, final Consumer<ListResult<JsonObject>> consumer) {
        Observable.create(new ObservableOnSubscribe<ListResult<JsonObject>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ListResult<JsonObject>> e) throws Throwable {
                ListResult<JsonObject> goodsDetailImagesResult = AliMamaApi.getDescImages(activity, itemId);
                if(goodsDetailImagesResult != null && goodsDetailImagesResult.code == 0 && goodsDetailImagesResult.items != null && goodsDetailImagesResult.items.size() > 0) {
                    e.onNext(new ListResult<>(0, "", goodsDetailImagesResult.items, null));
                    e.onComplete();
                    return;
                }

                JsonObject detailJson = EasyHttp.get(activity)
                        .url("https://app.example/api/daogouGoods/goodsDetailPics?itemId=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonArray(detailJson, "data")) {
                    // Backend items are kept as raw JsonObjects in whatever shape the endpoint
                    // returns.
                    List<JsonObject> goodsDetailImages = GsonUtils.fromJsonList(detailJson.get("data"), JsonObject.class);
                    if (goodsDetailImages != null && goodsDetailImages.size() > 0) {
                        e.onNext(new ListResult<>(0, "", goodsDetailImages, null));
                        e.onComplete();
                        return;
                    }
                }

                detailJson = EasyHttp.get(activity)
                        .url("http://api.taoquanbaapp.com/AppFanlishop/api/v1/public/shop/desc/new?itemid=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                if(GsonUtils.hasJsonObject(detailJson, "msg")){
                    detailJson = detailJson.get("msg").getAsJsonObject();
                    if(GsonUtils.hasJsonObject(detailJson, "desc")){
                        detailJson = detailJson.get("desc").getAsJsonObject();
                        if(GsonUtils.hasJsonArray(detailJson, "desc_list")) {
                            // The image list sits under msg.desc.desc_list, and each level is
                            // checked before it is read.
                            JsonArray descList = detailJson.get("desc_list").getAsJsonArray();
                            if(descList != null) {
                                List<JsonObject> descArray = new ArrayList<>();
                                for(int i=0;i<descList.size();i++) {
                                    // Each entry is rebuilt into an object with img, width and
                                    // height keys, taken from its url, w and h fields.
                                    JsonObject item = new JsonObject();
                                    item.addProperty("img", descList.get(i).getAsJsonObject().get("url").getAsString());
                                    item.addProperty("width", descList.get(i).getAsJsonObject().get("w").getAsInt());
                                    item.addProperty("height", descList.get(i).getAsJsonObject().get("h").getAsInt());
                                    descArray.add(item);
                                }
                                // An empty desc_list produces no items and falls through to the
                                // last source.
                                if(descArray.size() > 0) {
                                    e.onNext(new ListResult<>(0, "", descArray, null));
                                    e.onComplete();
                                    return;
                                }
                            }
                        }
                    }
                }

                detailJson = EasyHttp.get(activity)
                        .url("http://cmsjapi.ffquan.cn/api/goods/get-goods-detail-img?goodsId=" + itemId)
                        .cacheTime(86400)
                        .header("User-Agent", SharedPrefs.getString(activity, "user_agent", ""))
                        .executeToJson();
                // Checks for a primitive because this source's "data" is a JSON-encoded string,
                // not an array.
                if(GsonUtils.hasJsonPrimitive(detailJson, "data")) {
                    // This source returns the image list as a JSON string
                    String descImagesJson = detailJson.get("data").getAsString();
                    // Parsing is attempted only when the string begins with "[{", that is, a JSON
                    // array of objects.
                    if(!TextUtils.isEmpty(descImagesJson)&&descImagesJson.startsWith("[{")) {
                        List<JsonObject> detailImages = GsonUtils.fromJsonList(descImagesJson, JsonObject.class);
                        if (detailImages != null && detailImages.size() > 0) {
                            e.onNext(new ListResult<>(0, "", detailImages, null));
                            e.onComplete();
                            return;
                        }
                    }
                }
                // Emitted when none of the four sources produced any images.
                e.onNext(new ListResult<>(-1, "", null, null));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Throwable {
                consumer.accept(new ListResult<>(-1, throwable.getMessage(), null, null));
            }
        });
    }

    /**
     * Unlike the other builders, this one sends no intent arguments or parameters and only sets a
     * cacheTime on the request.
     */
    public static EasyHttpPost buildHotWordsRequest(final EasyActivity activity) {
        return EasyHttp.post(activity)
                .url("/api/daogouCommon/hotWords")
                .cacheTime(86400);
    }

}
