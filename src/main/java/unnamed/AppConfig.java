package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Shared state of the vault: its folders, the screen size and the thumbnail sizes, and the
 * file type constants of FileItem.
 */
public class AppConfig {
    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int TEXT_TYPE = 3;
    public static final int FOLDER_TYPE = 4;

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    /** The longer and the shorter side of the screen in pixels. */
    public static int LARGE_SIDE = Math.max(metrics.widthPixels, metrics.heightPixels);
    public static int SMALL_SIDE = Math.min(metrics.widthPixels, metrics.heightPixels);
    public static int THUMB_SIZE;
    public static int LARGE_THUMB_SIZE;

    public static int screenWidth;
    public static int screenHeight;

    /** files/locker1762, the vault root. */
    public static String lockerDir;
    /** The vault folder shown. */
    public static String currentPath;
    /** The folder restored files go to. */
    public static String restorePath;
    public static String exportDir;
}
