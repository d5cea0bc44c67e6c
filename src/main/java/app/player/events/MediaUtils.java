/*
 * Collects small media helpers: album art URIs, plural count labels, duration and date formats,
 * and a screen orientation chosen from media store metadata. Two static lists hold video
 * selections that one screen fills and the player later reads.
 */
package app.player.events;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import galrito.music.player.allformate.models.AlbumItem;
import galrito.music.player.allformate.models.VideoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Media helpers: album art URIs, count labels, time formats, video orientation, and the video
 * lists handed to the player.
 */
public class MediaUtils {

    /**
     * Where a queue came from.
     */
    public enum SourceType {
        NA
    }

    /**
     * The videos of the folder opened last (set by FolderAdapter before it opens the folder).
     */
    public static ArrayList<AlbumItem> folderVideos;

    /**
     * The list the video player plays from (all videos or the search result).
     */
    public static ArrayList<VideoModel> currentVideos;

    public static Uri getAlbumArtUri(long albumId) {
        // Appends the album id as the last path segment; for example, id 12 gives the albumart
        // path ending in /12.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A plurals resource filled with its count, e.g. Nsongs and 3 give "3 songs".
     */
    public static String makeLabel(Context context, int pluralsId, int count) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        return context.getResources().getQuantityString(pluralsId, count, count);
    }

    public static String makeCombinedString(Context context, String first, String second) {
        return first + " | " + second;
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        // Truncates to whole seconds. For example, 3725000 gives 3725 seconds, which is past 3600
        // and formats as 1:02:05, while 65000 formats as 1:05. Locale.US keeps the digits ASCII.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A date in milliseconds as day, month and year.
     */
    public static String formatTime(long millis) {
        // Builds a new formatter on each call, so calls from different threads share no
        // SimpleDateFormat state. Month names follow the default locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The screen orientation for a video file (the URI holds its path), from the width, height and
     * rotation the media store holds for it: landscape when it shows wider than high, portrait
     * otherwise, unspecified when the store has no such video.
     */
    public static int getVideoOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.ORIENTATION},
                MediaStore.Video.Media.DATA + "=?", new String[]{uri.getPath()}, null);
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A rotation of 90 or 270 turns the frame, so width and height are read swapped.
                // For example, 1920 by 1080 stored with rotation 90 shows 1080 wide and 1920 high,
                // which gives portrait.
                boolean turned = cursor.getInt(2) % 180 != 0;
                long width = cursor.getLong(turned ? 1 : 0), height = cursor.getLong(turned ? 0 : 1);
                // Only a strictly wider frame gives landscape, so equal sides count as portrait.
                orientation = width > height ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            cursor.close();
        }
        return orientation;
    }
}
