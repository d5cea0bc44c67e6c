/*
 * Holds a path helper that takes the parent folder of a path string through java.io.File, without
 * touching the disk.
 */
package galrito.music.player.allformate.utils;

import java.io.File;

public class FileOperation {

    public static class PathHelper {

        /**
         * The folder holding the path, e.g. "/sdcard/Movies/a.mp4" gives "/sdcard/Movies"; null for
         * a path with no folder.
         */
        public static String getParentPath(String path) {
            return new File(path).getParent();
        }
    }
}
