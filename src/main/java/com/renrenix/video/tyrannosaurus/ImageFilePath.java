/*
 * Turns a picked video's URI into a file path. A file: URI gives its own path. A media document
 * from the system picker is looked up by its id in the external media store. Any other content:
 * URI is queried directly. Both lookups go through getDataColumn, which reads the DATA column of
 * the first row and yields null when there is no cursor, no row or any exception.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageFilePath {
    /**
     * The file path of a picked video: a file: URI's path, or the path the media store records
     * for a content: URI or a media document of the system picker; null when it can't be told.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Documents from any other provider get null without a query.
            if (!"com.android.providers.media.documents".equals(uri.getAuthority()))
                return null;
            // The document id is "<type>:<media store id>", e.g. "video:42".
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The id is bound as a selection argument against the external Files table, so
            // "video:42" runs the query _id=42.
            return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id});
        }
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(context, uri, null, null);
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path, including the early return inside
        // it.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
        }
        return null;
    }
}
