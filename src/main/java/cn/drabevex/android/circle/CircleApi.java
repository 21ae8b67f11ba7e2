/*
 * Builds POST requests for the circle feature's server endpoints. Each static method starts from
 * the parameter map that IntentArgsParser.getActivityArgs returns for the activity. It adds its
 * own fields as strings and hands the map to EasyHttp with a fixed path. No state is kept between
 * calls. The returned EasyHttpPost is left to the caller, which chains observeToEasyList and
 * subscribe on it, as the user post list fragment does.
 */
package cn.drabevex.android.circle;

import androidx.collection.ArrayMap;

import cn.drabevex.android.circle.biz.BizInfo;
import cn.drabevex.android.circle.content.ContentInfo;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.json.GsonUtils;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.time.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleApi {

    // 获取圈子列表
    public static EasyHttpPost getCircleList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        // "utc" carries whatever TimeZoneUtils.getTimeZoneOffsetHours() returns, turned into text
        // by concatenation; the other list requests and the detail request send the same field.
        map.put("utc", TimeZoneUtils.getTimeZoneOffsetHours() + "");
        map.put("count", count + "");
        // Pages start at 1, so any page below 1 is sent as "1": page 0 and page -3 both ask for
        // the first page, while page 2 goes out as "2". count is passed through unchecked.
        map.put("page", page < 1 ? "1" : (page + ""));
        return EasyHttp.post(activity).url("/api/circle/circleList").params(map);
    }

    // 评论点赞
    public static EasyHttpPost upvoteComment(EasyActivity activity, String commentId) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        // Concatenating with "" turns a null id into the text "null" rather than dropping the key.
        // Every string parameter in these methods follows the same pattern.
        map.put("commentId", commentId + "");
        return EasyHttp.post(activity).url("/api/circle/commentUpvote").params(map);
    }

    // 帖子上报
    public static EasyHttpPost reportPost(EasyActivity activity, String postId) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("postId", postId + "");
        return EasyHttp.post(activity).url("/api/circle/postReport").params(map);
    }

    // 帖子点赞
    public static EasyHttpPost upvotePost(EasyActivity activity, String postId) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("postId", postId + "");
        return EasyHttp.post(activity).url("/api/circle/postUpvote").params(map);
    }

    // 获取当前用户评论列表
    public static EasyHttpPost getUserCommentList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("utc", TimeZoneUtils.getTimeZoneOffsetHours() + "");
        map.put("count", count + "");
        // Same clamping as getCircleList: a page below 1 is requested as page 1.
        map.put("page", page < 1 ? "1" : (page + ""));
        return EasyHttp.post(activity).url("/api/circle/userCommentList").params(map);
    }

    // 获取当前用户发布的帖子列表
    public static EasyHttpPost getUserPostList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("utc", TimeZoneUtils.getTimeZoneOffsetHours() + "");
        map.put("count", count + "");
        map.put("page", page < 1 ? "1" : (page + ""));
        return EasyHttp.post(activity).url("/api/circle/userPostList").params(map);
    }

    // 获取圈子里的帖子列表
    public static EasyHttpPost getPostList(EasyActivity activity, String circleId, int count, int page) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("utc", TimeZoneUtils.getTimeZoneOffsetHours() + "");
        map.put("circleId", circleId + "");
        map.put("count", count + "");
        // The circle id is sent alongside the paging fields; a null circleId goes out as "null".
        map.put("page", page < 1 ? "1" : (page + ""));
        return EasyHttp.post(activity).url("/api/circle/postList").params(map);
    }

    // 获取帖子详情
    public static EasyHttpPost getPostDetail(EasyActivity activity, String postId, int count) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("utc", TimeZoneUtils.getTimeZoneOffsetHours() + "");
        map.put("postId", postId + "");
        return EasyHttp.post(activity).url("/api/circle/postDetail").params(map);
    }

    // 新增帖子
    public static EasyHttpPost addPost(EasyActivity activity, String circleId, String postTitle, List<ContentInfo> postContent, List<BizInfo> bizList, String type, String action, String args) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("circleId", circleId + "");
        map.put("postTitle", postTitle + "");
        // Content blocks are sent as JSON text from GsonUtils. A null list is replaced by an empty
        // list first, so the field is never left out.
        map.put("postContent", GsonUtils.toJson(postContent == null ? new ArrayList<ContentInfo>() : postContent));
        // The list is sent under the key "bizData", not under the parameter's name. Each BizInfo
        // is serialized by GsonUtils with its fields.
        map.put("bizData", GsonUtils.toJson(bizList == null ? new ArrayList<BizInfo>() : bizList));
        // type, action and args go out as plain strings; any null one becomes "null".
        map.put("type", type + "");
        map.put("action", action + "");
        map.put("args", args + "");
        return EasyHttp.post(activity).url("/api/circle/postAdd").params(map);
    }

    // 新增评论
    public static EasyHttpPost addComment(EasyActivity activity, String postId, List<ContentInfo> content) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("postId", postId + "");
        // The comment body uses the same ContentInfo JSON form as postContent in addPost, under
        // the key "commentContent", and a null list is sent as an empty one.
        map.put("commentContent", GsonUtils.toJson(content == null ? new ArrayList<ContentInfo>() : content));
        return EasyHttp.post(activity).url("/api/circle/commentAdd").params(map);
    }

    // 评论上报
    public static EasyHttpPost reportComment(EasyActivity activity, String commentId) {
        ArrayMap<String, String> map = IntentArgsParser.getActivityArgs(activity);
        map.put("commentId", commentId + "");
        return EasyHttp.post(activity).url("/api/circle/commentReport").params(map);
    }

}
