/*
 * Builds an unexecuted POST request that asks the server to create a token for an item, sending
 * the activity's intent arguments plus the item id and original URL.
 */
package cn.drabevex.android.taotoken;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

public class TaoTokenRequests {

    public static EasyHttpPost createTaoToken(EasyActivity activity, String itemId, String originalUrl) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        // A null or empty itemId is sent as ""; a null originalUrl below becomes "null" through
        // concatenation.
        params.put("itemId", TextUtils.isEmpty(itemId) ? "" : itemId);
        params.put("originalUrl", "" + originalUrl);
        return EasyHttp.post(activity)
                .url("/api/daogouCommon/createTaoToken")
                .params(params);
    }

}
