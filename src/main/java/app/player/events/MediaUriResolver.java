/*
 * Maps an album item's file path to its media store content URI. It queries the external files
 * table for a row whose DATA column equals the path.
 */
package app.player.events;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import galrito.music.player.allformate.models.AlbumItem;

public class MediaUriResolver {

    /**
     * The media store's content URI of the item's file (found by its path), or null when the store
     * has no row for it.
     */
    public static Uri resolve(Context context, AlbumItem item) {
        Uri files = MediaStore.Files.getContentUri("external");
        // Passing the path as a selection argument, rather than in the clause, keeps quotes in
        // file names from breaking the query.
        Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{item.getPath()}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several rows share the path, only the first row's id is used.
                uri = ContentUris.withAppendedId(files, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }
}
