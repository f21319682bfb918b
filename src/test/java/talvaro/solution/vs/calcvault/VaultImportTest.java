/*
 * Tests bringing media, notes and folders into the vault, and opening vault items in their
 * viewers. PhoneMedia answers queries under the media authority from a static list of rows, so the
 * album and picker screens see the chosen files, and its delete drops a row by path; phoneFile
 * writes a real file in the cache folder and adds its row. hideFromAlbum drives the chain from
 * MainActivity through ImportActivity, an album screen and a picker, passing each result back by
 * hand with receiveResult. The note, folder and viewer tests build their screens straight from
 * intents.
 */
package talvaro.solution.vs.calcvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import test.multiImage.NewImageAlbumActivity;
import test.multiVideo.NewVideoAlbumActivity;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class VaultImportTest {

    /** The phone's part: its media store, rows of {kind, path, album}, newest first; the path is not its second column. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static and shared by every query, so setUp clears it before each test.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns put bucket_display_name second and _data third, so a reader must look
            // columns up by name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_display_name", "_data", "datetaken"});
            for (String[] row : rows) {
                // Segment 1 of the URI path picks the kind, e.g. a path external/images/media
                // gives images; args, when present, keep only rows whose album equals the first
                // argument.
                if (row[0].equals(uri.getPathSegments().get(1)) && (args == null || row[2].equals(args[0]))) {
                    // _id is the row's index in the list and datetaken is 0 for every row, so rows
                    // come back in list order.
                    cursor.addRow(new Object[]{rows.indexOf(row), row[2], row[1], 0});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every row whose path equals the first argument and reports 1 if any went;
            // the row count checked after the imports depends on this.
            return rows.removeIf(row -> row[1].equals(args[0])) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    File phone, vault;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers the provider under media, the authority that MediaStore content URIs use.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        PhoneMedia.rows.clear();
        phone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone");
        vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
        vault.mkdirs();
        // currentPath is static, so each test points it at the vault root, where imports and new
        // notes land.
        AppConfig.currentPath = vault.getPath();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showHinttNew", false).putInt("interval", 4).commit();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private File phoneFile(String kind, String album, String name) throws Exception {
        // The album name is the parent folder name, so a file's folder and its album row agree.
        File file = new File(phone, album + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        PhoneMedia.rows.add(new String[]{kind, file.getPath(), album});
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity to resumed, then idle lets the loads it posts to the main looper
        // finish; the intent may be null.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The add button, one choice, one album by name, then the picker's grid taps. */
    private void hideFromAlbum(MainActivity main, int choice, Class<? extends Activity> albumScreen, String album,
                               Class<? extends Activity> picker, int... taps) {
        // add_btn starts ImportActivity; its intent is kept so the final result can be delivered
        // to main.
        click(main, R.id.add_btn);
        Intent toImport = shadowOf(main).getNextStartedActivity();
        ImportActivity importer = start(ImportActivity.class, toImport);
        click(importer, choice);
        Intent toAlbums = shadowOf(importer).getNextStartedActivity();
        assertEquals(albumScreen.getName(), toAlbums.getComponent().getClassName());
        Activity albums = start(albumScreen, toAlbums);
        ListView albumList = albums.findViewById(R.id.lvAlbums);
        // Compares each adapter item with the album name; if none matches, no picker is started
        // and toPicker below is null.
        for (int i = 0; i < albumList.getAdapter().getCount(); i++) {
            if (albumList.getAdapter().getItem(i).equals(album)) {
                shadowOf(albumList).performItemClick(i);
            }
        }
        Intent toPicker = shadowOf(albums).getNextStartedActivity();
        assertEquals(album, toPicker.getStringExtra("albumName"));
        Activity pickerScreen = start(picker, toPicker);
        GridView grid = pickerScreen.findViewById(R.id.gridview);
        for (int tap : taps) {
            // Clicks the adapter-built view for each position, so cells are toggled even though
            // the grid is never laid out.
            grid.getAdapter().getView(tap, null, grid).performClick();
        }
        click(pickerScreen, R.id.rlGetSelected);
        // Results go back one link at a time: picker to album screen, album screen to importer,
        // importer to main.
        shadowOf(albums).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(pickerScreen).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(importer).receiveResult(toAlbums, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        idle();
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
        shadowOf(main).receiveResult(toImport, Activity.RESULT_OK, null);
        // Three seconds of looper time let the main screen reload its list and show its toast
        // after the import.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void picturesAndVideoFromTwoAlbumsAreHiddenInTheVault() throws Exception {
        File a = phoneFile("images", "Camera", "a.jpg"), b = phoneFile("images", "Camera", "b.jpg");
        File shot = phoneFile("images", "Screenshots", "s.png");
        File v1 = phoneFile("video", "Movies", "v1.mp4"), v2 = phoneFile("video", "Movies", "v2.mp4");
        MainActivity main = start(MainActivity.class, null);

        // Camera's positions 0 and 1 are a.jpg and b.jpg, in the order their rows were added.
        hideFromAlbum(main, R.id.tvImportImages, NewImageAlbumActivity.class, "Camera", test.multiImage.NewImagePhotoActivity.class, 0, 1);
        // Movies position 1 is v2.mp4, so v1.mp4 stays outside the vault.
        hideFromAlbum(main, R.id.tvImportVideos, NewVideoAlbumActivity.class, "Movies", test.multiVideo.NewVidePhotoActivity.class, 1);

        for (File hidden : new File[]{a, b, v2}) {
            assertTrue(new File(vault, hidden.getName()).exists());
            assertFalse(hidden.exists());
        }
        assertTrue(shot.exists() && v1.exists());
        // Five rows minus the three hidden files leaves those of s.png and v1.mp4.
        assertEquals(2, PhoneMedia.rows.size());
        // The vault root now holds a.jpg, b.jpg and v2.mp4.
        assertEquals(3, MainActivity.fileItems.size());
        assertEquals("File Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerRefusesAnEmptySelectionAndCountsTheSelected() throws Exception {
        phoneFile("images", "Camera", "a.jpg");
        phoneFile("images", "Camera", "b.jpg");
        Activity picker = start(test.multiImage.NewImagePhotoActivity.class, new Intent().putExtra("albumName", "Camera"));
        // With nothing selected the picker stays open and shows a toast.
        click(picker, R.id.rlGetSelected);
        assertFalse(picker.isFinishing());
        assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.rlSelectAll);
        // Select all checks both Camera images.
        assertEquals("2 items(s) selected", ((TextView) picker.findViewById(R.id.tv_selected_count)).getText().toString());
        // The video picker queries only video rows, and Camera has none, so select all leaves
        // nothing and getting the selection is refused.
        Activity noVideos = start(test.multiVideo.NewVidePhotoActivity.class, new Intent().putExtra("albumName", "Camera"));
        click(noVideos, R.id.rlSelectAll);
        click(noVideos, R.id.rlGetSelected);
        assertFalse(noVideos.isFinishing());
        assertEquals("must select atleast One Video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newNoteIsSavedUnderItsFirstWordsAndAnEmptyOneIsRefused() throws Exception {
        ImportActivity importer = start(ImportActivity.class, null);
        click(importer, R.id.tvNewNote);
        Intent toNote = shadowOf(importer).getNextStartedActivity();
        assertTrue(toNote.getBooleanExtra("isnew", false));
        ViewNoteActivity note = start(ViewNoteActivity.class, toNote);
        // Saving an empty new note is refused, and the editor stays open.
        click(note, R.id.rlBtnSave);
        assertFalse(note.isFinishing());
        assertEquals("Can not create empty notes", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.etText)).setText("Shopping list");
        click(note, R.id.rlBtnSave);
        // Shopping list is saved as Shopping.txt, and the text is written as typed, without a
        // trailing newline.
        assertEquals("Shopping list", new String(Files.readAllBytes(new File(vault, "Shopping.txt").toPath())));
        assertEquals(1, vault.list().length);
        // The note's own result code is passed to the importer, which then finishes with OK.
        shadowOf(importer).receiveResult(toNote, shadowOf(note).getResultCode(), null);
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());

        // A given filePath takes priority over a name taken from the text: Shopping cart goes to
        // 2.txt and Shopping.txt keeps its content.
        ViewNoteActivity second = start(ViewNoteActivity.class, new Intent()
                .putExtra("filePath", vault + "/2.txt").putExtra("isnew", true));
        ((EditText) second.findViewById(R.id.etText)).setText("Shopping cart");
        click(second, R.id.rlBtnSave);
        assertEquals("Shopping list", new String(Files.readAllBytes(new File(vault, "Shopping.txt").toPath())));
        assertEquals("Shopping cart", new String(Files.readAllBytes(new File(vault, "2.txt").toPath())));

        // The parent folder doesn't exist, so the write fails and the note stays open with a
        // toast.
        ViewNoteActivity unwritable = start(ViewNoteActivity.class, new Intent()
                .putExtra("filePath", vault + "/removed folder/3.txt"));
        ((EditText) unwritable.findViewById(R.id.etText)).setText("lost");
        click(unwritable, R.id.rlBtnSave);
        assertFalse(unwritable.isFinishing());
        assertEquals("Can not save the note", ShadowToast.getTextOfLatestToast());

        ViewNoteActivity cancelled = start(ViewNoteActivity.class, new Intent()
                .putExtra("filePath", vault + "/new.txt").putExtra("isnew", true));
        // Cancelling a new note writes no file.
        click(cancelled, R.id.rlBtnCancel);
        assertFalse(new File(vault, "new.txt").exists());
    }

    @Test
    public void newFolderRefusesEmptyAndExistingNames() {
        new File(vault, "Trips").mkdir();
        ImportActivity importer = start(ImportActivity.class, null);
        click(importer, R.id.tvNewFolder);
        // getRootView climbs from the create button to the dialog's root view, where the name box
        // is looked up.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rlCreate).getRootView();
        EditText name = dialog.findViewById(R.id.editText1);
        dialog.findViewById(R.id.rlCreate).performClick();
        assertEquals("Enter Some name first.", ShadowToast.getTextOfLatestToast());
        name.setText("Trips");
        dialog.findViewById(R.id.rlCreate).performClick();
        // An existing folder name is refused with a toast, and the importer stays open.
        assertEquals("Folder already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(importer.isFinishing());
        name.setText("Family");
        dialog.findViewById(R.id.rlCreate).performClick();
        assertTrue(new File(vault, "Family").isDirectory());
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
    }

    /**
     * Clicks every row whose name matches, passing the index as both position and id, and returns
     * the intent the last tap started.
     */
    private Intent openFromVault(MainActivity main, String name) {
        for (int i = 0; i < MainActivity.fileItems.size(); i++) {
            if (MainActivity.fileItems.get(i).name.equals(name)) {
                ((ListView) main.findViewById(R.id.listView1)).performItemClick(null, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void vaultItemsOpenInTheirViewers() throws Exception {
        // clip.MP4 has an upper-case extension and still opens in the video player below.
        for (String name : new String[]{"x.jpg", "y.jpg", "z.jpg", "todo.txt", "clip.MP4"}) {
            Files.write(new File(vault, name).toPath(), "milk".getBytes());
        }
        MainActivity main = start(MainActivity.class, null);

        ViewNoteActivity note = start(ViewNoteActivity.class, openFromVault(main, "todo.txt"));
        EditText text = note.findViewById(R.id.etText);
        // Loading the note ends its single line with a newline, even though the file has none.
        assertEquals("milk\n", text.getText().toString());
        text.setText("milk and eggs");
        click(note, R.id.rlBtnSave);
        assertTrue(new File(vault, "milk and.txt").exists());
        assertFalse(new File(vault, "todo.txt").exists());

        ViewImageActivity viewer = start(ViewImageActivity.class, openFromVault(main, "y.jpg"));
        TextView shown = viewer.findViewById(R.id.tvImageName);
        assertEquals("y.jpg", shown.getText().toString());
        List<String> order = new ArrayList<>();
        // Three next taps from y.jpg go through all three images and end on y.jpg again; only this
        // cycle is checked, not a fixed order.
        for (int i = 0; i < 3; i++) {
            click(viewer, R.id.tvNext);
            order.add(shown.getText().toString());
        }
        assertEquals("y.jpg", order.get(2));
        assertTrue(order.containsAll(List.of("x.jpg", "z.jpg")));
        click(viewer, R.id.tvPrevious);
        // Previous from y.jpg at the third step returns to the second entry of the cycle.
        assertEquals(order.get(1), shown.getText().toString());
        click(viewer, R.id.tvSlideshow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds after the slideshow starts, y.jpg is still shown; after four more it has
        // moved to the first entry of the cycle.
        assertEquals("y.jpg", shown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(order.get(0), shown.getText().toString());

        Intent toVideo = openFromVault(main, "clip.MP4");
        VideoViewNEWActivity player = start(VideoViewNEWActivity.class, toVideo);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(new File(vault, "clip.MP4").getPath(), video.getVideoPath());
        // Playback begins as soon as the player opens; the play/pause button then pauses it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(player, R.id.tvPlayPause);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }
}
