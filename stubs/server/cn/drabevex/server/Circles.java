package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The circle: posts and their comments, newest first, with upvotes and reports (one of each per
 * user and post or comment). Circle 10001 is the one the app posts to. A post's goods (bizData)
 * are filled from the goods catalog; its images must have been uploaded through /oss/.
 */
class Circles {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StandInServer server;
    private final Set<String> circles = Set.of("10001");
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Set<String> marks = new HashSet<>();
    private int lastId = 1000;

    Circles(StandInServer server) {
        this.server = server;
        server.on("/api/circle/postList", call -> call.ok("", page(call, having(posts, "circleId", circle(call)))));
        server.on("/api/circle/userPostList", call -> call.ok("", page(call, having(posts, "createUserId", userId(call)))));
        server.on("/api/circle/userCommentList", call -> call.ok("", page(call, having(comments, "createUserId", userId(call)))));
        server.on("/api/circle/postDetail", call -> call.answer(0, "", find(posts, "postId", call), having(comments, "postId", call.param("postId"))));
        server.on("/api/circle/postAdd", this::postAdd);
        server.on("/api/circle/commentAdd", this::commentAdd);
        server.on("/api/circle/postUpvote", call -> upvote(call, find(posts, "postId", call)));
        server.on("/api/circle/commentUpvote", call -> upvote(call, find(comments, "commentId", call)));
        server.on("/api/circle/postReport", call -> report(call, find(posts, "postId", call)));
        server.on("/api/circle/commentReport", call -> report(call, find(comments, "commentId", call)));
    }

    private String userId(Call call) {
        return server.users.current(call).get("userId").getAsString();
    }

    private String circle(Call call) {
        if (!circles.contains(call.param("circleId"))) throw new Fail(40000, "圈子不存在");
        return call.param("circleId");
    }

    private static List<JsonObject> having(List<JsonObject> all, String key, String value) {
        return all.stream().filter(o -> o.get(key).getAsString().equals(value)).collect(Collectors.toList());
    }

    /** The one whose key is the request's parameter of that name. */
    private static JsonObject find(List<JsonObject> all, String key, Call call) {
        List<JsonObject> found = having(all, key, call.param(key));
        if (found.isEmpty()) throw new Fail(44000, "内容不存在或已删除");
        return found.get(0);
    }

    private static int number(String text, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JsonObject> page(Call call, List<JsonObject> all) {
        int count = number(call.param("count"), 20);
        return all.stream().skip((long) (number(call.param("page"), 1) - 1) * count).limit(count).collect(Collectors.toList());
    }

    /** A new post or comment by the caller, with its id under idKey. */
    private JsonObject created(Call call, String idKey) {
        JsonObject user = server.users.current(call), created = new JsonObject();
        created.addProperty(idKey, String.valueOf(++lastId));
        created.addProperty("createUserId", user.get("userId").getAsString());
        created.addProperty("createUserName", user.get("nickName").getAsString());
        created.addProperty("createUserAvatar", user.get("avatar").getAsString());
        created.addProperty("createAt", LocalDateTime.now().format(TIME));
        created.addProperty("upvoteQty", 0);
        return created;
    }

    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(40000, "参数错误");
        }
    }

    /** The content blocks of a post or comment; images only from this server's file storage. */
    private JsonArray content(String json) {
        JsonArray content = array(json);
        for (JsonElement block : content) {
            JsonObject object = block.getAsJsonObject();
            if (Catalog.str(object, "dataType").equals("image") && !server.oss.has(Catalog.str(object, "dataContent"))) {
                throw new Fail(40000, "图片不存在");
            }
        }
        return content;
    }

    private void postAdd(Call call) throws IOException {
        JsonObject post = created(call, "postId");
        post.addProperty("circleId", circle(call));
        if (call.param("postTitle").trim().isEmpty()) throw new Fail(40000, "请输入标题");
        post.addProperty("postTitle", call.param("postTitle"));
        post.add("postContent", content(call.param("postContent")));
        JsonArray bizData = new JsonArray();
        for (JsonElement biz : array(call.param("bizData"))) {
            bizData.add(goods(biz.getAsJsonObject().get("bizId").getAsString()));
        }
        post.add("bizData", bizData);
        for (String key : new String[]{"type", "action", "args"}) post.addProperty(key, call.param(key));
        post.addProperty("replyQty", 0);
        posts.add(0, post);
        call.ok("发布成功", post);
    }

    /** The catalog's goods as a post's goods entry that opens the goods detail. */
    private static JsonObject goods(String itemId) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(StandInServer.dataFile("goods.json"))).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if (goods.get("itemId").getAsString().equals(itemId)) {
                JsonObject biz = new JsonObject(), extra = new JsonObject();
                biz.addProperty("bizType", "goods");
                biz.addProperty("bizId", itemId);
                biz.addProperty("bizTitle", goods.get("goodsName").getAsString());
                biz.addProperty("bizImg", goods.getAsJsonArray("img").get(0).getAsString());
                extra.add("salePrice", goods.get("salePrice"));
                extra.addProperty("couponValue", goods.has("couponValue") ? goods.get("couponValue").getAsDouble() : 0);
                biz.add("bizExtra", extra);
                biz.addProperty("type", "class");
                biz.addProperty("action", "cn.drabevex.dailycoupon.ui.goods.GoodsDetailActivity");
                biz.addProperty("args", "itemId=" + itemId);
                return biz;
            }
        }
        throw new Fail(40400, "商品不存在或已下架");
    }

    private void commentAdd(Call call) throws IOException {
        JsonObject post = find(posts, "postId", call), comment = created(call, "commentId");
        JsonArray content = content(call.param("commentContent"));
        boolean said = false;
        for (JsonElement block : content) {
            said |= Catalog.str(block.getAsJsonObject(), "dataType").equals("text") && !Catalog.str(block.getAsJsonObject(), "dataContent").isBlank();
        }
        if (!said) throw new Fail(40000, "请输入评论内容");
        comment.addProperty("postId", post.get("postId").getAsString());
        comment.addProperty("postTitle", post.get("postTitle").getAsString());
        comment.add("commentContent", content);
        comments.add(0, comment);
        post.addProperty("replyQty", post.get("replyQty").getAsInt() + 1);
        call.ok("评论成功", comment);
    }

    /** Marks the post or comment once for the caller; false when it was marked before. */
    private boolean mark(Call call, String kind, JsonObject target) {
        String id = target.has("commentId") ? "comment" + target.get("commentId").getAsString() : "post" + target.get("postId").getAsString();
        return marks.add(userId(call) + "/" + kind + "/" + id);
    }

    private void upvote(Call call, JsonObject target) throws IOException {
        if (!mark(call, "upvote", target)) throw new Fail(45000, "已经赞过了");
        target.addProperty("upvoteQty", target.get("upvoteQty").getAsInt() + 1);
        call.ok("点赞成功", null);
    }

    private void report(Call call, JsonObject target) throws IOException {
        if (!mark(call, "report", target)) throw new Fail(45001, "已经举报过了");
        call.ok("举报成功，我们会尽快处理", null);
    }
}
