// Stand-in for the Firebase Realtime Database ValueEventListener (firebase-database is not served), under
// the name the app uses.
package viet.dev.apps.autochangewallpaper;

public interface QueryResultListener {
    void onResult(DataSnapshot snapshot);

    void onCancelled(QueryError error);
}
