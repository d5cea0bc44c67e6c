/*
 * Lets the user browse folders through a FolderListAdapter, starting in the folder AppPrefs saved
 * last. The select_storage button opens a StorageChooserDialog whose choice comes back through
 * onStorageSelected and loads that root into the same adapter. Back asks the adapter to go up one
 * folder, and only leaves the screen when it reports there is nowhere to go.
 */
package galrito.music.player.allformate.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FolderListAdapter;
import app.player.events.AppPrefs;
import app.ui.dialogs.StorageChooserDialog;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.BaseMusicActivity;
import galrito.music.player.allformate.widgets.FastScroller;

import java.io.File;

/**
 * The folder browser: opens in the last folder shown, a storage root can be picked, and back goes
 * up a folder while there is one to go to.
 */
public class ActivtiySelectFolders extends BaseMusicActivity implements StorageChooserDialog.StorageSelectListener {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FolderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folders);

        toolbar = findViewById(R.id.toolbar);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        drawable.setTint(ContextCompat.getColor(this, R.color.textColorPrimary));
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        ((TextView) toolbar.findViewById(R.id.app_title)).setText("Folders");
        // The dialog reports to this activity, so a picked storage lands in onStorageSelected.
        findViewById(R.id.select_storage).setOnClickListener(view ->
                new StorageChooserDialog(this).setListener(this).show());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The saved path string is wrapped in a File; the adapter lists that folder first.
        adapter = new FolderListAdapter(this, new File(AppPrefs.getInstance(this).getLastFolder()));
        recyclerView.setAdapter(adapter);
        ((FastScroller) findViewById(R.id.fastscroller)).setRecyclerView(recyclerView);
    }

    @Override
    public void onStorageSelected(File storage) {
        // Loads asynchronously, so the list changes after this returns.
        adapter.loadDirectoryAsync(storage);
    }

    @Override
    public void onBackPressed() {
        // A false result from goUpAsync means there is no parent folder to show; only then does
        // back close the screen.
        if (!adapter.goUpAsync()) {
            super.onBackPressed();
        }
    }
}
