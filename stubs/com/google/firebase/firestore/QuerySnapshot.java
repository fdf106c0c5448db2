// Stand-in for Cloud Firestore's QuerySnapshot (firebase-firestore is not served here): the result
// of a query read or of one snapshot-listener event, in query order.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = Collections.unmodifiableList(documents);
        this.changes = Collections.unmodifiableList(changes);
    }

    @NonNull
    public List<DocumentSnapshot> getDocuments() { return new ArrayList<DocumentSnapshot>(documents); }

    /** Since the listener's previous event (or, for the first event and for get(), every document as ADDED). */
    @NonNull
    public List<DocumentChange> getDocumentChanges() { return changes; }

    /** A new, mutable ArrayList. */
    @NonNull
    public <T> List<T> toObjects(@NonNull Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        for (QueryDocumentSnapshot d : documents) list.add(d.toObject(clazz));
        return list;
    }

    public int size() { return documents.size(); }

    @NonNull
    @Override
    public Iterator<QueryDocumentSnapshot> iterator() { return documents.iterator(); }
}
