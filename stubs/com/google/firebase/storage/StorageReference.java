// Stand-in for Firebase Storage's StorageReference (firebase-storage is not served here): an
// object path under FirebaseStorage.dir(); uploads replace the file there at once and the
// download URL is its file:// URL.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** pathString may have several segments; empty ones (from leading, trailing or double "/") are dropped. */
    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder b = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (s.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(s);
        }
        return new StorageReference(b.toString());
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri) { return putFile(uri, null); }

    /** Reads a file:// Uri directly and any other through the application's ContentResolver. */
    @NonNull
    public UploadTask putFile(@NonNull Uri uri, @Nullable StorageMetadata metadata) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            return store(in);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    @NonNull
    public UploadTask putBytes(@NonNull byte[] bytes, @NonNull StorageMetadata metadata) {
        try {
            return store(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    private UploadTask store(InputStream in) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    /** The file:// URL of the stored object; fails when nothing was uploaded to this path. */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FirebaseException("Object does not exist at location."));
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() { return new File(FirebaseStorage.dir(), path); }
}
