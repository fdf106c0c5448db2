// Stand-in for Cloud Firestore's EventListener (firebase-firestore is not served here): the
// callback of addSnapshotListener; value is non-null whenever error is null.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
