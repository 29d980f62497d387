// Stand-in for the Firebase Realtime Database client: one in-memory JSON tree per process, with
// value listeners called back on the main thread whenever the value under their path changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new TreeMap<>();
    final List<Query> listening = new ArrayList<>();

    /**
     * Firebase throws here when no default FirebaseApp is initialized; this stub needs none.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Applies every path -> value pair (null deletes), then tells the listeners whose value changed. */
    synchronized void update(List<String> base, Map<String, Object> values) {
        List<Query> watchers = new ArrayList<>(listening);
        List<Object> before = new ArrayList<>();
        for (Query q : watchers) {
            before.add(q.snapshot().getValue());
        }
        // Firebase rejects an update whose keys overlap, such as "a" and "a/b"; this stub writes
        // them one after another in the map's order.
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(DatabaseReference.split(e.getKey()));
            write(root, path, 0, normalize(e.getValue()));
        }
        for (int i = 0; i < watchers.size(); i++) {
            DataSnapshot now = watchers.get(i).snapshot();
            if (!Objects.equals(before.get(i), now.getValue())) {
                fire(watchers.get(i), now);
            }
        }
    }

    void fire(Query q, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listening.contains(q)) {
                q.listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> node, List<String> path, int at, Object value) {
        String key = path.get(at);
        if (at == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        write((Map<String, Object>) child, path, at + 1, value);
        if (((Map<String, Object>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** Stores a deep copy; whole numbers become Long and other numbers Double, as the server keeps them. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null) {
                    copy.put(e.getKey(), v);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        return value;
    }
}
