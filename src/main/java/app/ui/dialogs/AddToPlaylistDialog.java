/*
 * A dialog that appends one song to a playlist the user picks. The song id travels in the fragment
 * arguments. The playlists are read once when the dialog is built. On a pick, the dialog counts
 * that playlist's songs and inserts a media store member row with that count as the play order.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.audio.PlaylistLoader;
import app.media.NamedId;
import app.media.SongDetails;

import java.util.List;

/**
 * Lists the playlists; the picked one gets the song at its end.
 */
public class AddToPlaylistDialog extends DialogFragment {

    public static AddToPlaylistDialog newInstance(SongDetails song) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        // Only the id is stored, in the arguments, so the dialog can be recreated without the song
        // object.
        args.putLong("song_id", song.id);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The names are built from this list in the same order, so the tapped index also indexes
        // this list.
        final List<NamedId> playlists = PlaylistLoader.load(getActivity(), false);
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Add to playlist")
                .setItems(names, (dialog, which) -> {
                    long playlistId = playlists.get(which).id;
                    ContentValues values = new ContentValues(2);
                    values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, getArguments().getLong("song_id"));
                    // The count before the insert becomes the new play order: a playlist holding 3
                    // songs gives the new member play order 3.
                    values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                            PlaylistLoader.getSongs(getActivity(), playlistId).size());
                    getActivity().getContentResolver().insert(
                            MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), values);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
