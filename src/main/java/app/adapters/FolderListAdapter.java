/*
 * Lists one directory's files in a RecyclerView and lets a tap open a subfolder, play the folder's
 * MP3s or launch the video player. Folders get a folder icon or an up icon, and other files get
 * album art. Directories load through loadDirectory, which blocks and is used by the constructor,
 * or through loadDirectoryAsync, which scans on a thread pool via LoadFolderTask and swaps the
 * results in on the main thread. The files list and the items list of SongDetails stay
 * index-aligned, with one lookup per file, and binding reads both at the same position. While a
 * scan runs, the loading flag stops navigation, taps and popup text.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.audio.FileScanner;
import app.audio.SongLoader;
import app.media.SongDetails;
import app.media.VideoMimeUtils;
import app.player.events.AppPrefs;
import app.player.events.MediaUtils;
import app.ui.recycler.SectionTextProvider;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends SectionedRecyclerAdapter<FolderListAdapter.FolderViewHolder> implements SectionTextProvider {


    public final Activity activity;

    // 0: folder, 1: parent entry, 2: audio placeholder, 3: loading
    public final Drawable[] icons;
    /**
     * Current listing, indexed by adapter position; each load replaces it as a whole rather than
     * editing it in place.
     */
    public List<File> files;
    /**
     * One SongDetails per entry of files at the same index, rebuilt by buildItems; every file
     * takes a slot whatever its type, and entries whose id is -1 are skipped when a play list is
     * built.
     */
    public final List<SongDetails> items;
    /**
     * Directory shown or being loaded; loadDirectoryAsync sets it before the scan finishes, and
     * onPostExecute saves it as the last folder.
     */
    public File currentDir;
    /**
     * True from LoadFolderTask.onPreExecute until the end of its onPostExecute.
     */
    public boolean loading;

    public FolderListAdapter(Activity activity, File initDir) {
        loading = false;
        this.activity = activity;

        Drawable folderDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_folder);
        folderDrawable.setTint(ContextCompat.getColor(activity, R.color.colorPrimary));
        icons = new Drawable[]{
                folderDrawable,
                ContextCompat.getDrawable(activity, R.drawable.back_thumbg),
                ContextCompat.getDrawable(activity, R.drawable.ic_file_music_dark),
                ContextCompat.getDrawable(activity, R.drawable.ic_timer_wait)
        };
        items = new ArrayList<>();
        // Loads synchronously so files and items are filled before RecyclerView first calls
        // getItemCount; loading is still false here, so the call is not skipped.
        loadDirectory(initDir);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public String getPopupText(int position) {
        // No label while a scan is running or the listing is empty.
        if (loading || files.size() == 0) {
            return "";
        }
        try {
            File file = files.get(position);
            if (file.isDirectory()) {
                return String.valueOf(file.getName().charAt(0));
            } else {
                return Character.toString(file.getName().charAt(0));
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Calls SongLoader.getSongFromPath once per file on the calling thread, so cost grows with
     * folder size; from onPostExecute this work runs on the main thread.
     */
    public final void buildItems(List<File> files) {
        items.clear();
        for (File file : files) {
            items.add(SongLoader.getSongFromPath(file.getAbsolutePath(), activity));
        }
    }

    @Override
    public void onBindViewHolder(FolderViewHolder viewHolder, int position) {
        File file = files.get(position);
        SongDetails song = items.get(position);
        viewHolder.titleView.setText(file.getName());

        if (file.isDirectory()) {
            // A directory named .. is the up entry and gets icons[1]; every other directory gets
            // the tinted folder icon.
            viewHolder.iconView.setImageDrawable("..".equals(file.getName()) ?
                    icons[1] :
                    icons[0]);
        } else {
            // Other files load album art by the song's album id, cached in memory, with the audio
            // icon on failure; resetViewBeforeLoading clears art left from a recycled row.
            ImageLoader.getInstance().displayImage(
                    MediaUtils.getAlbumArtUri(song.albumId).toString(),
                    viewHolder.iconView,
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageOnFail(icons[2])
                            .resetViewBeforeLoading(true)
                            .build());
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_list, viewGroup, false);
        return new FolderViewHolder(v);
    }

    @Deprecated
    public boolean goUpSync() {
        // Refuses while a scan runs and before any directory has been set.
        if (currentDir == null || loading) return false;

        File parent = currentDir.getParentFile();

        // Stays put at the filesystem root, where there is no parent, or when the parent is
        // unreadable.
        if (parent != null && parent.canRead()) {
            loadDirectory(parent);
            return true;
        }
        return false;
    }

    public boolean goUpAsync() {
        if (currentDir == null || loading) return false;

        File parent = currentDir.getParentFile();

        if (parent != null && parent.canRead()) {
            // True only if the async load was actually started.
            return loadDirectoryAsync(parent);
        }
        return false;
    }

    @Deprecated
    public void loadDirectory(File directory) {
        if (loading) return;

        // An entry named .. means go up from currentDir rather than list that path.
        if ("..".equals(directory.getName())) {
            goUpSync();
            return;
        }

        currentDir = directory;
        files = FileScanner.listFiles(directory, true);
        buildItems(files);

    }

    public boolean loadDirectoryAsync(File directory) {
        if (loading) {
            return false;
        }

        // Going up starts its own load through goUpAsync, yet this call returns false, so onClick
        // shows no loading icon for it.
        if ("..".equals(directory.getName())) {
            goUpAsync();
            return false;
        }

        currentDir = directory;
        // THREAD_POOL_EXECUTOR lets the scan run beside other AsyncTasks instead of queuing on the
        // serial default executor.
        new LoadFolderTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, currentDir);
        return true;
    }

    public class LoadFolderTask extends AsyncTask<File, Void, List<File>> {
        @Override
        public List<File> doInBackground(File... params) {

            // Only the scan runs off the main thread; the SongDetails lookups happen in
            // onPostExecute.
            return FileScanner.listFiles(params[0], true);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        public void onPostExecute(List<File> result) {
            super.onPostExecute(result);

            // items and files are replaced together on the main thread, where binding reads them.
            buildItems(result);
            files = result;
            notifyDataSetChanged();
            loading = false;
            AppPrefs.getInstance(activity).setLastFolder(currentDir.getPath());
        }
    }


    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.folder_title);
            iconView = itemView.findViewById(R.id.album_art);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignore taps while a folder scan is running.
            if (loading) {
                return;
            }
            File file = files.get(getAdapterPosition());
            // The row shows the loading icon only when a scan actually started; a tap on .. or a
            // refused load shows nothing.
            if (file.isDirectory() && loadDirectoryAsync(file)) {
                iconView.setImageDrawable(icons[3]);
            } else {
                if (file.isFile()) {

                    // Extension checks ignore case, as the listing does.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".mp3")) {
                        Handler handler = new Handler();
                        // Runs 100 ms later on this thread's looper, with the file clicked.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long trackId =  SongLoader.getSongFromPath(file.getAbsolutePath(), activity).id;
                                // Counts entries with a real id; with item ids -1, 5, 7 and a
                                // click on 7, totalCount is 2, trackList becomes {5, 7} and
                                // selectedPosition is 1.
                                int totalCount = 0;
                                for (SongDetails song: items) {
                                    if (song.id != -1) totalCount++;
                                }

                                long[] trackList = new long[totalCount];
                                // selectedPosition stays -1 if no entry in items has the clicked
                                // track's id.
                                int i = 0, selectedPosition = -1;
                                // getItemCount is files.size(), equal to items.size() since items
                                // is built from files.
                                for (int j = 0; j < getItemCount(); j++) {
                                    if(items.get(j).id != -1) {
                                        trackList[i] = items.get(j).id;
                                        if (items.get(j).id == trackId) {
                                            selectedPosition = i;
                                        }
                                        ++i;
                                    }
                                }
                                playSongs(activity, trackList, selectedPosition, false);
                            }
                        }, 100);

                    }
                    else  if (VideoMimeUtils.isVideoFile(file.getName())) {
                       // Video files open VideoPlayerActivity with the path and the orientation
                       // read from the file; files that are neither MP3 nor video do nothing.
                       activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                                .putExtra("isFromOtherSrc", true)
                                .putExtra("vid_orientation", MediaUtils.getVideoOrientation(activity,Uri.parse(file.getAbsolutePath())))
                               .putExtra("selectedVidPath", file.getAbsolutePath()));
                    }

                }
            }
        }
    }
}
