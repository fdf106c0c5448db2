// Stand-in for Firebase Storage's FirebaseStorage (firebase-storage is not served here, and its
// server cannot be had): uploaded objects are kept as files under a local folder, the system
// property storage.dir, else a temporary folder made once per process.
package com.google.firebase.storage;

import androidx.annotation.NonNull;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static File tempDir;

    private FirebaseStorage() {}

    @NonNull
    public static FirebaseStorage getInstance() { return INSTANCE; }

    @NonNull
    public StorageReference getReference() { return new StorageReference(""); }

    /** The folder holding the uploaded objects, each at its storage path. */
    @NonNull
    public static synchronized File dir() {
        String dir = System.getProperty("storage.dir");
        if (dir != null && !dir.isEmpty()) return new File(dir);
        try {
            if (tempDir == null) tempDir = Files.createTempDirectory("storage").toFile();
            return tempDir;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
