/*
 * A dialog with one text field. The positive button inserts a playlist row into the external media
 * store, then asks the host to refresh when the host is the playlist screen.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import galrito.music.player.allformate.fragments.SongsPlaylistActivity;

/**
 * Asks for a name and creates a playlist of that name in the media store; the playlist screen
 * then reloads its playlists.
 */
public class CreatePlaylistDialog extends DialogFragment {

    public static CreatePlaylistDialog newInstance() {
        return new CreatePlaylistDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is created in code as the dialog's only view; the click lambda reads it when
        // the button is pressed.
        final EditText input = new EditText(getActivity());
        input.setHint("Playlist name");
        return new AlertDialog.Builder(getActivity())
                .setTitle("New playlist")
                .setView(input)
                .setPositiveButton("Create", (dialog, which) -> {
                    ContentValues values = new ContentValues(1);
                    // The name is sent exactly as typed, without trimming or any check.
                    values.put(MediaStore.Audio.Playlists.NAME, input.getText().toString());
                    getActivity().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                    // Other hosts get the insert but no refresh call from this dialog.
                    if (getActivity() instanceof SongsPlaylistActivity) {
                        ((SongsPlaylistActivity) getActivity()).reloadPlaylists();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
