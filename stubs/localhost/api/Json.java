// Part of the REST API stand-in (see ApiServer): small helpers over Gson's JSON objects.
package localhost.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {

    private Json() {
    }

    /** A string member, or "" when it is absent or null. */
    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An object from name/value pairs; values are strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add((String) pairs[i], (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty((String) pairs[i], (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty((String) pairs[i], (Boolean) value);
            } else {
                object.addProperty((String) pairs[i], value == null ? null : String.valueOf(value));
            }
        }
        return object;
    }

    /** Page `page` (from 1) of `size` items of the list, as a JSON array of copies. */
    static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray array = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            array.add(items.get(i).deepCopy());
        }
        return array;
    }
}
