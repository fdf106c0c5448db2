// Stand-in for Cloud Firestore's CollectionReference (firebase-firestore is not served here): a
// query over one collection of the in-memory store, which also makes document references.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {
    CollectionReference(String path) {
        super(path);
    }

    /** A document of this collection; the path may have several segments, a leading or trailing "/" is dropped. */
    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(FirebaseFirestore.path(path, documentPath, true));
    }

    /** Stores data under a new random 20-character id. */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        DocumentReference ref = document(FirebaseFirestore.newId());
        FirebaseFirestore.set(ref.path, data);
        return Tasks.forResult(ref);
    }
}
