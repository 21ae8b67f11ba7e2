package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts from areas.txt (id, parent id, name per line); an area without
 * children gives an empty list.
 */
class Areas {
    Areas(StandInServer server) {
        server.on("/api/common/arealist", this::list);
    }

    private void list(Call call) throws IOException {
        List<JsonObject> result = new ArrayList<>();
        for (String line : Files.readAllLines(StandInServer.dataFile("areas.txt"))) {
            String[] columns = line.trim().split("\\s+");
            if (columns.length == 3 && columns[1].equals(call.param("parentId"))) {
                JsonObject area = new JsonObject();
                area.addProperty("id", Integer.parseInt(columns[0]));
                area.addProperty("areaname", columns[2]);
                result.add(area);
            }
        }
        call.ok("", result);
    }
}
