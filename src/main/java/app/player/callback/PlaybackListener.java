package app.player.callback;

/**
 * Callbacks for a tap on a video row and for a choice in its row menu.
 */
public interface PlaybackListener {

    void onVideoClick(String path,int position,long videoId,boolean isFolder);

    void onVideoMenuItemClick(String path,int menuId, int position);
}
