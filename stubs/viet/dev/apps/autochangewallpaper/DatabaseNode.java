// Stand-in for a Firebase Realtime Database reference (firebase-database is not served), under the name
// the app uses: a node of the in-memory tree held by FirestoreProvider. Reads answer on the main thread.
package viet.dev.apps.autochangewallpaper;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DatabaseNode {
    final String key;
    final Map<String, DatabaseNode> children = new LinkedHashMap<>();
    Object value;

    DatabaseNode(String key) {
        this.key = key;
    }

    public synchronized DatabaseNode child(String path) {
        DatabaseNode node = children.get(path);
        if (node == null) {
            node = new DatabaseNode(path);
            children.put(path, node);
        }
        return node;
    }

    public Task<Void> setValue(Object value) {
        synchronized (this) {
            this.value = value;
            children.clear();
        }
        return Tasks.forResult(null);
    }

    public void readOnce(QueryResultListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(this);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(snapshot));
    }
}
