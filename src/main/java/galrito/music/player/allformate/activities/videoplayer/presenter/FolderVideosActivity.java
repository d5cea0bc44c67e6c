/*
 * Lists the videos of one folder and acts on them. The list object is MediaUtils.folderVideos
 * itself, so renames and deletes here change the same list the player reads when a video is
 * tapped. Row taps start VideoPlayerActivity in folder mode at the row's index. The row menu
 * dispatches to rename, delete or share. Both rename and delete update the file, its media store
 * row by path, this list and the adapter, then set Constants.VIDEOS_CHANGED_BY.
 */
package galrito.music.player.allformate.activities.videoplayer.presenter;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.Constants;
import app.player.callback.PlaybackListener;
import app.player.events.MediaUtils;
import app.player.events.ShareUtils;
import app.video.adapter.AlbumAdapter;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;
import galrito.music.player.allformate.models.AlbumItem;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of the folder FolderAdapter opened (MediaUtils.folderVideos): a tap plays the video
 * within the folder, the row menu renames, deletes or shares it. After a change the class name is
 * left in Constants.VIDEOS_CHANGED_BY so VideoFoldersFragment2 reloads the folders on return.
 */
public class FolderVideosActivity extends AppCompatActivity implements PlaybackListener {
    public ArrayList<AlbumItem> videos;
    public AlbumAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_videos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("folder_name"));
        // Without a folder list the screen shows an empty list that is not shared with MediaUtils.
        videos = MediaUtils.folderVideos != null ? MediaUtils.folderVideos : new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the listener, so row taps and menu picks arrive in the two
        // methods below.
        adapter = new AlbumAdapter(this, videos, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVideoClick(String path, int position, long videoId, boolean isFolder) {
        // The player plays MediaUtils.folderVideos, the list shown here
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("selectedvideo", path);
        intent.putExtra("selectedvideopos", position);
        intent.putExtra("selectedvideo_id", videoId);
        // With isFolder true, the player takes selectedvideopos directly as the index into
        // MediaUtils.folderVideos.
        intent.putExtra("isFolder", isFolder);
        // The orientation is read from the file before launch and passed as vid_orientation.
        intent.putExtra("vid_orientation", MediaUtils.getVideoOrientation(this, Uri.parse(path)));
        startActivity(intent);
    }

    @Override
    public void onVideoMenuItemClick(String path, int menuId, int position) {
        // Menu ids other than these three are ignored.
        switch (menuId) {
            case R.id.long_press_menu_rename:
                renameVideo(path, position);
                break;
            case R.id.long_press_menu_delete:
                deleteVideo(path, position);
                break;
            case R.id.long_press_menu_share:
                ShareUtils.shareVideo(this, path);
                break;
        }
    }

    /**
     * Asks for a new name (the extension kept); an existing file of that name refuses it with a
     * toast, else the file and its media store row take the new path and name.
     */
    public final void renameVideo(String path, int position) {
        File currentFile = new File(path);
        // For clip.mp4 the field shows "clip", and typing "holiday" produces holiday.mp4 in the
        // same folder.
        String extension = "." + FilenameUtils.getExtension(path);
        View renameView = LayoutInflater.from(this).inflate(R.layout.video_renaming, null);
        EditText editText = renameView.findViewById(R.id.rename_edit_text);
        editText.setText(FilenameUtils.removeExtension(currentFile.getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(renameView);
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());
        builder.setPositiveButton("YES", (dialog, which) -> {
            // This is read when YES is pressed, so the name is whatever is in the field at that
            // moment.
            File newFile = new File(currentFile.getParent(), editText.getText().toString() + extension);
            // The existence check comes first so that an existing file is never replaced by this
            // rename.
            if (newFile.exists()) {
                Toast.makeText(this, "Same File Exists", Toast.LENGTH_LONG).show();
            } else if (currentFile.renameTo(newFile)) {
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFile.getName());
                // The media store row is found by its old path, so this update must use path, not
                // the new one.
                getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                // The setters chain, and the list entry at the row's position takes both the new
                // path and the new name.
                videos.get(position).setPath(newFile.getPath()).setName(newFile.getName());
                adapter.notifyDataSetChanged();
                // This is set only after a successful rename; a refused or failed rename leaves
                // the marker as it was.
                Constants.VIDEOS_CHANGED_BY = FolderVideosActivity.class.getName();
            }
        });
        builder.show();
    }

    /**
     * After confirmation the file is deleted and its media store row removed by path; a file that
     * could not be deleted keeps its row and list entry.
     */
    public final void deleteVideo(String path, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setCancelable(false);
        builder.setMessage("Are you sure want to delete selected files permanently?");
        builder.setPositiveButton("Delete", (dialog, id) -> {
            dialog.dismiss();
            File file = new File(path);
            // delete also returns false for a file that is already gone. That case skips the toast
            // but still removes the row and the list entry below.
            if (file.delete()) {
                Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
                // The scan reports the now-missing path to the media scanner.
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
            } else if (file.exists()) {
                Toast.makeText(this, "Delete failed", Toast.LENGTH_SHORT).show();
                // A file that still exists after a failed delete leaves the media store, the list
                // and the marker untouched.
                return;
            }
            getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
            // The entry is removed by the position the menu was opened on. The list is shared with
            // MediaUtils.folderVideos, so the player sees the shorter list too.
            videos.remove(position);
            adapter.notifyDataSetChanged();
            Constants.VIDEOS_CHANGED_BY = FolderVideosActivity.class.getName();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }
}
