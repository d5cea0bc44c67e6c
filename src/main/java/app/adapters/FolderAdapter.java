/*
 * Shows video folders as rows, each folder being an Albums group with a name, a path and a list of
 * items. Both counting and binding read the folder list from BaseListAdapter's getData(). A tap
 * stores the folder's items in the static MediaUtils.folderVideos and starts FolderVideosActivity
 * with the position and folder name. A static counter on VideoFoldersFragment2 may show
 * MainActivity.preloadedInterstitialAd.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.events.MediaUtils;
import app.ui.fragments.VideoFoldersFragment2;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.FolderVideosActivity;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;
import galrito.music.player.allformate.models.Albums;

import java.util.ArrayList;

public class FolderAdapter extends BaseListAdapter<ArrayList<Albums>> {


    /**
     * Used for inflation, string formatting and starting activities.
     */
    public Context context;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Requires getData() to be non-null, and the row count equals the number of folders.
        return getData().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row's layout params come
        // from the RecyclerView while it still attaches the view itself.
        return new FolderViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_folder_parent, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FolderViewHolder.
        FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;

        if (folderViewHolder != null) {

            final Albums group = getData().get(position);


            // Bind folder video count, title and path
            folderViewHolder.videoCount.setText(context.getString(R.string.videos_count, "" + group.getItems().size()));
            folderViewHolder.title.setText(group.getName());
            folderViewHolder.folderPath.setText(group.getPath());

            // Bind onItem click listener
            folderViewHolder.itemView.setOnClickListener(v -> {
                // The folder's videos travel through this static field instead of the intent,
                // which carries only the position and name.
                MediaUtils.folderVideos = getData().get(position).getItems();
                Intent intent = new Intent(FolderAdapter.this.context, FolderVideosActivity.class);
                // This is the position at bind time, which the lambda captured.
                intent.putExtra("group_position", position);
                intent.putExtra("folder_name", getData().get(position).getName());
                FolderAdapter.this.context.startActivity(intent);

                // The static VideoFoldersFragment2.folderClickCount counts clicks 1, 2, then resets
                // to 0, so the check below runs on every second click.
                VideoFoldersFragment2.folderClickCount = VideoFoldersFragment2.folderClickCount + 1;
                if (VideoFoldersFragment2.folderClickCount == 2) {
                    // Any exception from preloadedInterstitialAd is printed and swallowed, so the
                    // activity still opens and the counter still resets.
                    try {
                        if (MainActivity.preloadedInterstitialAd != null) {
                            if(MainActivity.preloadedInterstitialAd.isLoaded()) {
                                MainActivity.preloadedInterstitialAd.show();

                            }
                        }
                    } catch (Exception e1){
                        e1.printStackTrace();
                    }
                    VideoFoldersFragment2.folderClickCount = 0;
                }
            });

        }

    }


    /**
     * View holder for a folder row
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView title, videoCount, folderPath;


        /**
         * Finds the three text views once per holder.
         */
        public FolderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.parent_txt);
            videoCount = view.findViewById(R.id.videoCount);
            folderPath = view.findViewById(R.id.folder_path);
        }
    }

}
