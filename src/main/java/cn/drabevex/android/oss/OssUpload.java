/*
 * Creates two separate upload requests. One is a POST asking the server to authorize an upload for
 * a directory and file name. The other is a PUT that sends a local file's raw bytes to a URL the
 * caller supplies.
 */
package cn.drabevex.android.oss;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.http.EasyHttpPut;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p>Description: OSS上传管理</p>
 */

public class OssUpload {

    public static EasyHttpPut createPutRequest(EasyActivity activity, String url, String filename) {
        MediaType mediaType = MediaType.parse("application/octet-stream");
        // The body is typed application/octet-stream whatever the file holds, and OkHttp reads the
        // file when the body is written, not here.
        RequestBody requestBody = RequestBody.create(mediaType, new File(filename));
        return EasyHttp.put(activity)
                .url(url)
                .requestBody(requestBody);
    }

    public static EasyHttpPost createUploadAuth(EasyActivity activity, String fileDir, String filePath) {
        ArrayMap<String, String> args = IntentArgsParser.getActivityArgs(activity);
        args.put("dir", fileDir);
        // Only the last path segment is sent, e.g. /a/b/photo.jpg gives photo.jpg.
        args.put("fileName", new File(filePath).getName());
        return EasyHttp.post(activity)
                .url("/api/oss/authUploadUrlV2")
                .params(args);
    }
}
