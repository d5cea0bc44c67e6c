/*
 * Finds every video row in the external MediaStore files table and groups the videos into Albums
 * by parent folder. It then passes the list to the callback held by the base class. The cursor is
 * fetched on the calling thread. The grouping loop and the callback run on an AsyncTask background
 * thread, so onAlbumsLoaded is not called on the main thread. A null cursor ends the call with no
 * callback.
 */
package app.media.albums;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.audio.album.AlbumLoader;

import galrito.music.player.allformate.models.AlbumItem;
import galrito.music.player.allformate.models.Albums;
import galrito.music.player.allformate.utils.FileOperation;

import java.util.ArrayList;

public class VideoAlbumLoader extends BaseAlbumLoader {

    /**
     * Columns requested from MediaStore. DATA, DATE_TAKEN, DURATION and _ID are read for each row
     * below.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID,
    };

    @Override
    public void loadAlbums(Activity activity, boolean needResultInExactTime) {

        ArrayList<Albums> albums = new ArrayList<>();
        // Keeps only rows whose media type is video, so images, audio and other files are left
        // out.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        final Uri uri = MediaStore.Files.getContentUri("external");
        // Sorted by DATE_ADDED with no direction given, which means ascending: the oldest added
        // video comes first.
        final Cursor cursor = new androidx.loader.content.CursorLoader(activity, uri, PROJECTION, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED).loadInBackground();

        if (cursor == null) return;

        // Groups the videos into albums by their parent folder, off the main thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (cursor.moveToFirst()) {
                    final int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    // The DATA and _ID column indexes are looked up once before the loop. The
                    // other three are looked up on every row.
                    int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    do {
                        String filePath = cursor.getString(dataColumnIndex);
                        final AlbumItem video = AlbumItem.create(activity, filePath);
                        // Rows for which create yields null are skipped.
                        if (video != null) {
                            final long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                            final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                            video.setDateTaken(date);
                            long videoId = cursor.getLong(idColumnIndex);
                            // The content URI is built from the files-table URI plus the row's
                            // _ID, not from the video-table URI.
                            video.setUri(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), videoId));
                            video.setId(videoId);
                            video.setDuration(duration);
                            video.setPath(path);

                            video.setSelected(false);
                            boolean albumExistsInTheList = false;
                            // Scans the albums found so far and compares each album path with this
                            // file's parent folder. Rows arrive oldest first and each video goes
                            // in at index 0, so an album lists its newest video first. Example:
                            // /x/1.mp4 (added first), /y/2.mp4 and /x/3.mp4 give album /x holding
                            // [3, 1], then album /y holding [2].
                            for (int i = 0; i < albums.size(); i++) {
                                if (albums.get(i).getPath().equals(FileOperation.PathHelper.getParentPath(filePath))) {
                                    albums.get(i).getItems().add(0, video);
                                    albumExistsInTheList = true;
                                    break;
                                }
                            }
                            if (!albumExistsInTheList) {

                                String parentPath = FileOperation.PathHelper.getParentPath(filePath);
                                // A file with no parent path gets no album and is dropped.
                                if (parentPath != null) {
                                    Albums newAlbum = new Albums();
                                    newAlbum.setPath(parentPath);
                                    albums.add(newAlbum);
                                    albums.get(albums.size() - 1).getItems().add(0, video);
                                }

                            }
                        }

                    } while (cursor.moveToNext());
                }
                // Closed here on the background thread, after the last row has been read.
                cursor.close();

                // The callback is read only after grouping ends, so a callback set after loading
                // started is still used. If none is set, the result is dropped.
                AlbumLoader.AlbumCallback callback = getCallback();

                if (callback != null) {
                    callback.onAlbumsLoaded(albums);
                }
            }
        });
    }

    @Override
    public void cancel() {

    }
}
