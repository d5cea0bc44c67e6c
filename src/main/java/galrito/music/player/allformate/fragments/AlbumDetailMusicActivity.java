/*
 * Lists a group of songs from the media store in a divided list under a back toolbar, titled from
 * the songs themselves. onCreate calls loadSongs and then getHeader, which reads the loaded list.
 * Subclasses therefore change what is shown by overriding those two methods, and can use
 * querySongs to fetch the audio rows matching one column value.
 */
package galrito.music.player.allformate.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SongAdapter;
import app.audio.SongLoader;
import app.media.SongDetails;
import app.ui.recycler.DividerItemDecoration;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;

import java.util.ArrayList;

/**
 * The songs of the album in the "album_id" extra, by track number; a tap plays them from the
 * tapped song. Subclasses list other songs through loadSongs.
 */
public class AlbumDetailMusicActivity extends BaseMusicActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ArrayList<SongDetails> songs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);

        toolbar = findViewById(R.id.toolbar);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        drawable.setTint(ContextCompat.getColor(this, R.color.textColorPrimary));
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        // Must run before getHeader below, which reads songs; an empty result gives an empty
        // title.
        songs = loadSongs();
        ((TextView) toolbar.findViewById(R.id.app_title)).setText(getHeader());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new SongAdapter(this, songs, false, false));
    }

    public ArrayList<SongDetails> loadSongs() {
        // A missing album_id extra queries id -1. Songs are ordered by the track column.
        return querySongs(MediaStore.Audio.Media.ALBUM_ID, getIntent().getLongExtra("album_id", -1),
                MediaStore.Audio.Media.TRACK);
    }

    /**
     * The music of the audio table whose column holds the id.
     */
    public ArrayList<SongDetails> querySongs(String column, long id, String sortOrder) {
        // The selection joins SongLoader.MUSIC with column=? and passes the id as its single
        // argument. For example, column album_id with id 7 selects rows whose album_id is 7 and
        // that also pass SongLoader.MUSIC, sorted by sortOrder.
        return SongLoader.getSongs(getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongLoader.PROJECTION, SongLoader.MUSIC + " AND " + column + "=?",
                new String[]{String.valueOf(id)}, sortOrder), -1);
    }

    public String getHeader() {
        // The first song's album names the screen; with no songs the title is empty rather than an
        // index error.
        return songs.isEmpty() ? "" : songs.get(0).album;
    }
}
