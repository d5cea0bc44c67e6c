/*
 * A confirmation screen with two buttons. One closes the whole task, and the other returns to the
 * previous screen.
 */
package galrito.music.player.allformate.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import galrito.music.player.allformate.R;

/**
 * Shown after the exit interstitial: confirming closes the app, declining goes back.
 */
public class ExitAdActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_ad);
        // finishAffinity also finishes MainActivity beneath, so the whole app closes.
        findViewById(R.id.btn_exit_yes).setOnClickListener(v -> finishAffinity());
        // Only this screen finishes, so the activity beneath it shows again.
        findViewById(R.id.btn_exit_no).setOnClickListener(v -> finish());
    }
}
