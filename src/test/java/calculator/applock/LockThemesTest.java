/*
 * Robolectric tests for the lock-screen background picker. Its grid combines a bundled wallpaper,
 * images saved under BackGround in the app's files folder, and remote images listed by a local
 * HTTP server that serves stubs/bgserver. setUp starts that server on a free port and points the
 * "bgServer" preference at it, and tearDown stops it. AsyncTasks run inline, and the main looper
 * is idled after opening or tapping so that download and scan callbacks finish before assertions.
 * A first tap on a remote item downloads it, and a second tap applies it as lock_bg.jpg, which the
 * lock screen then shows.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import bgserver.BackgroundServer;
import talvaro.solution.vs.calcvault.R;
import unnamed.BackgroundItem;
import unnamed.BackgroundScanListener;
import unnamed.BackgroundScanner;

@RunWith(RobolectricTestRunner.class)
public class LockThemesTest {
    /**
     * Relative to the working directory. Served images sit under its applock folder.
     */
    public static final File IMAGES = new File("stubs/bgserver");
    HttpServer server;
    File files;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = BackgroundServer.start(0, IMAGES);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bgServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        // Saved backgrounds and the applied lock_bg.jpg are both expected under this folder.
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void saveBackground(String name) throws Exception {
        // Copying a served image into BackGround makes it count as saved rather than remote.
        FileUtils.copyFile(new File(IMAGES, "applock/green.jpg"), new File(files, "BackGround/" + name));
    }

    public static BackGroundsActivity openThemes(boolean fromLock) {
        // With fromLock true, applying a background is expected to set RESULT_OK and finish the
        // picker.
        BackGroundsActivity activity = Robolectric.buildActivity(BackGroundsActivity.class,
                new Intent().putExtra("fromLock", fromLock)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View cell(BackGroundsActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        return grid.getAdapter().getView(position, null, grid);
    }

    static void tap(BackGroundsActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // A null view is passed, so the picker must act on the position alone.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ArrayList<String> paths(BackGroundsActivity activity) {
        ArrayList<String> paths = new ArrayList<>();
        for (BackgroundItem item : activity.backgrounds)
            paths.add((item.downloaded ? "" : "remote ") + new File(item.path).getName());
        return paths;
    }

    @Test
    public void gridListsBundledSavedAndRemoteBackgroundsRemoteOnesMarked() throws Exception {
        saveBackground("mine.jpg");
        BackGroundsActivity activity = openThemes(false);
        // Expected order is the bundled wallpaper, then saved, then remote items.
        assertEquals("[wallpaper1.jpg, mine.jpg, remote blue.jpg, remote green.jpg]", paths(activity).toString());
        assertEquals(4, ((GridView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());
        assertEquals(View.GONE, cell(activity, 1).findViewById(R.id.bgDownload).getVisibility());
        View remote = cell(activity, 2);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.bgDownload).getVisibility());
        // A remote cell shows a preview even before its file is downloaded.
        assertNotNull(((ImageView) remote.findViewById(R.id.bgPreview)).getDrawable());
        // two remote items tapped before the first download is done: each is marked as its own finishes
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 3, 3);
        // Both taps are queued before idling, so the two downloads overlap. Each item must still
        // end marked as downloaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[wallpaper1.jpg, mine.jpg, blue.jpg, green.jpg]", paths(activity).toString());
    }

    @Test
    public void remoteBackgroundDownloadsOnFirstTapAppliesOnSecondAndLockScreenShowsIt() throws Exception {
        BackGroundsActivity activity = openThemes(true);
        // With no saved image, position 1 is the first remote item, blue.jpg. This first tap only
        // downloads it.
        tap(activity, 1);
        File saved = new File(files, "BackGround/blue.jpg");
        assertTrue(saved.exists());
        assertEquals(new File(IMAGES, "applock/blue.jpg").length(), saved.length());
        // After download the item points to its local file instead of a remote path.
        assertEquals(saved.getAbsolutePath(), activity.backgrounds.get(1).path);
        assertEquals(View.GONE, cell(activity, 1).findViewById(R.id.bgDownload).getVisibility());
        // Downloading alone does not apply the background.
        assertFalse(new File(files, "lock_bg.jpg").exists());
        tap(activity, 1);
        assertTrue(new File(files, "lock_bg.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.imageView5)).getDrawable()).getBitmap();
        // A Robolectric bitmap description names the file it was decoded from. This shows the lock
        // screen loaded lock_bg.jpg.
        assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for file:" + new File(files, "lock_bg.jpg")));
    }

    @Test
    public void serverDownReportsFailureWhileBundledAndSavedBackgroundsStillShow() throws Exception {
        saveBackground("mine.jpg");
        BackGroundsActivity activity = openThemes(false);
        // The server stops after the list has loaded, so remote items are still listed but
        // downloading from them fails.
        server.stop(0);
        tap(activity, 2);
        assertEquals("[wallpaper1.jpg, mine.jpg, remote blue.jpg, remote green.jpg]", paths(activity).toString());
        assertFalse(new File(files, "BackGround/blue.jpg").exists());

        final boolean[] failed = {false};
        // Idling right after construction is enough for the scan to report back, so building the
        // scanner starts its scan.
        new BackgroundScanner(activity, "applock", new BackgroundScanListener() {
            @Override
            public void onScanFinished(ArrayList<?> remoteItems) {
            }

            @Override
            public void onScanFailed() {
                failed[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        // A picker reopened while the server is down lists only the bundled and saved images.
        assertEquals("[wallpaper1.jpg, mine.jpg]", paths(openThemes(false)).toString());
    }
}
