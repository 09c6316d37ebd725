/*
 * Turns a content Uri into a file path. For document Uris it looks up the id after the colon in
 * the external images MediaStore and falls back to a direct query of the Uri. File Uris return
 * their own path. Any other Uri is queried directly for its DATA column.
 */
package com.velvolin.saudi.sofa;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked content Uri, read from MediaStore's DATA column; null when there is none.
 */
public class RealPathUtil {

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getRealPathFromURI_API11to18(context, uri);
        }
        // A document id looks like "image:12"; the part after ':' is the MediaStore _id.
        String id = DocumentsContract.getDocumentId(uri);
        // With no colon, indexOf gives -1, so the whole id is used.
        id = id.substring(id.indexOf(':') + 1);
        String path = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + " = ?", new String[]{id});
        // When no MediaStore row matches, the document Uri itself is queried instead.
        return path != null ? path : getRealPathFromURI_API11to18(context, uri);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Any Uri without the file scheme is queried directly, with no selection.
        return query(context, uri, null, null);
    }

    private static String query(Context context, Uri uri, String selection, String[] args) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing DATA column leaves path null; the cursor is closed once
            // it has been read.
            if (column >= 0 && cursor.moveToFirst()) path = cursor.getString(column);
            cursor.close();
        }
        return path;
    }
}
