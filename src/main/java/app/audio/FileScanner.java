/*
 * Builds the entry list for one folder: an optional parent entry, followed by the filtered and
 * sorted children.
 */
package app.audio;

import app.media.VideoMimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder for the folder browser.
 */
public class FileScanner {

    public static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "ogg", "wav", "flac", "amr"};

    /**
     * The folder's visible subfolders, then its audio and video files, each by name ignoring case;
     * with withParent, a ".." entry first when the folder has a parent.
     */
    public static List<File> listFiles(File dir, boolean withParent) {
        List<File> result = new ArrayList<>();
        if (withParent && dir.getParentFile() != null) {
            // The entry's path is dir/.. rather than the parent's own path, and it skips the
            // filter and the sort below.
            result.add(new File(dir, ".."));
        }
        File[] entries = dir.listFiles(file -> !file.isHidden() && (file.isDirectory()
                || VideoMimeUtils.endsWithAny(file.getName(), AUDIO_EXTENSIONS)
                || VideoMimeUtils.isVideoFile(file.getName())));
        // listFiles returns null when dir cannot be listed, and then only the optional parent
        // entry is returned.
        if (entries != null) {
            // Folders sort before files, and names within each group compare without case: folders
            // b and A and the file a.mp3 come out as A, b, a.mp3.
            Arrays.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            result.addAll(Arrays.asList(entries));
        }
        return result;
    }
}
