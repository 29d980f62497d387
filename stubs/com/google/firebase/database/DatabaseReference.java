// Stand-in for the Firebase Realtime Database client: a reference to one path of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, Integer.MAX_VALUE, null);
    }

    /**
     * Firebase throws on path characters such as '.', '#' or '$'; this stub accepts any.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(split(pathString));
        return new DatabaseReference(db, p);
    }

    public void updateChildren(Map<String, Object> update) {
        db.update(path, update);
    }

    static List<String> split(String pathString) {
        List<String> out = new ArrayList<>();
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }
}
