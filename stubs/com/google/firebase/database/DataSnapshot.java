// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database is not served): the
// value at one key of the in-memory tree, as a listener was given it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String segment : DatabaseReference.split(path)) {
            node = FirebaseDatabase.children(node).get(segment);
            childKey = segment;
        }
        return new DataSnapshot(childKey, node);
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(value).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet()) {
            children.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return children;
    }

    /** A String, Long, Double or Boolean; a Map of the children; a List when the keys are 0..n-1; or null. */
    public Object getValue() {
        return CustomClassMapper.plain(value);
    }

    /** The value mapped into the class: its setters and public fields take the children of the same name. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) CustomClassMapper.fromData(value, type);
    }
}
