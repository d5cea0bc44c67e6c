/*
 * Hosts a StyleSelectorFragment under a toolbar whose back icon closes the activity. The fragment
 * receives the "style_selector_what" extra from the starting intent.
 */
package galrito.music.player.allformate.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentTransaction;

import app.media.player.core.fragments.StyleSelectorFragment;

import galrito.music.player.allformate.R;

public class StyleSelectorActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_settings_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        drawable.setTint(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> finish());
        String style = null;
        // With no extras, getExtras returns null and this line throws. The catch leaves style
        // null, and null is then passed to newInstance as it is.
        try {
            style = getIntent().getExtras().getString("style_selector_what");
        } catch (Exception e) {
            e.printStackTrace();
        }
        StyleSelectorFragment fragment = StyleSelectorFragment.newInstance(style);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
