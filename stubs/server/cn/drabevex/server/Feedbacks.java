package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback, listed back to the device that sent it (its push device token), newest first.
 */
class Feedbacks {
    private final List<JsonObject> all = new ArrayList<>();

    Feedbacks(StandInServer server) {
        server.on("/api/feedback/add", this::add);
        server.on("/api/feedback/userList", this::userList);
    }

    private void add(Call call) throws IOException {
        if (call.param("content").trim().isEmpty()) throw new Fail(40000, "请填写反馈内容");
        JsonArray images;
        try {
            images = JsonParser.parseString(call.param("images")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(40000, "图片参数错误");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", all.size() + 1);
        for (String field : new String[]{"parentId", "deviceToken", "tag", "content", "contactInfo", "custom"}) {
            feedback.addProperty(field, call.param(field));
        }
        feedback.add("images", images);
        feedback.addProperty("createAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        all.add(0, feedback);
        call.ok("提交成功，感谢您的反馈", null);
    }

    private void userList(Call call) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject feedback : all) {
            if (feedback.get("deviceToken").getAsString().equals(call.param("deviceToken"))) mine.add(feedback);
        }
        int count = Integer.parseInt(call.param("count")), page = Integer.parseInt(call.param("page"));
        int from = Math.min((page - 1) * count, mine.size());
        call.ok("", mine.subList(from, Math.min(from + count, mine.size())));
    }
}
