/*
 * Builds an AlertDialog that lists the readable folders under /storage. It reports the picked
 * folder to a StorageSelectListener, or the public music directory if the neutral button is
 * pressed. The roots are listed only once, in the constructor, so the list does not change while
 * the dialog exists.
 */
package app.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import galrito.music.player.allformate.R;

import java.io.File;

public class StorageChooserDialog implements DialogInterface.OnClickListener {

    public final File[] storageRoots;
    public final AlertDialog dialog;
    public StorageSelectListener listener;

    public StorageChooserDialog(Context context) {
        this.storageRoots = listStorageRoots();

        // Titles are built in the same order as storageRoots, so the index of the tapped item
        // picks the matching File in onClick.
        String[] rootTitles = new String[storageRoots.length];
        for (int i = 0; i < storageRoots.length; i++)
            rootTitles[i] = storageRoots[i].getName();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(rootTitles, this);
        // A null listener on cancel just closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton(R.string.menu_show_as_entry_default,
                (dialog, which) ->
                        listener.onStorageSelected(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))
        );
        builder.setCancelable(true);
        builder.setTitle(R.string.select_storage);

        this.dialog = builder.create();
    }

    public static File[] listStorageRoots() {
        // Lists only readable entries directly under /storage; none when it can't be listed.
        File[] roots = new File("/storage").listFiles(File::canRead);
        return roots != null ? roots : new File[0];
    }

    /**
     * Returns this so the call can be chained after the constructor. Both click paths call the
     * listener without a null check, so it must be set before the user makes a choice.
     */
    public StorageChooserDialog setListener(StorageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        this.dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File root = storageRoots[which];
        this.listener.onStorageSelected(root);
    }

    public interface StorageSelectListener {

        void onStorageSelected(File storage);

    }
}
