// Stand-in for the Firebase Realtime Database DatabaseError (firebase-database is not served), under the
// name the app uses.
package viet.dev.apps.autochangewallpaper;

public final class QueryError {
}
