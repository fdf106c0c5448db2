// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served here): the app signs in
// with fixed placeholder credentials only to go on, so sign-in simply succeeds.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    @NonNull
    public static FirebaseAuth getInstance() { return INSTANCE; }

    /** A completed, successful Task. */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return Tasks.<AuthResult>forResult(new AuthResult() {});
    }
}
