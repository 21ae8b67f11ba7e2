package cn.drabevex.server;

import cn.drabevex.server.StandInServer.Call;
import cn.drabevex.server.StandInServer.Fail;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A signed-in user's addresses: type 1 physical (name, phone, area, detail), type 2 a virtual
 * account held in "address".
 */
class Addresses {
    private static final String[] FIELDS = {"title", "name", "phone", "province", "city", "district", "address"};

    private final StandInServer server;
    private final Map<String, List<JsonObject>> byUser = new HashMap<>();
    private int lastId;

    Addresses(StandInServer server) {
        this.server = server;
        server.on("/api/address/list", this::list);
        server.on("/api/address/add", this::add);
        server.on("/api/address/update", this::update);
        server.on("/api/address/delete", this::delete);
    }

    private List<JsonObject> of(Call call) {
        return byUser.computeIfAbsent(server.users.current(call).get("userId").getAsString(), id -> new ArrayList<>());
    }

    // addressType 1 or 2 lists that type only, anything else lists all
    private void list(Call call) throws IOException {
        List<JsonObject> result = new ArrayList<>();
        String type = call.param("addressType");
        for (JsonObject address : of(call)) {
            if (!type.equals("1") && !type.equals("2") || address.get("addressType").getAsString().equals(type)) {
                result.add(address);
            }
        }
        call.ok("", result);
    }

    private void add(Call call) throws IOException {
        List<JsonObject> addresses = of(call);
        String type = call.param("addressType");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(40000, "地址类型错误");
        JsonObject address = new JsonObject();
        address.addProperty("addressType", Integer.parseInt(type));
        addresses.add(filled(address, call));
        address.addProperty("addressId", String.valueOf(++lastId));
        call.ok("添加成功", address);
    }

    private void update(Call call) throws IOException {
        List<JsonObject> addresses = of(call);
        int index = find(addresses, call);
        addresses.set(index, filled(addresses.get(index).deepCopy(), call));
        call.ok("修改成功", addresses.get(index));
    }

    private void delete(Call call) throws IOException {
        List<JsonObject> addresses = of(call);
        addresses.remove(find(addresses, call));
        call.ok("删除成功", null);
    }

    private static int find(List<JsonObject> addresses, Call call) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).get("addressId").getAsString().equals(call.param("addressId"))) return i;
        }
        throw new Fail(43000, "地址不存在");
    }

    private static JsonObject filled(JsonObject address, Call call) {
        for (String field : FIELDS) address.addProperty(field, call.param(field));
        if (address.get("addressType").getAsInt() == 1 && (call.param("name").isEmpty() || call.param("phone").isEmpty() || call.param("province").isEmpty())) {
            throw new Fail(40000, "请填写收货人、手机号和地区");
        }
        if (call.param("address").isEmpty()) throw new Fail(40000, "请填写地址");
        return address;
    }
}
