/*
 * Lists video folders in a pull-to-refresh list, backed by AlbumLoader and a FolderAdapter.
 * onAttach stores the context that onCreate uses to open the VideoDatabaseHelper, and onDestroy
 * closes it. Once the view exists, albums is loaded once synchronously and loadFolders starts an
 * asynchronous fetch whose callback rebuilds the adapter on the UI thread. onResume reloads only
 * when the shared Constants.VIDEOS_CHANGED_BY marker names one of two activities, then resets the
 * marker so the next resume does not reload again.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.BaseListAdapter;
import app.adapters.FolderAdapter;
import app.audio.VideoDatabaseHelper;
import app.audio.album.AlbumLoader;
import app.constants.Constants;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.SearchVideoMusicActivity;
import galrito.music.player.allformate.activities.videoplayer.presenter.FolderVideosActivity;
import galrito.music.player.allformate.models.Albums;
import galrito.music.player.allformate.widgets.BaseRecyclerView;

import java.util.ArrayList;

public class VideoFoldersFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	public VideoDatabaseHelper helper;
    	public SQLiteDatabase database;
    	public ArrayList<Albums> albums;
    	public BaseListAdapter<ArrayList<Albums>> folderAdapter;
   	public AlbumLoader folderLoader;
	public Context context;
	public SwipeRefreshLayout swipeRefreshLayout;
	public BaseRecyclerView recyclerView;
	public static int folderClickCount = 0;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		// Uses this.context, so onAttach must have set it before onCreate runs.
		helper = new VideoDatabaseHelper(this.context);
 		// getWritableDatabase opens the database and creates it if needed; the helper holding it
 		// is closed in onDestroy.
 		database = helper.getWritableDatabase();
	}
	
     @SuppressLint("WrongConstant")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the attached context's inflater rather than the one passed in.
		View view = LayoutInflater.from(this.context).inflate(R.layout.fragment_video_folders, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

    @Override
    public void onResume() {
        super.onResume();
        //Refresh when returning from FolderVideosActivity or SearchVideoMusicActivity
        if((Constants.VIDEOS_CHANGED_BY).equals(FolderVideosActivity.class.getName())){
            loadFolders();
            // Resetting the marker to the Constants class name means a later resume with no new
            // change recorded skips the reload.
            Constants.VIDEOS_CHANGED_BY = Constants.class.getName();
		} else if ((Constants.VIDEOS_CHANGED_BY).equals(SearchVideoMusicActivity.class.getName())){
			loadFolders();
			Constants.VIDEOS_CHANGED_BY = Constants.class.getName();
		}
    }

    @SuppressLint("WrongConstant")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.albums = AlbumLoader.loadAlbums(getActivity());
        // A null result becomes an empty list, so albums is never null before loadFolders replaces
        // it.
        if (null == this.albums) {
	     	this.albums = new ArrayList<>();
		}
        
	try{
		loadFolders();
	}catch (Exception e){
		e.printStackTrace();
	}
    }

    public final void initViews(View rootView) {
		recyclerView = rootView.findViewById(R.id.rv_video_folders);
        	swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        	swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
	}
	
 	public void loadFolders() {
		// Any loader still running is cancelled and dropped before a new one is created, so the
		// field refers only to the newest fetch.
		if (this.folderLoader != null) {
            	this.folderLoader.cancel();
            	this.folderLoader = null;
		}
		AlbumLoader.AlbumCallback callback = new AlbumLoader.AlbumCallback() {
 			public void onAlbumsLoaded(final ArrayList<Albums> albums) {
 				// A fragment detached while the load ran has no activity, and shows nothing.
 				final Activity activity = getActivity();
 				if (activity == null) return;
 				final ArrayList<Albums> loadedAlbums = AlbumLoader.loadAlbums(activity);
 				
 				// The callback's own list is only tested for null; the list shown is the one
 				// loaded just above through AlbumLoader.loadAlbums.
 				if (albums != null) {
 					// Adapter and recycler changes are posted with runOnUiThread, so they reach
 					// the views on the UI thread whichever thread delivers the callback.
 					activity.runOnUiThread(new Runnable() {
 						@Override
 						public void run() {
 							VideoFoldersFragment2.this.albums = loadedAlbums;
 							// Every completed load builds a new FolderAdapter instead of updating
 							// the old one.
 							folderAdapter = new FolderAdapter(activity);
 							folderAdapter.setData(VideoFoldersFragment2.this.albums);
 							// Set adapter to recyclerView
 							recyclerView.setAdapter(folderAdapter);
 							// Cancel and release the folder loader
             					if(folderLoader != null){
             						folderLoader.cancel();
             					}
 							// folderLoader is cleared after each finished load, so the next
 							// loadFolders finds nothing to cancel.
 							folderLoader = null;
 						}
 					});
             
         			}
     			}
 		};
		this.folderLoader = new AlbumLoader(getActivity());
		this.folderLoader.fetchAlbums(getActivity(), false, callback);		
	}

	@Override
	public void onRefresh() {
		loadFolders();
		// The refresh indicator is turned off right after the fetch starts, not when the folders
		// arrive.
		swipeRefreshLayout.setRefreshing(false);   
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the helper releases the database opened in onCreate.
		helper.close();
	}
}
