// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served here): reads
// and writes one document of the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    @NonNull
    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    /** A missing document is a success, with exists() false. */
    @NonNull
    public Task<DocumentSnapshot> get() { return get(Source.DEFAULT); }

    @NonNull
    public Task<DocumentSnapshot> get(@NonNull Source source) { return FirebaseFirestore.get(path, source); }

    /** Replaces the whole document with data (a map or a model object). */
    @NonNull
    public Task<Void> set(@NonNull Object data) { return FirebaseFirestore.set(path, data); }

    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) { return FirebaseFirestore.update(path, data); }

    @NonNull
    public Task<Void> update(@NonNull String field, @Nullable Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return FirebaseFirestore.update(path, data);
    }

    /** Deleting a missing document succeeds too. */
    @NonNull
    public Task<Void> delete() { return FirebaseFirestore.delete(path); }

    /** Calls the listener (on the main looper) at once with the document's state, then after each change to it. */
    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(null, path, listener);
    }
}
