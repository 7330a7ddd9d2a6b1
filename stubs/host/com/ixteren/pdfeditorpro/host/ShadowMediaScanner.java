/*
 * Host stand-in, not part of the app: the device's media scanner for Robolectric runs.
 * Robolectric's own shadow of MediaScannerConnection.scanFile never calls the
 * OnScanCompletedListener; this one indexes each path in the MediaStore and calls the listener
 * with the file's MediaStore uri, from a background thread as the device's scanner does.
 */
package com.ixteren.pdfeditorpro.host;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            Uri files = MediaStore.Files.getContentUri("external");
            for (String path : paths) {
                Uri uri = null;
                try (Cursor cursor = context.getContentResolver().query(files,
                        new String[]{MediaStore.Files.FileColumns._ID},
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = Uri.withAppendedPath(files, String.valueOf(cursor.getLong(0)));
                    }
                }
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }, "MediaScanner").start();
    }
}
