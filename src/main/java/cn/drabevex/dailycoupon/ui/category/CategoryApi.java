/*
 * Builds the two POST requests behind the category screen: one for the category list, with a cache
 * time of 24 * 60 * 60 = 86400, and one for a page of goods in one category. Both start from the
 * map IntentArgsParser.getActivityArgs returns for the activity and add their own fields to it.
 */
package cn.drabevex.dailycoupon.ui.category;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

public class CategoryApi {

    public static EasyHttpPost categoryListPost(EasyActivity activity) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        return EasyHttp.post(activity).url("/api/daogouGoods/virtualCategoryList").params(params)
                .cacheTime(24 * 60 * 60);
    }

    public static EasyHttpPost categoryGoodsListPost(EasyActivity activity, String listMode, String listSort, String categoryId, int pageSize, int page) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        // hasCoupon is "1" only when listMode is exactly "coupon". TextUtils.equals also accepts a
        // null listMode, which gives "0".
        params.put("hasCoupon", TextUtils.equals(listMode, "coupon") ? "1" : "0");
        params.put("goodsType", "" + listMode);
        params.put("sortType", "" + listSort);
        params.put("categoryId", "" + categoryId);
        params.put("count", "" + pageSize);
        // Any page below 1 is sent as "1". For example, page 0 or -2 sends "1", and page 3 sends
        // "3".
        params.put("page", page >= 1 ? ("" + page) : "1");
        return EasyHttp.post(activity).url("/api/daogouGoods/virtualCategoryGoodsList").params(params);
    }
}
