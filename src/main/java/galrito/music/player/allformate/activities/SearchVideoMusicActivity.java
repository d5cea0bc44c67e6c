/*
 * Searches the device's videos by path and lets the user play, rename, delete or share the
 * matches. When the options menu is built, every row of the MediaStore video table is read once
 * into videos, newest first. Each query change filters that list into filteredVideos and shows it
 * in the RecyclerView, with this activity as the click listener. Positions passed back by the
 * adapter index filteredVideos, so play, rename and delete all read from it. Delete and rename
 * also write their changes back to videos, the file system and MediaStore.
 */
package galrito.music.player.allformate.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.adapter.VideoAdapter;
import app.constants.Constants;
import app.player.events.MediaUtils;
import app.player.events.ShareUtils;
import app.player.callback.PlaybackListener;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;
import app.ui.fragments.VideoFoldersFragment;
import galrito.music.player.allformate.models.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class SearchVideoMusicActivity extends BaseMusicActivity implements SearchView.OnQueryTextListener, PlaybackListener {
    public SearchView searchView;
    public Toolbar toolbar;
    public InputMethodManager inputMethodManager;
    /**
     * Holds the query result only until loadVideos closes it.
     */
    public Cursor cursor;
    public RecyclerView recyclerView;
    /**
     * Is this activity. Adapters given it report taps and menu choices back here, while the
     * empty-query adapter is given null instead.
     */
    public PlaybackListener clickListener;
    public VideoAdapter adapter;
    /**
     * The last text seen by onQueryTextChange, which renameVideo reuses to filter again after
     * reloading.
     */
    public String searchQuery;
    /**
     * All videos from MediaStore, newest first. filteredVideos holds these same instances, which
     * lets deleteVideo remove an item from both lists by object.
     */
    public ArrayList<VideoModel> videos;
    public ArrayList<VideoModel> filteredVideos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        clickListener = this;
        inputMethodManager = (InputMethodManager) this.getSystemService(
                INPUT_METHOD_SERVICE);
        toolbar = findViewById(R.id.toolbar);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back);
        drawable.setTint(ContextCompat.getColor(this, R.color.textColorPrimary));
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> Toast.makeText(SearchVideoMusicActivity.this, "asd", Toast.LENGTH_SHORT).show());

        TextView tvHeader = toolbar.findViewById(R.id.app_title);
        tvHeader.setText("");
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        // The list stays empty until the first non-empty query, and its data is only loaded in
        // onCreateOptionsMenu.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchView = (SearchView) menu.getItem(0).getActionView();
        // The full list is loaded here, before the query listener is attached below, so
        // onQueryTextChange finds videos already filled.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoFoldersFragment.VIDEO_PROJECTION, null, null, "date_added DESC");
        loadVideos(cursor);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search Videos");
        // Together with the expand call below, these keep the search field open rather than
        // collapsed to an icon, so typing can start at once.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit runs the same filter as typing and adds only hiding the keyboard.
        onQueryTextChange(query);
        hideKeyboard();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText;
        // An empty or null query shows an empty list rather than every video, and filteredVideos
        // keeps its previous contents.
        if (!TextUtils.isEmpty(newText)) {
            filterVideos(videos, newText);
        } else {
            recyclerView.setAdapter(new VideoAdapter(SearchVideoMusicActivity.this, new ArrayList<>(), null));
        }
        return true;
    }

    /**
     * Matches are case-insensitive substrings of the full path, with both sides trimmed, so folder
     * names match too. For example, the query " Clip " matches "/sdcard/Movies/CLIP1.mp4" and also
     * every file under "/sdcard/clips/". Matches keep the newest-first order of videos.
     */
    public final void filterVideos(ArrayList<VideoModel> videos, String query) {
        filteredVideos = new ArrayList<>();
        for (VideoModel item : videos) {
            if (item.getPath().toLowerCase().trim()
                    .contains(query.toLowerCase().trim())
            ) {
                filteredVideos.add(item);
            }
        }
        // Each call builds a new adapter on the new list, so adapter and filteredVideos describe
        // the same rows, which deleteVideo's notify calls rely on.
        setupRecyclerView(recyclerView, filteredVideos);
    }

    /**
     * Reads every row of the cursor in order and then closes it, so the caller must not use the
     * cursor again. An empty cursor gives an empty list. Duration goes through
     * MediaUtils.formatDuration, and size becomes its byte count as a string. The thumbnail field
     * gets the DATA path, the same value as the path.
     */
    public final void loadVideos(Cursor cursor) {
        videos = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            VideoModel model = new VideoModel();
            model.setPlaceholder(false);
            model.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            model.setDuration(MediaUtils.formatDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            model.setSize(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
            model.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            model.setThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            videos.add(model);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public final void updateVideosFromCursor(Cursor cursor) {
        videos.clear();
        videos = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            VideoModel model = new VideoModel();
            model.setPlaceholder(false);
            model.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            model.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            model.setDuration(MediaUtils.formatDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            model.setSize(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
            model.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            model.setThumbnail(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            model.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            videos.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        adapter = new VideoAdapter(SearchVideoMusicActivity.this, videos, clickListener);
        recyclerView.setAdapter(adapter);
    }

    public final void searchVideos(String filter) {
        ContentResolver cr = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        final String selection = MediaStore.Video.Media.DATA + " like?";
        final String[] selectionArgs = new String[]{"%" + filter.trim() + "%"};

        Cursor cursor = cr.query(uri, VideoFoldersFragment.VIDEO_PROJECTION, selection, selectionArgs, "date_added DESC");
        updateVideosFromCursor(cursor);
    }

    public void setupRecyclerView(RecyclerView recyclerView, ArrayList<VideoModel> videos) {
        adapter = new VideoAdapter(this, videos, clickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard opened for the search field before the activity finishes.
        hideKeyboard();
        finish();
    }

    /**
     * Does nothing before the menu has created searchView. Otherwise it hides the soft keyboard
     * and takes focus from the field.
     */
    public void hideKeyboard() {
        if (searchView != null) {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVideoClick(String path, int position, long videoId, boolean isFolder) {
        hideKeyboard();
        // the player reads its playlist from this shared list
        MediaUtils.currentVideos = filteredVideos;
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("selectedvideo", path);
        intent.putExtra("selectedvideopos", position);
        intent.putExtra("selectedvideo_id", videoId);
        intent.putExtra("isFolder", isFolder);
        intent.putExtra("vid_orientation", MediaUtils.getVideoOrientation(this, Uri.parse(path)));
        startActivity(intent);
    }

    @Override
    public void onVideoMenuItemClick(String path, int menuId, int position) {
        // menuId comes from the long-press menu, and ids not listed here are ignored. position
        // indexes filteredVideos.
        switch (menuId) {
            case R.id.long_press_menu_rename:
                renameVideo(position);
                break;
            case R.id.long_press_menu_delete:
                deleteVideo(position);
                break;
            case R.id.long_press_menu_share:
                ShareUtils.shareVideo(this, path);
                break;
        }
    }

    /**
     * After confirmation, the file is deleted and its MediaStore row is removed by path. The
     * rescan runs only when the file delete succeeded. A file still there after a failed delete
     * keeps its row and list entry; one already gone loses them.
     */
    public final void deleteVideo(int position) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchVideoMusicActivity.this);
        builder.setTitle("Delete");
        // Back or a touch outside cannot dismiss the dialog, so only Delete or Cancel closes it.
        builder.setCancelable(false);
        builder.setMessage("Are you sure want to delete selected files permanently?");
        builder.setPositiveButton("Delete", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            try {
                // getThumbnail holds the DATA path set in loadVideos, so this is the video file
                // itself.
                File f = new File(filteredVideos.get(position).getThumbnail());
                if (f.delete()) {
                    Toast.makeText(SearchVideoMusicActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                    MediaScannerConnection.scanFile(SearchVideoMusicActivity.this, new String[]{f.getPath()}, null,
                            null);
                } else if (f.exists()) {
                    Toast.makeText(SearchVideoMusicActivity.this, "Delete failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentResolver contentResolver = getContentResolver();
                contentResolver.delete(
                        filesUri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{f.getPath()});

            } catch (Exception e) {
                Toast.makeText(SearchVideoMusicActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // The item is removed from both lists, also when the delete threw.
            videos.remove(filteredVideos.remove(position));
            // Both notifications go to the adapter built by the last filter, whose list is
            // filteredVideos.
            adapter.notifyItemRemoved(position);
            adapter.notifyDataSetChanged();
            Constants.VIDEOS_CHANGED_BY = SearchVideoMusicActivity.class.getName();
        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.create().show();
    }

    public final void renameVideo(int position) {

        // videoId keys the MediaStore update later, while the file to move is read again from
        // filteredVideos in the YES handler.
        final String path = filteredVideos.get(position).getPath();
        final int videoId = filteredVideos.get(position).getId();

        String displayName = new File(path).getName();

        // removeExtension drops the text from the last dot of the name onward, so "my.clip.mp4"
        // gives "my.clip".
        final String baseName = org.apache.commons.io.FilenameUtils.removeExtension(displayName);

        // Keeps the dot. For example, "/sdcard/a.b/clip.mp4" gives ".mp4", and a name with no
        // dot gives "".
        final String extension = displayName.substring(baseName.length());

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchVideoMusicActivity.this);
        LayoutInflater inflater = LayoutInflater.from(SearchVideoMusicActivity.this);
        final View renameDialogLayout = inflater.inflate(R.layout.video_renaming, null);

        final EditText editText = renameDialogLayout.findViewById(R.id.rename_edit_text);
        // The field starts with the name minus its extension. The extension is appended again on
        // save, so the user cannot change it here.
        editText.setText(baseName);
        builder.setView(renameDialogLayout);
        builder.setNegativeButton("CANCEL", (dialogInterface, i) -> dialogInterface.cancel());

        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            File f = new File(filteredVideos.get(position).getThumbnail());
            // The new file stays in the same folder, and only its name changes.
            File newFile = new File(f.getParent(), editText.getText().toString() + extension);

            // An existing target stops the rename with a message and changes nothing. This also
            // happens when the typed name equals the old one, since the target is then the file
            // itself.
            if (newFile.exists()) {

                Toast.makeText(SearchVideoMusicActivity.this, "Same File Exists", Toast.LENGTH_LONG).show();

            } else if (f.renameTo(newFile)) {

                // The stored display name is the typed text plus the original extension. A failed
                // rename leaves the file and MediaStore as they were.
                String newDisplayName = editText.getText().toString() + extension;
                final String filePath = newFile.toString();

                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Video.VideoColumns.DATA, filePath);
                values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, newDisplayName);
                // The row is matched by _ID, written into the selection string, so DATA and
                // DISPLAY_NAME change for that one video only.
                SearchVideoMusicActivity.this.getContentResolver()
                        .update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                                MediaStore.Video.Media._ID + "=" + videoId, null);
                // Reloads the full list and applies the current query again, so videos and
                // filteredVideos both hold the new name.
                loadVideos(getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoFoldersFragment.VIDEO_PROJECTION, null, null, "date_added DESC"));
                filterVideos(videos, searchQuery);
            }
        });
        builder.show();
    }
}
