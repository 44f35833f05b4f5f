package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the indoor-map server of the foreground location service
 * (com.samsung.catcha_foreground.network.NetworkRepository), under /ips/: the buildings, each
 * building's floors, and the sections and audio guides (docents) of each floor, every list paged
 * as {count, next, previous, results} with PAGE_SIZE items a page (?page=N, from 1). It holds what
 * addBuilding/addFloor/addSection/addDocent put in (the start command and the tests); a path it
 * holds nothing for (an unknown building or floor) is answered 404.
 */
public final class IpsHandlers {
    public static final int PAGE_SIZE = 2;

    private final StandIn standIn;
    private final List<JsonObject> buildings = new ArrayList<>();

    private IpsHandlers(StandIn standIn) {
        this.standIn = standIn;
    }

    static void register(StandIn s) {
        IpsHandlers handlers = new IpsHandlers(s);
        s.state.put("ips", handlers);
        s.route("/ips/buildings/", r -> handlers.page(r, handlers.buildings));
    }

    /** The base URL NetworkRepository is given. */
    public String serverUrl() {
        return standIn.baseUrl() + "/ips/";
    }

    public void addBuilding(int id, String slug, String name) {
        buildings.add(entity(id, "slug", slug, "name", name, "desc", name));
    }

    public void addFloor(int id, String building, String slug, String name) {
        int buildingId = buildings.stream().filter(b -> b.get("slug").getAsString().equals(building))
                .findFirst().orElseThrow().get("id").getAsInt();
        JsonObject floor = entity(id, "slug", slug, "name", name, "desc", name);
        floor.addProperty("building", buildingId);
        add("/ips/buildings/" + building + "/floors/", floor);
        list("/ips/buildings/" + building + "/floors/" + slug + "/sections/");
        list("/ips/docents/buildings/" + building + "/floors/" + slug + "/active/");
    }

    public void addSection(int id, String building, String floor, int floorId, String name) {
        JsonObject section = entity(id, "name", name, "desc", name);
        section.addProperty("floor", floorId);
        add("/ips/buildings/" + building + "/floors/" + floor + "/sections/", section);
    }

    public void addDocent(int id, String building, String floor, int floorId, int section, String script) {
        JsonObject docent = entity(id, "audio_script", script, "audio", "docent-" + id + ".mp3");
        docent.addProperty("floor", floorId);
        docent.addProperty("section", section);
        add("/ips/docents/buildings/" + building + "/floors/" + floor + "/active/", docent);
    }

    private void add(String path, JsonObject item) {
        list(path).add(item);
    }

    /** The list a path answers with, made (and routed) on first use. */
    @SuppressWarnings("unchecked")
    private List<JsonObject> list(String path) {
        return (List<JsonObject>) standIn.state.computeIfAbsent(path, p -> {
            List<JsonObject> list = new ArrayList<>();
            standIn.route(path, r -> page(r, list));
            return list;
        });
    }

    private static JsonObject entity(int id, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        return o;
    }

    private StandIn.Response page(StandIn.Request request, List<JsonObject> items) {
        if (!request.method.equals("GET")) {
            return StandIn.Response.status(405);
        }
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || (from >= items.size() && page > 1)) {
            return StandIn.Response.status(404);
        }
        JsonArray results = new JsonArray();
        items.subList(from, Math.min(from + PAGE_SIZE, items.size())).forEach(results::add);
        String url = standIn.baseUrl() + request.path + "?page=";
        JsonObject body = new JsonObject();
        body.addProperty("count", items.size());
        body.add("next", from + PAGE_SIZE < items.size() ? new JsonPrimitive(url + (page + 1)) : JsonNull.INSTANCE);
        body.add("previous", page > 1 ? new JsonPrimitive(url + (page - 1)) : JsonNull.INSTANCE);
        body.add("results", results);
        return StandIn.Response.json(body.toString());
    }
}
