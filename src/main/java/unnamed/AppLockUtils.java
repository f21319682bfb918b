/*
 * Static helpers and shared UI state used by many screens. The night-mode flag is loaded from
 * preferences by initNightMode and then applied to each screen's overlay view. Bitmap loading
 * decodes in two passes: the first reads only the size to pick a power-of-two sample size, and the
 * second decodes at that reduced size. The remaining methods wrap system services to tell whether
 * a call is going on, whether the screen is on, which app is in front, and whether the lock's
 * accessibility service is enabled.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import calculator.applock.WindowChangeDetectingService;

/** Shared helpers of the vault and the app lock: font, night mode, bitmap decoding, device checks. */
public class AppLockUtils {
    /**
     * Custom intent action names, each prefixed with the app's package name.
     */
    public static final String ACTION_START_SERVICE = "talvaro.solution.vs.calcvault.START_SERVICE";
    public static final String ACTION_START_LOCK = "talvaro.solution.vs.calcvault.START_LOCK";
    public static final String ACTION_REFRESH_LOCK = "talvaro.solution.vs.calcvault.REFRESH_LOCK";
    public static final String ACTION_STOP_SERVICE = "talvaro.solution.vs.calcvault.STOP_SERVICE";

    /** The app font, assets/tf.ttf. */
    public static Typeface typeface;
    /**
     * Process-wide, so every screen that calls applyNightMode(View) after a change sees the new
     * value.
     */
    public static boolean nightMode;
    public static int themeColor;
    public static int screenWidth;
    public static int screenHeight;

    public static void initNightMode(Context context) {
        nightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNightMode", false);
    }

    /**
     * Changes only the in-memory flag; the "isNightMode" preference is not written here.
     */
    public static void applyNightMode(Context context, boolean enabled) {
        nightMode = enabled;
    }

    /** Shows the dark overlay of a screen while night mode is on. */
    public static void applyNightMode(View nightView) {
        nightView.setVisibility(nightMode ? View.VISIBLE : View.GONE);
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The largest power of two that keeps the decoded bitmap at least reqWidth by reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 4000x3000 image for a 1000x1000 target halves to 2000x1500. At 1, both halves
        // stay at least the target, so the size doubles to 2. At 2, the height gives 750, which is
        // below 1000, so 2 is returned and the bitmap decodes to 2000x1500. An image already
        // within the target returns 1.
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Decodes an asset sampled down to about width by height; null if it cannot be read. */
    public static Bitmap decodeAssetBitmap(Context context, String assetPath, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight. It consumes the stream, so the
            // asset is opened again for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = context.getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFileBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // An unreadable path leaves the bounds unset, so the sample size stays 1 and the second
        // decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Lets the media store (gallery) see a file restored out of the vault. */
    public static void scanMediaFile(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }

    public static boolean isCallActive(TelephonyManager telephonyManager) {
        // A ringing phone counts as well as an ongoing call, since only the idle state returns
        // false.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isScreenOn(PowerManager powerManager) {
        return powerManager.isInteractive();
    }

    /**
     * The package that last came to the front in the past hour. Without such a usage event, this
     * app's package while its own process is in front, else "".
     */
    public static String getForegroundPackage(Context context) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events come in time order, so the loop keeps the package of the latest resume in the
        // last hour.
        UsageEvents events = usageStats.queryEvents(now - 60 * 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = "";
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                packageName = event.getPackageName();
            }
        }
        if (packageName.isEmpty()) {
            // Checks this process's own importance; only a foreground process yields this app's
            // package.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }

    public static void launchApp(Context context, PackageManager packageManager, String packageName) {
        // The package must have a launch activity for getLaunchIntentForPackage to give an intent.
        context.startActivity(packageManager.getLaunchIntentForPackage(packageName));
    }

    /** Whether the app lock's accessibility service is turned on in the system settings. */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is a colon-separated list of flattened component names, or null when none
        // are enabled. The check looks for this app's service name within it.
        return enabled != null && enabled.contains(
                new ComponentName(context, WindowChangeDetectingService.class).flattenToString());
    }
}
