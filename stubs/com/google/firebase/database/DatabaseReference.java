// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served): a
// path in the in-memory tree of FirebaseDatabase that reads, listens and writes there.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    /** The reference at a path below this one; the path may hold several keys split by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Replaces the value here; a model object is stored as the map of its getters and public fields. */
    public void setValue(Object value) {
        database.write(Collections.singletonMap(path, CustomClassMapper.toData(value)));
    }

    /** Sets each value at its path below this one, all in one write; a null value removes. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(child(e.getKey()).path, CustomClassMapper.toData(e.getValue()));
        }
        database.write(values);
    }

    public void removeValue() {
        setValue(null);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
