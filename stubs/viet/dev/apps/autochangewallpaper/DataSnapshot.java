// Stand-in for a Firebase Realtime Database snapshot (firebase-database is not served), under the name
// the app uses: a read of one DatabaseNode of the in-memory tree.
package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;
import java.util.List;

public final class DataSnapshot {
    private final DatabaseNode node;

    DataSnapshot(DatabaseNode node) {
        this.node = node;
    }

    public boolean exists() {
        synchronized (node) {
            if (node.value != null) {
                return true;
            }
            for (DatabaseNode child : node.children.values()) {
                if (new DataSnapshot(child).exists()) {
                    return true;
                }
            }
            return false;
        }
    }

    public String getKey() {
        return node.key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        synchronized (node) {
            for (DatabaseNode child : node.children.values()) {
                DataSnapshot snapshot = new DataSnapshot(child);
                if (snapshot.exists()) {
                    list.add(snapshot);
                }
            }
        }
        return list;
    }

    public <T> T getValue(Class<T> type) {
        synchronized (node) {
            return type.isInstance(node.value) ? type.cast(node.value) : null;
        }
    }
}
