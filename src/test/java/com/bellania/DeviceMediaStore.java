/*
 * Fake media-store provider for tests. Each call records the file named by arg and returns an
 * image content URI whose id is the number of files recorded so far. query returns one row of
 * image columns for each recorded file whose absolute path equals the first selection argument.
 * Inserts, deletes and updates are refused with UnsupportedOperationException.
 */
package com.bellania;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's media store: the media scanner's "scan_file" records a photo, which queries by its path then find. */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Files are kept in the order they were recorded, and a file's list index plus one is the id
     * handed out for it. A path recorded twice gets a second entry with a new id.
     */
    private final List<File> scanned = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is ignored, so every call records a file.
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        // The id comes from the list size after adding, so the third recorded file gets id 3.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size()));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.ORIENTATION});
        for (File file : scanned) {
            // Only selectionArgs[0] is compared, so the selection text itself is never parsed.
            if (file.getAbsolutePath().equals(selectionArgs[0])) {
                // DATE_ADDED and DATE_MODIFIED are given in seconds and DATE_TAKEN in
                // milliseconds, as MediaStore defines them; the orientation is always 0.
                cursor.addRow(new Object[]{file.getAbsolutePath(), file.lastModified() / 1000, file.lastModified() / 1000,
                        file.lastModified(), file.getName(), file.length(), "image/jpeg", file.getName(), 0});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
