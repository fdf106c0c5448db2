// Stand-in for Cloud Firestore's FieldValue (firebase-firestore is not served here): only the
// increment sentinel, applied to the stored value when the write is committed.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public abstract class FieldValue {
    FieldValue() {}

    /** The value to store in place of old, the field's current value (null when missing). */
    abstract Object apply(Object old);

    /** Adds l to a numeric field; a missing or non-numeric field becomes l. */
    @NonNull
    public static FieldValue increment(final long l) {
        return new FieldValue() {
            Object apply(Object old) {
                if (old instanceof Long) return (Long) old + l;
                if (old instanceof Double) return (Double) old + l;
                return l;
            }
        };
    }
}
