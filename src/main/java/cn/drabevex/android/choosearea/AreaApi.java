/*
 * Builds the cached POST that lists the child areas of one parent, starting from the activity's
 * own arguments and adding parentId, where any id of zero or less is sent as "0".
 */
package cn.drabevex.android.choosearea;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;

// 地区、省市区
public class AreaApi {
    // 地区列表查询接口
    public static EasyHttpPost listAreas(EasyActivity context, int parentId) {
        ArrayMap<String, String> params = IntentArgsParser.getActivityArgs(context);
        params.put("parentId", parentId > 0 ? (parentId + "") : "0");

        return EasyHttp.post(context).url("/api/common/arealist").params(params).cacheTime(24 * 60 * 60);
    }
}
