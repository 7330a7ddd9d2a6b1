/*
 * Host stand-in, not part of the app: the device's MediaStore for Robolectric runs. Robolectric's
 * fake media provider finds no existing file by path, so every id the app looks up would be 0.
 * This one gives every existing file a stable id when it is looked up by path (_data = ? on
 * MediaStore.Files, projection _id), as a device's media index would, and forgets a path on
 * delete(..., "_data=?", path).
 */
package com.ixteren.pdfeditorpro.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HostMediaStore extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    /** Puts this stand-in in place of Robolectric's media provider for the running test. */
    public static void install() {
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The id of an existing file, given on its first lookup and kept until it is deleted. */
    synchronized Long idOf(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID});
        Long id = selectionArgs == null || selectionArgs.length == 0 ? null : idOf(selectionArgs[0]);
        if (id != null) {
            cursor.addRow(new Object[]{id});
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return selectionArgs != null && ids.remove(selectionArgs[0]) != null ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
