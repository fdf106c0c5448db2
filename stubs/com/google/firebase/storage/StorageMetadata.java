// Stand-in for Firebase Storage's StorageMetadata (firebase-storage is not served here): only the
// content type, which the local store keeps no use for.
package com.google.firebase.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StorageMetadata {
    private String contentType;

    @Nullable
    public String getContentType() { return contentType; }

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        @NonNull
        public Builder setContentType(@Nullable String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        @NonNull
        public StorageMetadata build() { return metadata; }
    }
}
