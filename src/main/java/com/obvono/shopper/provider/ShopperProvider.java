/*
 * Minimal ContentProvider whose only behaviour is update. A URI ending in "shutdown" triggers a
 * change notification on that same URI and reports one row; any other URI is ignored and returns
 * 0. query, insert, getType and delete do nothing.
 */
package com.obvono.shopper.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's provider at content://com.obvono.shopper. It answers the backup agent's update of
 * "shutdown" by telling that URI's observers, so they can finish their writes before the
 * preference files are backed up or restored.
 */
public class ShopperProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"shutdown".equals(uri.getLastPathSegment())) {
            return 0;
        }
        // Passing a null observer means no registered observer of the URI is left out.
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
