// Stand-in for Firebase Realtime Database (firebase-database is not served): one in-memory JSON
// tree shared by the process. Each write tells the listeners whose view of the tree it changed;
// they are called on the main thread, as the real client calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String INTEGER = "0|-?[1-9][0-9]{0,17}";

    /** Children come in key order: keys that are whole numbers (no leading zero) first, by value, then the others. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean na = a.matches(INTEGER), nb = b.matches(INTEGER);
            if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            if (na != nb) return na ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    /** null, or a map of String keys whose leaves are String, Long, Double or Boolean; never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Writes each value (already turned into tree data; null removes) at its path, then notifies. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = with(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : registrations) {
            Object now = r.query.view(root);
            if (!Objects.equals(now, r.seen)) {
                Object before = r.seen;
                r.seen = now;
                r.deliver(before, now);
            }
        }
    }

    synchronized void listen(Query query, Object listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        r.seen = query.view(root);
        r.deliver(null, r.seen);
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(query.path)) {
                registrations.remove(r);
            }
        }
    }

    synchronized void readOnce(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.key(), query.view(root));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private synchronized boolean isListening(Registration r) {
        return registrations.contains(r);
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** A lasting listener and the view of the tree it was last told about. */
    private final class Registration {
        final Query query;
        final Object listener;
        Object seen;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Posts the events that take this listener from the view before to the view now. */
        void deliver(final Object before, final Object now) {
            final String key = query.key();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof ValueEventListener) {
                        if (isListening(Registration.this)) {
                            ((ValueEventListener) listener).onDataChange(new DataSnapshot(key, now));
                        }
                        return;
                    }
                    ChildEventListener l = (ChildEventListener) listener;
                    Map<String, Object> was = children(before), is = children(now);
                    for (Map.Entry<String, Object> e : was.entrySet()) {
                        if (!is.containsKey(e.getKey()) && isListening(Registration.this)) {
                            l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<String, Object> e : is.entrySet()) {
                        Object old = was.get(e.getKey());
                        if (!e.getValue().equals(old) && isListening(Registration.this)) {
                            DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                            if (old == null) {
                                l.onChildAdded(snapshot, previous);
                            } else {
                                l.onChildChanged(snapshot, previous);
                            }
                        }
                        previous = e.getKey();
                    }
                }
            });
        }
    }
}
