// Stand-in for Cloud Firestore's ListenerRegistration (firebase-firestore is not served here).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; calling it again does nothing. */
    void remove();
}
