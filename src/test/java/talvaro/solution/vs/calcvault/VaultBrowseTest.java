/*
 * Drives the vault screen over a small tree in the app's files folder: a folder Trip holding
 * beach.jpg, and a loose note.txt. It checks that list and grid show the same names and that the
 * style is stored under isGrid. It also checks that tapping the folder lists its content and hides
 * the app-lock button until back returns to the root, and that the sort popup's files option puts
 * files first and clears foldersFirst. AsyncTask bodies run inline, and the main looper is idled
 * after each step that reloads the list.
 */
package talvaro.solution.vs.calcvault;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import unnamed.AppConfig;

/** The vault lists files/locker1762, as a list or a grid, into a folder and back, sorted by the popup. */
@RunWith(RobolectricTestRunner.class)
public class VaultBrowseTest {

    @After
    public void tearDown() {
        // Puts back the default AsyncTask executor that the test replaced, so later tests in the
        // same process don't inherit inline execution.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Builds each row through the adapter instead of reading on-screen children, so every item is
     * covered even if the view was never laid out; names come out in adapter order joined by
     * single spaces, e.g. "Trip note.txt".
     */
    static String names(AbsListView view) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            s.append(((TextView) row.findViewById(R.id.textView1)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void browseListGridFolderAndSort() throws Exception {
        // Runs every AsyncTask body on the calling thread, so the folder listing is finished by
        // the time the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Written before the activity is built, so the value is already in place when MainActivity
        // starts.
        prefs.edit().putBoolean("showHinttNew", false).commit();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
        new File(root, "Trip").mkdirs();
        new File(root, "note.txt").createNewFile();
        new File(root, "Trip/beach.jpg").createNewFile();
        // currentPath is static and may still hold a folder from an earlier test; clearing it lets
        // the assertions below expect the vault root.
        AppConfig.currentPath = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        AbsListView list = main.findViewById(R.id.listView1);
        AbsListView grid = main.findViewById(R.id.gridView1);
        // With the default sort, the folder Trip comes before the file note.txt.
        assertEquals("Trip note.txt", names(list));
        assertEquals(View.GONE, main.findViewById(R.id.textView2).getVisibility());

        // Switching to grid hides the list, shows the grid and persists the choice; switching back
        // stores isGrid as false.
        main.findViewById(R.id.grid_style).performClick();
        assertTrue(grid.isShown());
        assertFalse(list.isShown());
        assertTrue(prefs.getBoolean("isGrid", false));
        assertEquals("Trip note.txt", names(grid));
        main.findViewById(R.id.list_style).performClick();
        assertTrue(list.isShown());
        assertFalse(prefs.getBoolean("isGrid", true));

        // Position 0 is Trip, so this opens the folder and the list then holds only beach.jpg.
        list.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("beach.jpg", names(list));
        assertEquals(View.GONE, main.findViewById(R.id.btn_applock).getVisibility());
        main.onBackPressed();
        // Advances the main looper clock by two seconds, so work that back posts with a delay of
        // up to that length runs too.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Trip note.txt", names(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_applock).getVisibility());

        main.findViewById(R.id.rlSort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.radioFiles).performClick();
        // Picking the files option closes the popup and re-sorts at once; with files first the
        // order flips to note.txt then Trip.
        assertFalse(popup.isShowing());
        assertEquals("note.txt Trip", names(list));
        assertFalse(prefs.getBoolean("foldersFirst", true));
    }
}
