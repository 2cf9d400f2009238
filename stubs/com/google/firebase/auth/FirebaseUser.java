// Stand-in for Firebase Authentication (firebase-auth is not served): the signed-in user.
package com.google.firebase.auth;

public final class FirebaseUser {
    final String email;

    FirebaseUser(String email) {
        this.email = email;
    }
}
