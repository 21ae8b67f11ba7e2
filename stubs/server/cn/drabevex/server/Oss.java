package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * File storage: /api/oss/authUploadUrlV2 hands a signed-in user a one-time upload url under
 * /oss/; that url takes the PUT of the file (empty answer) and then serves it by GET.
 */
class Oss {
    private final StandInServer server;
    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Oss(StandInServer server) {
        this.server = server;
        server.on("/api/oss/authUploadUrlV2", this::auth);
        server.on("/oss/", this::file);
    }

    private void auth(Call call) throws IOException {
        server.users.current(call);
        String dir = call.param("dir"), name = call.param("fileName");
        if (dir.isEmpty() || name.isEmpty()) throw new Fail(40000, "参数错误");
        String path = "/oss/" + dir + "/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        String auth = UUID.randomUUID().toString();
        pending.put(path, auth);
        JsonObject data = new JsonObject();
        data.addProperty("uploadUrl", server.baseUrl + path + "?auth=" + auth);
        data.addProperty("fileUrl", server.baseUrl + path);
        call.ok("", data);
    }

    private void file(Call call) throws IOException {
        if (call.method().equals("PUT")) {
            if (!call.param("auth").equals(pending.get(call.path()))) {
                call.send(403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            pending.remove(call.path());
            files.put(call.path(), call.body);
            call.send(200, "text/plain", new byte[0]);
        } else if (files.containsKey(call.path())) {
            call.send(200, "application/octet-stream", files.get(call.path()));
        } else {
            call.send(404, "text/plain", new byte[0]);
        }
    }

    boolean has(String url) {
        return url.startsWith(server.baseUrl) && files.containsKey(url.substring(server.baseUrl.length()));
    }
}
