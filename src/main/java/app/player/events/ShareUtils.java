/*
 * Builds a share intent for one video path and hands it to the system chooser, so the user picks
 * the receiving app.
 */
package app.player.events;

import android.content.Context;
import android.content.Intent;

import galrito.music.player.allformate.models.AlbumItem;

public class ShareUtils {

    /**
     * Offers the video file at the path to other apps, as its media store URI.
     */
    public static void shareVideo(Context context, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, MediaUriResolver.resolve(context, AlbumItem.createFromPath(path)));
        // The receiver gets a content URI in EXTRA_STREAM, and without this grant it could not
        // read that URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share Video"));
    }
}
