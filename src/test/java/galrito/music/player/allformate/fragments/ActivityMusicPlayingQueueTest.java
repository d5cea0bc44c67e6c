/*
 * Checks the playing-queue screen over a four-song queue: tapping a row plays that song, a row's
 * menu removes songs, and dragging a row's handle reorders the queue. setUp inserts the songs,
 * binds a MusicService in-process through the static MusicUtils.service, starts playback at
 * position 0 and opens the screen, so every test begins with song 0 playing. tearDown clears the
 * static service.
 */
package galrito.music.player.allformate.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import app.adapters.PlayingQueueAdapter;
import app.playback.MusicService;
import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.player.events.MediaUtils;
import galrito.music.player.allformate.R;
import mediastore.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ActivityMusicPlayingQueueTest {

    final Context context = RuntimeEnvironment.getApplication();
    final long[] ids = new long[4];
    RecyclerView list;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        for (int i = 0; i < ids.length; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, "/music/song" + i + ".mp3");
            v.put(MediaStore.Audio.Media.TITLE, "Song " + i);
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
            // A 60000 ms duration for each path lets ShadowMediaPlayer prepare the song when the
            // service plays it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
        MusicUtils.playAll(ids, 0, -1, MediaUtils.SourceType.NA, false);
        list = Robolectric.buildActivity(ActivityMusicPlayingQueue.class).setup().get().recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        MusicUtils.service = null;
    }

    /**
     * Only rows that are laid out have a view holder; the cast relies on the list using
     * PlayingQueueAdapter's holder.
     */
    PlayingQueueAdapter.QueueViewHolder row(int position) {
        return (PlayingQueueAdapter.QueueViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the row's menu button, then calls the latest PopupMenu's listener directly with the
     * item of this id, as a tap on that item would.
     */
    void menu(int position, int item) {
        row(position).popupMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void tapPlaysTheSongAndRemoveDropsIt() {
        assertEquals(4, list.getAdapter().getItemCount());
        row(2).itemView.performClick();
        // Playback of the tapped song runs from posted work; 100 ms of looper time lets it run.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ids[2], MusicUtils.getCurrentAudioId());
        // Only the playing row shows its visualizer.
        assertEquals(View.VISIBLE, row(2).visualizer.getVisibility());
        assertEquals(View.GONE, row(0).visualizer.getVisibility());

        menu(1, R.id.popup_song_remove_queue);
        assertArrayEquals(new long[]{ids[0], ids[2], ids[3]}, MusicUtils.getSongIds());
        assertEquals(3, list.getAdapter().getItemCount());
        // Removing row 1 leaves ids 0, 2 and 3; song 2 keeps playing, now at position 1.
        assertEquals(ids[2], MusicUtils.getCurrentAudioId());
        // A row below the removed one plays the song it shows.
        shadowOf(Looper.getMainLooper()).idle();
        row(2).itemView.performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ids[3], MusicUtils.getCurrentAudioId());
        // So does a row's menu below a removed one.
        shadowOf(Looper.getMainLooper()).idle();
        // From songs 2 and 3, row 0 goes first; row 1 then shows song 3, so only song 2 is left.
        menu(0, R.id.popup_song_remove_queue);
        menu(1, R.id.popup_song_remove_queue);
        assertArrayEquals(new long[]{ids[2]}, MusicUtils.getSongIds());
    }

    @Test
    public void dragByTheHandleMovesTheSongInTheQueue() {
        View first = row(0).itemView, handle = row(0).reorder;
        // The touch starts at the handle's centre in list coordinates: the row's left edge plus
        // the handle's left edge within the row, plus half the handle's width.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        // The target is 2.5 row heights below row 0's centre, the bottom edge of row 2, and a
        // single move event jumps straight there.
        float y = first.getTop() + first.getHeight() / 2f, to = y + first.getHeight() * 2.5f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Song 0 lands at position 2, giving ids 1, 2, 0, 3.
        assertArrayEquals(new long[]{ids[1], ids[2], ids[0], ids[3]}, MusicUtils.getSongIds());
        // The playing song moved along and still plays.
        assertEquals(2, MusicUtils.getQueuePosition());
        assertEquals(ids[0], MusicUtils.getCurrentAudioId());
        assertEquals("Song 0", row(2).title.getText().toString());
    }
}
