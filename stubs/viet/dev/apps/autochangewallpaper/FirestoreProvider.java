// Stand-in for the Firebase Realtime Database entry point (firebase-database is not served), under the
// name the app uses: one in-memory tree for the process, no server.
package viet.dev.apps.autochangewallpaper;

public final class FirestoreProvider {
    private static FirestoreProvider instance;
    private final DatabaseNode root = new DatabaseNode(null);

    public static synchronized FirestoreProvider getInstance() {
        if (instance == null) {
            instance = new FirestoreProvider();
        }
        return instance;
    }

    public DatabaseNode getReference() {
        return root;
    }
}
