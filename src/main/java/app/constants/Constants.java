package app.constants;

public class Constants {
    /**
     * Not final, so any class can reassign this value at runtime.
     */
    public static String APP_PACKAGE_NAME = "e.a.a.a.j.a";
}
