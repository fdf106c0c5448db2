// Stand-in for Cloud Firestore's DocumentChange (firebase-firestore is not served here): one entry
// of QuerySnapshot.getDocumentChanges().
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    @NonNull
    public Type getType() { return type; }

    /** The document after the change; for REMOVED, as it was before. */
    @NonNull
    public QueryDocumentSnapshot getDocument() { return document; }
}
