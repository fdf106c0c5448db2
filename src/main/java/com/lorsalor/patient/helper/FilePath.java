/*
 * Resolves a picked Uri to a readable path by trying three routes in turn. First comes a file
 * Uri's own path, then the DATA column a content provider may expose, and last a byte copy of the
 * content into the app's cache directory. Each copy gets a new file name from the current time,
 * and the file is left in place. Null is returned when opening or copying throws an IOException.
 */
package com.lorsalor.patient.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path: file Uris directly, content Uris through MediaStore's DATA
 * column, or else by copying the content into the cache directory.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the column is absent, and DATA may hold null;
                // either case falls through to the copy.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers that reject the projection throw a RuntimeException; it is logged and the
            // copy route is taken instead.
            e.printStackTrace();
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and only the bytes read on each pass are written,
            // so the last short buffer is copied without padding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
