/*
 * Builds the two share-code POST requests, one that creates a code and one that looks a code up.
 * Each starts from the activity's intent arguments and adds its own fields. Both return the
 * request without running it, so the caller decides how and where it executes.
 */
package cn.drabevex.android.sharetoken;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

import java.util.ArrayList;
import java.util.List;

public class ShareTokenRequests {

    public static EasyHttpPost createShareToken(EasyActivity activity, String title, String img, String type, String action, String args) {
        // Parameters start from the activity's intent arguments, so any of those entries are sent
        // along with the fields below.
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        List<String> images = new ArrayList<>();
        if(!TextUtils.isEmpty(img)){
            images.add(img);
        }
        params.put("title", "" + title);
        // The image is sent as a JSON array of zero or one URL: "a.png" becomes ["a.png"], and an
        // empty or null img becomes [].
        params.put("img", GsonUtils.toJson(images));
        params.put("type", type);
        params.put("action", action);
        // type, action and args are put as given and may be null; title above is concatenated with
        // "", so a null title is sent as the text "null".
        params.put("args", args);

        return EasyHttp.post(activity)
                .url("/api/sharetoken/add")
                .params(params);
    }

    public static EasyHttpPost getShareToken(EasyActivity activity, String code) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(activity);
        // Concatenating with "" sends a null code as "null" rather than leaving a null value in
        // the map.
        params.put("code", "" + code);
        return EasyHttp.post(activity)
                .url("/api/sharetoken/get")
                .params(params);
    }

}
