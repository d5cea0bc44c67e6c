/*
 * Lists every external video from MediaStore, newest added first, in a RecyclerView, and handles
 * taps and long-press actions from the adapter. loadVideos runs its query on the calling thread.
 * readVideoCursor turns the rows into VideoModel entries and starts SaveVideosTask to write them
 * to the all_videos table. showVideoList then copies them into folderVideos, adds placeholder
 * entries and builds a new adapter. Rename and delete act on folderVideos using the adapter
 * position, then reload or edit the list. A tap opens VideoPlayerActivity after publishing
 * folderVideos as the shared current list.
 */
package app.ui.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.audio.VideoDatabaseHelper;
import app.constants.Constants;
import app.player.events.MediaUtils;
import app.player.events.ShareUtils;
import app.video.adapter.VideoAdapter;
import app.player.callback.PlaybackListener;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.SearchVideoMusicActivity;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;
import galrito.music.player.allformate.models.VideoModel;
import galrito.music.player.allformate.widgets.BaseRecyclerView;
import galrito.music.player.allformate.widgets.FastScroller;

import java.io.File;
import java.util.ArrayList;

public class VideoFoldersFragment extends Fragment implements PlaybackListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * DATE_ADDED is the sort key in loadVideos. readVideoCursor reads _ID, DISPLAY_NAME, DURATION,
     * SIZE and DATA.
     */
    public static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DATE_ADDED,
    };
    /**
     * Set in onAttach and used by onCreate, onCreateView and every action, so the fragment must be
     * attached first.
     */
    public Context context;
    public Toolbar toolbar;
    public VideoAdapter adapter;
    public BaseRecyclerView recyclerView;
    /**
     * allVideos holds the models from the last query. folderVideos is the list the adapter shows,
     * placeholders included, and the one that positions index into. cachedVideos is the list a
     * SaveVideosTask is writing. savedVideos receives that list once the task finishes.
     */
    public ArrayList<VideoModel> allVideos, cachedVideos, savedVideos, folderVideos;
    public SwipeRefreshLayout swipeRefresh;
    public FastScroller fastScroller;
    /**
     * Set to this fragment in onCreateView and passed to each new VideoAdapter, so taps and menu
     * picks come back here.
     */
    public PlaybackListener adapterListener;
    public VideoDatabaseHelper databaseHelper;

    @Override
    public void onVideoClick(String path, int position, long videoId, boolean isFolder) {
        // The player gets the very list the adapter shows, placeholders included, and position
        // counts in it.
        MediaUtils.currentVideos = folderVideos;
        Intent videoPlayer = new Intent(context, VideoPlayerActivity.class);
        videoPlayer.putExtra("selectedvideo", path);
        videoPlayer.putExtra("selectedvideopos", position);
        videoPlayer.putExtra("selectedvideo_id", videoId);
        videoPlayer.putExtra("isFolder", isFolder);
        // The path is parsed as a URI here.
        videoPlayer.putExtra("vid_orientation", MediaUtils.getVideoOrientation(context, Uri.parse(path)));
        startActivity(videoPlayer);
    }

    @Override
    public void onVideoMenuItemClick(String path, int menuId, int position) {

        switch (menuId) {

            case R.id.long_press_menu_rename:
                // position indexes folderVideos, so it must be an adapter position that counts
                // placeholders.
                String currentName = folderVideos.get(position).getTitle();
                int id = folderVideos.get(position).getId();
                // The edit box is filled in from the file name on disk with its extension removed.
                // The extension that is kept comes from the MediaStore display name instead.
                String currentFileName = new File(folderVideos.get(position).getPath()).getName();
                currentFileName = org.apache.commons.io.FilenameUtils.removeExtension(currentFileName);
                // The extension keeps its dot. For example, "clip.mp4" gives ".mp4", and "clip"
                // gives "".
                String extension = currentName.substring(org.apache.commons.io.FilenameUtils.removeExtension(currentName).length());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                final View renameView = inflater.inflate(R.layout.video_renaming, null);
                EditText editText = renameView.findViewById(R.id.rename_edit_text);
                editText.setText(currentFileName);
                builder.setView(renameView);
                // Set up the buttons
                builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel());
                builder.setPositiveButton("YES", (dialog, which) -> {
                    File currentFile = new File(path);
                    // The new file stays in the same folder, under the typed name and the old
                    // extension.
                    File newFile = new File(currentFile.getParent(), editText.getText().toString() + extension);
                    // If the target name already exists, only a toast is shown. The dialog has
                    // already closed and nothing is renamed.
                    if (newFile.exists()) {
                        Toast.makeText(context, "Same File Exists", Toast.LENGTH_LONG).show();
                    } else if (currentFile.renameTo(newFile)) {
                        String newName = editText.getText().toString() + extension;
                        String newPath = newFile.toString();

                        // DATA points at the new path. DISPLAY_NAME is the edited text plus the
                        // old extension. A failed rename leaves the file and MediaStore as they were.
                        ContentValues values = new ContentValues(2);
                        values.put(MediaStore.Video.Media.DATA, newPath);
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, newName);
                        // Only the MediaStore row with the model's _ID is updated. loadVideos then
                        // queries again and rebuilds the whole list and adapter.
                        context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + "=" + id, null);
                        loadVideos();
                    }
                });
                builder.show();
                break;
            case R.id.long_press_menu_delete:
                confirmDelete(position);
                break;
            case R.id.long_press_menu_share:
                ShareUtils.shareVideo(context, path);
                break;
        }

    }

    /**
     * Runs the query on the calling thread. Any exception is caught and printed, including the one
     * thrown when readVideoCursor gets a null cursor.
     */
    public void loadVideos() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // With no selection, every external video is returned. DESC puts the newest added
            // video first.
            Cursor cursor = contentResolver.query(uri, VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            readVideoCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
        public void onResume() {
            super.onResume();
            // Reloads once after a return from SearchVideoMusicActivity. VideoFoldersFragment2,
            // resumed after this fragment, reloads too and then resets the marker.
            if (Constants.VIDEOS_CHANGED_BY.equals(SearchVideoMusicActivity.class.getName()))
            {
                loadVideos();
            }
        }

    public final void initViews(View rootView) {
        // New lists are made each time the view is created. savedVideos stays null until a
        // SaveVideosTask finishes.
        allVideos = new ArrayList<>();
        cachedVideos = new ArrayList<>();
        folderVideos = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rv_video_folders);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        fastScroller = rootView.findViewById(R.id.fastScrollerVideos);
        // Looked up in the host activity's layout, not in this fragment's view, so the toolbar
        // must exist there.
        toolbar = getActivity().findViewById(R.id.toolbar);
        swipeRefresh.setOnRefreshListener(this);
        // No adapter is set here. showVideoList sets a new one on every load.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public final void confirmDelete(final int pos) {

        // The row is deleted from the files table by path. That table also holds the video rows.
        final Uri uri = MediaStore.Files.getContentUri("external");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete");
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false);
        builder.setMessage("Are you sure want to delete selected files permanently?");
        builder.setPositiveButton("Delete", (dialog, id) -> {
            dialog.dismiss();
            try {
                File file = new File(folderVideos.get(pos).getPath());
                // There are three outcomes. If the file is deleted, a toast is shown and the path
                // is rescanned. If the delete fails and the file still exists, the method stops
                // without changing the list. If the file was already missing, it falls through to
                // remove the MediaStore row and the list entry.
                if (file.delete()) {
                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                } else if (file.exists()) {
                    Toast.makeText(context, "Delete failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The MediaStore row is deleted by path when the file is gone.
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
            } catch (Exception e) {
                // After an exception, the toast shows its message and the entry is still removed
                // from the list below.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // pos must still point at the same entry. Placeholders count in this index, so the
            // list and the adapter stay aligned.
            folderVideos.remove(pos);
            adapter.notifyItemRemoved(pos);
            adapter.notifyDataSetChanged();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

        builder.create().show();
    }

    public final void showVideoList(ArrayList<VideoModel> list) {
        // Cleared and refilled in place, so anything that holds this same list object, such as
        // MediaUtils.currentVideos after a tap, sees the new contents.
        folderVideos.clear();
        for (int i = 0; i < list.size(); i++) {
            VideoModel placeholder = new VideoModel();
            VideoModel video = list.get(i);
            // An empty placeholder entry goes before the fourth video, or before the only one
            if ((list.size() > 3 && i == 3) || (list.size() == 1)) {
                placeholder.setPlaceholder(true);
                folderVideos.add(placeholder);
            }
            folderVideos.add(video);
        }
        // A new adapter replaces the old one on each load instead of notifying it of changes.
        adapter = new VideoAdapter(context, folderVideos, adapterListener);
        recyclerView.setAdapter(adapter);
    }

    public final void readVideoCursor(Cursor cursor) {
        // clear empties the old list object, which cachedVideos and savedVideos may still
        // reference from an earlier save. The new list then goes to this round's task and to
        // showVideoList.
        allVideos.clear();
        allVideos = new ArrayList<>();
        cursor.moveToFirst();
        // Walks the rows by getCount after moveToFirst. An empty cursor produces no models and
        // shows an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            VideoModel model = new VideoModel();
            model.setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));

            model.setTitle(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));

            // Duration is stored as text formatted from the millisecond value. Size is stored as
            // the byte count in decimal text.
            model.setDuration(MediaUtils.formatDuration(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION))));

            model.setSize(String.valueOf(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE))));

            model.setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));

            // The thumbnail is the video file path itself, taken from DATA.
            model.setThumbnail(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.VideoColumns.DATA)));

            model.setPath(cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));

            allVideos.add(model);
            cursor.moveToNext();
        }
        // Closed here, after the last row. Nothing later reads the cursor.
        cursor.close();
        // The task reads the same list object that showVideoList shows. A video already in
        // all_videos keeps its row and seek position; a new one is inserted with the new-video flag.
        new SaveVideosTask().execute(allVideos);
        showVideoList(allVideos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs context, so it depends on onAttach having run first.
        databaseHelper = new VideoDatabaseHelper(context);
    }

    @Override
    public void onRefresh() {
        // loadVideos finishes its query before it returns, so the spinner stops after the list is
        // rebuilt. Only the database save runs later.
        loadVideos();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the attached context rather than with the inflater that was passed in.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_video_folders, container, false);
        initViews(rootView);

        // Must be set before loadVideos, because showVideoList passes it to the new adapter.
        // initViews must also run first so that recyclerView exists.
        adapterListener = this;

        loadVideos();
        return rootView;
    }

    /**
     * Writes one row per video to all_videos on a background thread. Afterwards, on the main
     * thread, it stores the list as savedVideos.
     */
    public class SaveVideosTask extends AsyncTask<ArrayList<VideoModel>, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(ArrayList<VideoModel>... params) {
            // Keeps a reference to the list that was passed in, which is the same object
            // showVideoList read from.
            cachedVideos = params[0];

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // All inserts share one transaction. They are committed together when endTransaction
            // follows setTransactionSuccessful.
            db.beginTransaction();
            for (int i = 0; i < cachedVideos.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("COL_VIDEO_ID", cachedVideos.get(i).getId());
                values.put("VIDEO_NAME", cachedVideos.get(i).getTitle());
                values.put("VIDEO_PATH", cachedVideos.get(i).getPath());
                // Each row starts with seek position 0, window 0 and the new-video flag set.
                values.put("COL_SEEK_POSITION", 0);
                values.put("COL_CURRENT_WINDOW", 0);
                values.put("COL_NEW_VIDEO", true);
                db.insert("all_videos", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            savedVideos = cachedVideos;
        }
    }

}
