/*
 * Builds an ExoPlayer playlist from one of three path sources and starts it at the tapped video.
 * Where subtitles are enabled, it attaches a sibling SubRip file to an item. It restores the start
 * video's saved position from the all_videos table. onStop pauses and writes back the current
 * item's position and index, keyed by path through each item's media id, and onDestroy releases
 * the player.
 */
package galrito.music.player.allformate.activities.videoplayer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import app.audio.VideoDatabaseHelper;
import app.player.events.EventLogger;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.models.AlbumItem;
import galrito.music.player.allformate.models.VideoModel;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the tapped video within its list (MediaUtils.currentVideos, or MediaUtils.folderVideos
 * when isFolder, or the one file the folder browser passes with isFromOtherSrc); the player view's
 * controls go to the next and previous one. With "toggle_subtitles" on, a same-named .srt beside a
 * video is shown with it. A video left part-way keeps its position in all_videos and resumes there.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public EventLogger eventLogger;
    public VideoDatabaseHelper databaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller computes the orientation, as FolderVideosActivity does; without the extra,
        // the system picks it.
        setRequestedOrientation(intent.getIntExtra("vid_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        setContentView(R.layout.activity_video_player);
        playerView = findViewById(R.id.player_view);
        databaseHelper = new VideoDatabaseHelper(this);

        // The paths to play and the tapped one's index among them. The position counts the list's
        // ad slots (placeholder entries, no video), which are left out.
        ArrayList<String> paths = new ArrayList<>();
        int start = 0, position = intent.getIntExtra("selectedvideopos", 0);
        // Here a single path plays and start stays 0.
        if (intent.getBooleanExtra("isFromOtherSrc", false)) {
            paths.add(intent.getStringExtra("selectedVidPath"));
        } else if (intent.getBooleanExtra("isFolder", false)) {
            for (AlbumItem item : MediaUtils.folderVideos) paths.add(item.getPath());
            // The folder list has no placeholders, so the position is used as the index as it is.
            start = position;
        } else {
            // Worked example: for [A, ad, B, C] with position 2, only A lies before index 2 and is
            // counted, so start is 1, paths are [A, B, C] and B plays.
            for (int i = 0; i < MediaUtils.currentVideos.size(); i++) {
                VideoModel video = MediaUtils.currentVideos.get(i);
                if (video.isPlaceholder()) continue;
                if (i < position) start++;
                paths.add(video.getPath());
            }
        }
        boolean subtitles = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("toggle_subtitles", false);
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String path : paths) {
            // The path doubles as the media id, and onStop uses it to find the row to update.
            MediaItem.Builder item = new MediaItem.Builder().setMediaId(path).setUri(Uri.fromFile(new File(path)));
            // For /videos/clip.mp4 this looks for /videos/clip.srt.
            File srt = new File(FilenameUtils.removeExtension(path) + ".srt");
            if (subtitles && srt.exists()) {
                item.setSubtitleConfigurations(Collections.singletonList(
                        new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(srt))
                                .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()));
            }
            items.add(item.build());
        }

        trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        // The logger is given the track selector so that it can describe the selected tracks.
        eventLogger = new EventLogger(trackSelector);
        // its player callbacks (metadata, tracks) and its analytics ones (loads, decoders)
        player.addListener(eventLogger);
        player.addAnalyticsListener(eventLogger);
        playerView.setPlayer(player);
        // Only the start item resumes from its saved position; the items after it begin at their
        // default position.
        player.setMediaItems(items, start, getSeekPosition(paths.get(start)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Where the video at the path was left, 0 if it never was.
     */
    public long getSeekPosition(String path) {
        // The newest row for the path, by highest _id, is read, and only a row already marked as
        // not new counts.
        try (Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT COL_SEEK_POSITION FROM all_videos "
                + "WHERE VIDEO_PATH = ? AND COL_NEW_VIDEO = 0 ORDER BY _id DESC LIMIT 1", new String[]{path})) {
            // With no matching row, playback starts at 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Pauses and keeps the current video's position (0 once it has played to its end).
     */
    @Override
    public void onStop() {
        super.onStop();
        // The player is paused before its position is read, so the saved value is where playback
        // actually stopped.
        player.pause();
        MediaItem item = player.getCurrentMediaItem();
        if (item == null) return;
        ContentValues values = new ContentValues(3);
        // A finished video saves 0, so the next open starts from the beginning rather than the
        // end.
        values.put("COL_SEEK_POSITION", player.getPlaybackState() == Player.STATE_ENDED ? 0 : player.getCurrentPosition());
        values.put("COL_CURRENT_WINDOW", player.getCurrentMediaItemIndex());
        // false is stored as 0, which is the value the query in getSeekPosition requires.
        values.put("COL_NEW_VIDEO", false);
        // Every row with this path is updated; a path with no row in all_videos saves nothing.
        databaseHelper.getWritableDatabase().update("all_videos", values, "VIDEO_PATH = ?", new String[]{item.mediaId});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player lives until onDestroy, so a return after onStop reuses the prepared, paused
        // player.
        player.release();
    }
}
