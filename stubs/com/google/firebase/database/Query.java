// Stand-in for Firebase Realtime Database's Query (firebase-database is not served): a location in
// the in-memory tree of FirebaseDatabase, optionally narrowed by orderByChild(key).equalTo(value).
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    /** Keeps the children whose child named by orderByChild holds this value. */
    public Query equalTo(String value) {
        // Without an earlier orderByChild, this stub filters nothing and returns the whole node,
        // where Firebase would match by priority.
        return new Query(database, path, orderBy, value);
    }

    /**
     * This stub never calls onCancelled, which Firebase calls when a read is denied.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees of the tree whose root is given. */
    Object view(Object root) {
        Object node = root;
        for (String segment : path) {
            node = FirebaseDatabase.children(node).get(segment);
        }
        if (orderBy == null || equalTo == null) {
            return node;
        }
        TreeMap<String, Object> matching = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet()) {
            if (equalTo.equals(FirebaseDatabase.children(e.getValue()).get(orderBy))) {
                matching.put(e.getKey(), e.getValue());
            }
        }
        return matching.isEmpty() ? null : matching;
    }
}
