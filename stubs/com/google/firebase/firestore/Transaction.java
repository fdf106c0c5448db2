// Stand-in for Cloud Firestore's Transaction (firebase-firestore is not served here): reads go to
// the server's store and writes are kept until the function returns; FirebaseFirestore's
// runTransaction holds the store's lock throughout, so no other write comes between them.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        @Nullable
        TResult apply(@NonNull Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, Object>> updates = new ArrayList<>();

    Transaction() {}

    /** Fails (UNAVAILABLE) while offline, as a transaction needs the server. */
    @NonNull
    public DocumentSnapshot get(@NonNull DocumentReference documentRef) throws FirebaseFirestoreException {
        Task<DocumentSnapshot> read = FirebaseFirestore.get(documentRef.path, Source.SERVER);
        if (!read.isSuccessful()) throw (FirebaseFirestoreException) read.getException();
        return read.getResult();
    }

    @NonNull
    public Transaction update(@NonNull DocumentReference documentRef, @NonNull String field, @Nullable Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        paths.add(documentRef.path);
        updates.add(data);
        return this;
    }

    /** Applies the kept writes in order; the first one that fails fails the transaction. */
    void commit() throws Exception {
        for (int i = 0; i < paths.size(); i++) {
            Task<Void> write = FirebaseFirestore.update(paths.get(i), updates.get(i));
            if (!write.isSuccessful()) throw write.getException();
        }
    }
}
