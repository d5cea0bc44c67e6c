/*
 * Listener given the position to seek to, as an int.
 */
package app.callbacks;

public interface SeekCallback {

    void onSeekTo(int position);

}
