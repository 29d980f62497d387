// Stand-in for the Firebase Realtime Database client: a read of one path, optionally ordered by a
// child, filtered by equality and limited to the last N children, with server ordering rules.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final String orderBy;
    final int limit;
    final Double equal;
    ValueEventListener listener;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int limit, Double equal) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
        this.equal = equal;
    }

    /**
     * Firebase throws when a query is ordered twice; this stub replaces the earlier order.
     */
    public Query orderByChild(String childKey) {
        return new Query(db, path, childKey, limit, equal);
    }

    /**
     * Firebase throws when n is zero or less, or the query already has a limit; this stub takes
     * zero as no children and replaces an earlier limit.
     */
    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, n, equal);
    }

    public Query equalTo(double value) {
        return new Query(db, path, orderBy, limit, value);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        Query q = new Query(db, path, orderBy, limit, equal);
        q.listener = l;
        synchronized (db) {
            db.listening.add(q);
        }
        db.fire(q, q.snapshot());
        return l;
    }

    /** Detaches the listener from every query on this path. */
    public void removeEventListener(ValueEventListener l) {
        synchronized (db) {
            db.listening.removeIf(q -> q.listener == l && q.path.equals(path));
        }
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        synchronized (db) {
            Object node = db.root;
            for (String key : path) {
                node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
            }
            node = FirebaseDatabase.normalize(node);
            String key = path.isEmpty() ? null : path.get(path.size() - 1);
            if (!(node instanceof Map) || (orderBy == null && equal == null && limit == Integer.MAX_VALUE)) {
                return new DataSnapshot(key, node);
            }
            List<Map.Entry<String, Object>> kids = new ArrayList<>(((Map<String, Object>) node).entrySet());
            // Ties fall back to plain string order of keys, so "10" precedes "9"; Firebase puts
            // integer keys first, in numeric order.
            kids.sort(Comparator.comparing((Map.Entry<String, Object> e) -> rank(childOf(e.getValue())),
                    Query::compare).thenComparing(e -> e.getKey()));
            if (equal != null) {
                kids.removeIf(e -> !(childOf(e.getValue()) instanceof Number)
                        || ((Number) childOf(e.getValue())).doubleValue() != equal);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : kids.subList(Math.max(0, kids.size() - limit), kids.size())) {
                out.put(e.getKey(), e.getValue());
            }
            return new DataSnapshot(key, out.isEmpty() ? null : out);
        }
    }

    @SuppressWarnings("unchecked")
    private Object childOf(Object value) {
        return orderBy != null && value instanceof Map ? ((Map<String, Object>) value).get(orderBy) : null;
    }

    /** Server order: missing, false, true, numbers, strings, then objects. */
    private static Object[] rank(Object v) {
        int kind = v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1)
                : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
        return new Object[]{kind, v};
    }

    private static int compare(Object[] a, Object[] b) {
        int c = Integer.compare((Integer) a[0], (Integer) b[0]);
        if (c != 0) {
            return c;
        }
        if (a[1] instanceof Number) {
            return Double.compare(((Number) a[1]).doubleValue(), ((Number) b[1]).doubleValue());
        }
        return a[1] instanceof String ? ((String) a[1]).compareTo((String) b[1]) : 0;
    }
}
