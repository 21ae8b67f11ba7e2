package cn.drabevex.android.alimama;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

public class AlimamaApi {

    public static EasyHttpPost getPrivilege(EasyActivity activity, String relationId, String itemId) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("item_id", TextUtils.isEmpty(itemId) ? "" : itemId);
        args.put("relationId", TextUtils.isEmpty(relationId) ? "" : relationId);
        args.put("relation_id", TextUtils.isEmpty(relationId) ? "" : relationId);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/privilegeGet")
                .params(args);
    }

    public static EasyHttpPost convertPassword(EasyActivity activity, String passwordContent, String dx) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("password_content", TextUtils.isEmpty(passwordContent) ? "" : passwordContent);
        args.put("dx", TextUtils.isEmpty(dx) ? "" : dx);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/scTpwdConvert")
                .params(args);
    }

    public static EasyHttpPost searchShop(EasyActivity activity, String q, String page) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("q", TextUtils.isEmpty(q) ? "" : q);
        args.put("page", TextUtils.isEmpty(page) ? "" : page);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/shopGet")
                .params(args);
    }

    public static EasyHttpPost createTpwd(EasyActivity activity, String url, String text, String logo) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("url", TextUtils.isEmpty(url) ? "" : url);
        args.put("text", TextUtils.isEmpty(text) ? "" : text);
        args.put("logo", TextUtils.isEmpty(logo) ? "" : logo);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/tpwdCreate")
                .params(args);
    }

    public static EasyHttpPost getToolActivityLink(EasyActivity activity, String promotionSceneId) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("promotion_scene_id", TextUtils.isEmpty(promotionSceneId) ? "" : promotionSceneId);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/toolActivityLink")
                .params(args);
    }

    public static EasyHttpPost searchMaterial(EasyActivity activity, String keyword) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/scMaterialOptional")
                .params(args);
    }

    public static EasyHttpPost getOptimusMaterial(EasyActivity activity, String materialId, String itemId, String pageNo, String pageSize) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("material_id", TextUtils.isEmpty(materialId) ? "" : materialId);
        args.put("item_id", TextUtils.isEmpty(itemId) ? "" : itemId);
        args.put("page_no", TextUtils.isEmpty(pageNo) ? "" : pageNo);
        args.put("page_size", TextUtils.isEmpty(pageSize) ? "" : pageSize);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/scOptimusMaterial")
                .params(args);
    }

    public static EasyHttpPost convertShop(EasyActivity activity, String userIds) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("user_ids", TextUtils.isEmpty(userIds) ? "" : userIds);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/scShopConvert")
                .params(args);
    }

    public static EasyHttpPost getCoupon(EasyActivity activity, String me, String itemId, String activityId) {
        ArrayMap<String, Object> args = IntentArgsParser.getActivityArgs(activity);
        args.put("me", TextUtils.isEmpty(me) ? "" : me);
        args.put("item_id", TextUtils.isEmpty(itemId) ? "" : itemId);
        args.put("activity_id", TextUtils.isEmpty(activityId) ? "" : activityId);
        return EasyHttp.post(activity)
                .url("/api/daogouTool/couponGet")
                .params(args);
    }

}
