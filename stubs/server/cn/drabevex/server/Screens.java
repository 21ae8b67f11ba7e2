package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The library screens' endpoints: test pushes (kept, as no push service is here), the update
 * check against the newest release the server has (version 1, the app itself, until a test
 * publishes another), downloads of the
 * stand-in's own data files under /files/, and the about pages (site, agreement, policy) under
 * /about/, which the stand-in has no text for.
 */
public class Screens {
    private final List<JsonObject> pushes = new ArrayList<>();
    /** The newest release: appPackage, verCode, verName, minVerCode, downloadUrl. */
    public final JsonObject release = new JsonObject();

    Screens(StandInServer server) {
        server.on("/api/push/pushSend", this::pushSend);
        server.on("/api/common/autoUpdate", this::autoUpdate);
        server.on("/files/", this::file);
        server.on("/about/", this::page);
        release.addProperty("appPackage", "cn.drabevex.dailycoupon");
        release.addProperty("verCode", 1);
        release.addProperty("verName", "1.0");
    }

    private void pushSend(Call call) throws IOException {
        if (call.param("uid").isEmpty()) throw new Fail(40000, "设备号为空");
        JsonObject push = new JsonObject();
        for (String field : new String[]{"title", "text", "uid", "alias_type", "after_open", "custom", "start_time"}) {
            push.addProperty(field, call.param(field));
        }
        pushes.add(push);
        call.ok("推送已发送", null);
    }

    private void autoUpdate(Call call) throws IOException {
        JsonObject answer = release.deepCopy();
        answer.addProperty("channel", call.param("channel"));
        call.ok("", answer);
    }

    private void file(Call call) throws IOException {
        Path file = StandInServer.dataFile(call.path().substring("/files/".length()));
        if (call.path().contains("..") || !Files.isRegularFile(file)) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        call.send(200, "application/octet-stream", Files.readAllBytes(file));
    }

    private void page(Call call) throws IOException {
        String name = call.path().substring("/about/".length());
        call.send(200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
                + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
