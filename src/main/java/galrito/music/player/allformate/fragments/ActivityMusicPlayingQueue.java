/*
 * Shows the playback service's queue as a list scrolled to the playing position, and keeps that
 * list and the service's queue in the same order. A DragSelectTouchListener, hooked in as item
 * decoration, touch listener and scroll listener, reports a finished drag to moveSong. moveSong
 * moves the song in the adapter and then in the service by the same two indices. The playback
 * callbacks inherited from BaseMusicActivity each rebind every row, so the playing mark follows
 * the service.
 */
package galrito.music.player.allformate.fragments;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PlayingQueueAdapter;
import app.audio.SongLoader2;
import app.media.SongDetails;
import app.playback.MusicUtils;
import app.ui.recycler.DragSelectTouchListener;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;

/**
 * The playing queue: a tap plays the song, the row menu acts on it, and a drag by the reorder
 * handle moves it in the list and in the service's queue.
 */
public class ActivityMusicPlayingQueue extends BaseMusicActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public PlayingQueueAdapter adapter;
    public DragSelectTouchListener dragListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_queue);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.playing_queue);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // SongLoader2.querySongs returns the queue's songs in queue order, so row n is queue
        // position n; moveSong and the scroll below depend on that match.
        adapter = new PlayingQueueAdapter(this, SongLoader2.querySongs(this));
        recyclerView.setAdapter(adapter);
        // The service's current queue index is also the row of the playing song.
        recyclerView.scrollToPosition(MusicUtils.getQueuePosition());

        dragListener = new DragSelectTouchListener();
        // Only a touch on a row's view with this id starts a drag, so taps elsewhere on the row
        // still reach it.
        dragListener.setDragHandleId(R.id.reorder);
        dragListener.setSelectionListener(this::moveSong);
        // The listener is registered in all three roles it offers; leaving one out would cut it
        // off from the events it receives through that role.
        recyclerView.addItemDecoration(dragListener);
        recyclerView.addOnItemTouchListener(dragListener);
        recyclerView.addOnScrollListener(dragListener.getScrollListener());
    }

    /** Moves the song from one row to another; the rows rebind, as each keeps its position. */
    public void moveSong(int from, int to) {
        SongDetails song = adapter.getSong(from);
        // Removing before adding means the target index counts the list without the song. Moving
        // from 1 to 3 in A,B,C,D,E removes B to give A,C,D,E, then inserts at 3 to give A,C,D,B,E.
        adapter.removeSong(from);
        adapter.addSong(to, song);
        adapter.notifyDataSetChanged();
        // The service gets the same two indices, keeping row n equal to queue position n.
        MusicUtils.moveQueueItem(from, to);
    }

    /** Every playback change redraws the rows, so the visualizer marks the playing one. */
    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackStopped() {
        super.onPlaybackStopped();
        adapter.notifyDataSetChanged();
    }
}
