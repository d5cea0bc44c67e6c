package app.constants;

public class Constants {
    /**
     * The class name of the screen that last renamed or deleted a video, so the video lists
     * reload. Not final, so any class can reassign this value at runtime.
     */
    public static String VIDEOS_CHANGED_BY = "e.a.a.a.j.a";
}
