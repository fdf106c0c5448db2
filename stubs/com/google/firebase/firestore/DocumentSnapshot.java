// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served here): a
// document as read, or a missing one (exists() false, getData() and toObject() null).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Map;

public class DocumentSnapshot {
    final String path;
    /** The stored fields, shared with the store and never changed; null for a missing document. */
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    @NonNull
    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }

    public boolean exists() { return data != null; }

    /** A copy of the fields; timestamps come back as java.util.Date. */
    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() { return (Map<String, Object>) Mapper.copy(data); }

    @Nullable
    public Object get(@NonNull String field) { return data == null ? null : Mapper.copy(data.get(field)); }

    @Nullable
    public String getString(@NonNull String field) {
        Object v = get(field);
        if (v != null && !(v instanceof String)) throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        return (String) v;
    }

    /** The document mapped to a model class, with its @DocumentId property set; null when missing. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : Mapper.toBean(data, valueType, getId());
    }
}
