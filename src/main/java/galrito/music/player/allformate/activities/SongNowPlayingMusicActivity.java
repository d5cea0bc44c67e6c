/*
 * Shows the now-playing screen in the fragment style the user picked, and rebuilds itself when the
 * app preferences ask for it.
 */
package galrito.music.player.allformate.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.player.events.AlbumArtNavigator;
import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;

public class SongNowPlayingMusicActivity extends BaseMusicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_now_playing);
        // The style name comes from the "fragment_id" preferences, or "theme2" when none is saved.
        // AlbumArtNavigator maps it to the fragment that fills the container.
        SharedPreferences stylePrefs = getSharedPreferences("fragment_id", MODE_PRIVATE);
        String style = stylePrefs.getString("nowplaying_fragment_id", "theme2");
        Fragment fragment = AlbumArtNavigator.getNowPlayingFragment(style);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppPrefs.getInstance(this).isRecreateNeeded()) {
            // The flag is cleared before recreate, so the rebuilt activity does not recreate again
            // on its next resume.
            AppPrefs.getInstance(this).setRecreateNeeded(false);
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
