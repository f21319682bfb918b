/*
 * Covers vault edit mode, the per-row popup menu, and the vault closing itself once it is left.
 * setUp lays out a.jpg, b.txt and Trip/sub/c.jpg under files/locker1762 and clears the static
 * paths in AppConfig; open builds MainActivity and stores it in main, which the row helpers need.
 * The helpers find rows by name through MainActivity.fileItems and take the visible ListView child
 * at that same index. The closing tests depend on a timer thread, so they poll with finishes and
 * real sleeps instead of idling the looper. WithCard shadows ContextImpl to report a second
 * external files folder.
 */
package talvaro.solution.vs.calcvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppConfig;
import unnamed.FileItem;
import unnamed.ShareService;

/** Edit mode and the per-item popup of the vault, and the vault closing on leave. */
@RunWith(RobolectricTestRunner.class)
public class VaultEditTest {
    Context ctx;
    File root;
    /**
     * Set by open; row, select and popup read it, so each test must call open before using them.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // AsyncTask bodies run on the calling thread, so file work is already done when the click
        // that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both are static fields that keep their values across tests in one process, so they are
        // reset before each test.
        AppConfig.currentPath = null;
        AppConfig.restorePath = null;
        ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("showHinttNew", false).commit();
        root = new File(ctx.getFilesDir(), "locker1762");
        // Trip/sub/c.jpg creates two folder levels, which the move test uses to try moving Trip
        // into its own subfolder.
        for (String name : new String[]{"a.jpg", "b.txt", "Trip/sub/c.jpg"}) {
            File f = new File(root, name);
            f.getParentFile().mkdirs();
            // Each file holds its own relative name as bytes, so none of them is empty.
            Files.write(f.toPath(), name.getBytes());
        }
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Linear search of fileItems by exact name; a missing name fails the test with that name as
     * the message instead of returning -1.
     */
    int pos(String name) {
        for (int i = 0; i < MainActivity.fileItems.size(); i++)
            if (MainActivity.fileItems.get(i).name.equals(name)) return i;
        throw new AssertionError(name);
    }

    View row(String name) {
        // Idles first so pending list updates are applied; getChildAt only matches the adapter
        // index while every row is on screen without scrolling.
        ListView lv = main.findViewById(R.id.listView1);
        idle();
        return lv.getChildAt(pos(name));
    }

    /** Long press on the first name, then tap the others' selection dots. */
    void select(String... names) {
        ListView lv = main.findViewById(R.id.listView1);
        // The long click enters edit mode and checks the first item; each later name is toggled
        // through its selection dot, which is only shown once edit mode is on.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(names[0]), pos(names[0]), 0);
        for (int i = 1; i < names.length; i++) row(names[i]).findViewById(R.id.toggleButton1).performClick();
    }

    View popup(String name, int item) {
        // Taps the row's popup icon, then finds the requested menu item in the newest popup
        // window; the caller performs the click itself.
        row(name).findViewById(R.id.iv_popup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(item);
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    void pickFolder(int index) {
        ListView dirs = dialog().findViewById(R.id.lvDirs);
        // Clicks a folder of the latest dialog by adapter position, then idles so the work it
        // starts can post its result to the main thread.
        dirs.performItemClick(null, index, 0);
        idle();
    }

    /** The phone's part: a removable card as the second storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class WithCard extends ShadowContextImpl {
        /**
         * Root folder of the second storage; the test sets it before the activity asks for
         * external folders.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Rebuilds the usual per-app path, Android/data then the package then files, below the
            // card folder.
            String app = "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/";
            // The first entry comes from the regular shadow, so index 0 is the device's own
            // storage and index 1 the card, and the restore dialog lists them in that order.
            return new File[]{getExternalFilesDir(type), new File(card, app + type)};
        }
    }

    @Test
    @Config(shadows = WithCard.class)
    public void restoresFromEditModeAndPopupToEachOfferedFolder() throws Exception {
        // A temp folder serves as the card root and is stored in the shadow before open, when the
        // activity first asks for external folders.
        File card = WithCard.card = Files.createTempDirectory("card").toFile();
        open();
        select("a.jpg", "b.txt");
        main.findViewById(R.id.rlRestore).performClick();
        // Two folders are offered, one per entry returned by getExternalFilesDirs.
        assertEquals(2, ((ListView) dialog().findViewById(R.id.lvDirs)).getCount());
        pickFolder(0);
        // Picking the first folder restores into a folder named after app_name at the top of
        // external storage.
        File internal = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name));
        assertTrue(new File(internal, "a.jpg").exists() && new File(internal, "b.txt").exists());
        // The vault copy is gone, so restoring moves files out of the vault instead of copying
        // them.
        assertFalse(new File(root, "a.jpg").exists());

        popup("Trip", R.id.item_restore).performClick();
        pickFolder(1);
        // On the card, restored items go to Calculator below the card root, and the folder keeps
        // its inner path Trip/sub.
        assertTrue(new File(card, "Calculator/Trip/sub/c.jpg").exists());
        assertFalse(new File(root, "Trip").exists());
        // With a.jpg, b.txt and Trip all restored, the vault root holds nothing.
        assertEquals(0, MainActivity.fileItems.size());
    }

    @Test
    public void movesIntoSubfolderAndRefusesFolderIntoItself() {
        open();
        // Selecting the folder Trip as well is what lets the move screen refuse Trip/sub as a
        // target.
        select("Trip", "a.jpg");
        main.findViewById(R.id.rlMove).performClick();
        // The move button only starts MoveFileActivity; the test builds that screen from the
        // recorded intent.
        Intent move = shadowOf(main).getNextStartedActivity();
        ActivityController<MoveFileActivity> c = Robolectric.buildActivity(MoveFileActivity.class, move).setup();
        ListView folders = c.get().findViewById(R.id.lvFolders);
        folders.performItemClick(null, 2, 0); // locker1762/Trip/sub
        assertEquals("A folder can not be moved into itself", ShadowToast.getTextOfLatestToast());
        // After the refusal the picker stays open for another choice.
        assertFalse(c.get().isFinishing());

        // A second picker started with a single filePath extra, the same extra the popup sends,
        // moves just a.jpg.
        Intent one = new Intent(ctx, MoveFileActivity.class).putExtra("filePath", new File(root, "a.jpg").getPath());
        MoveFileActivity picker = Robolectric.buildActivity(MoveFileActivity.class, one).setup().get();
        ((ListView) picker.findViewById(R.id.lvFolders)).performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(new File(root, "Trip/sub/a.jpg").exists());
        // Delivering OK for the first move intent makes MainActivity reload; the root then holds
        // Trip and b.txt, hence the count of 2.
        shadowOf(main).receiveResult(move, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, MainActivity.fileItems.size());

        popup("b.txt", R.id.item_move).performClick();
        Intent fromPopup = shadowOf(main).getNextStartedActivity();
        // The popup's move item passes the single file as filePath instead of using the edit-mode
        // selection.
        assertEquals(new File(root, "b.txt").getPath(), fromPopup.getStringExtra("filePath"));
        assertEquals(MoveFileActivity.class.getName(), fromPopup.getComponent().getClassName());
    }

    @Test
    public void renameKeepsExtensionAndRefusesExistingOrEmptyName() throws Exception {
        // A file named 7 without a dot checks that rename works on names with no extension.
        Files.write(new File(root, "7").toPath(), "m".getBytes());
        open();
        popup("7", R.id.item_rename).performClick();
        EditText undotted = dialog().findViewById(R.id.editText1);
        assertEquals("7", undotted.getText().toString());
        undotted.setText("memo");
        dialog().findViewById(R.id.rlRename).performClick();
        assertEquals(new File(root, "memo").getPath(), MainActivity.fileItems.get(pos("memo")).path);
        popup("a.jpg", R.id.item_rename).performClick();
        Dialog rename = dialog();
        EditText text = rename.findViewById(R.id.editText1);
        // The edit box shows only the base name of a.jpg; .jpg is added back on save, so typing
        // beach gives beach.jpg.
        assertEquals("a", text.getText().toString());
        text.setText("");
        rename.findViewById(R.id.rlRename).performClick();
        assertEquals("Enter Some name first.", ShadowToast.getTextOfLatestToast());
        text.setText("b");
        // A folder named b.jpg counts as an existing name, so the check looks at the path and not
        // the file type.
        new File(root, "b.jpg").mkdir();
        rename.findViewById(R.id.rlRename).performClick();
        assertEquals("Name already exists. try another name", ShadowToast.getTextOfLatestToast());
        // A slash in the name is refused: the dialog stays open and a.jpg is not moved into a sub
        // path.
        text.setText("sea/beach");
        rename.findViewById(R.id.rlRename).performClick();
        assertTrue(rename.isShowing() && new File(root, "a.jpg").exists());
        text.setText("beach");
        rename.findViewById(R.id.rlRename).performClick();
        assertFalse(rename.isShowing());
        assertTrue(new File(root, "beach.jpg").exists());
        // The item's path in fileItems changes as soon as the rename runs, without idling the
        // looper.
        assertEquals(new File(root, "beach.jpg").getPath(), MainActivity.fileItems.get(pos("beach.jpg")).path);
    }

    @Test
    public void deletesFromEditModeAndPopupAndRefusesEmptySelection() {
        open();
        // The info button opens a dialog; it stays open while edit mode is entered behind it.
        main.findViewById(R.id.rlInfo).performClick();
        assertTrue(dialog().isShowing());
        select("b.txt");
        // Toggling b.txt a second time unchecks it, so edit mode is on with nothing selected.
        row("b.txt").findViewById(R.id.toggleButton1).performClick();
        main.findViewById(R.id.rlMove).performClick();
        // Advances the clock a full second, so any delayed work from the move click runs before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Select atleast one item", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rlDelete).performClick();
        dialog().findViewById(R.id.rlConfirm).performClick();
        assertEquals("No items selected to delete", ShadowToast.getTextOfLatestToast());

        // Trip and b.txt are checked together, so one confirmed delete removes a folder with its
        // contents and a file.
        row("Trip").findViewById(R.id.toggleButton1).performClick();
        row("b.txt").findViewById(R.id.toggleButton1).performClick();
        main.findViewById(R.id.rlDelete).performClick();
        dialog().findViewById(R.id.rlConfirm).performClick();
        // the files are gone, but the list the adapter reads changes only with the result on the main thread
        assertEquals(3, MainActivity.fileItems.size());
        idle();
        // Trip goes with its subfolder and c.jpg inside.
        assertFalse(new File(root, "Trip").exists() || new File(root, "b.txt").exists());

        // The popup delete affects only its own row, here the last item, after which the list is
        // empty.
        popup("a.jpg", R.id.item_delete).performClick();
        dialog().findViewById(R.id.rlConfirm).performClick();
        idle();
        assertFalse(new File(root, "a.jpg").exists());
        assertEquals(0, MainActivity.fileItems.size());
    }

    @Test
    public void shareCopiesOpensChooserAndServiceRemovesCopy() {
        open();
        popup("a.jpg", R.id.item_share).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared copy goes to a .noMedia folder under the app's folder in external storage and
        // keeps the original name.
        File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/.noMedia/a.jpg");
        assertTrue(copy.exists());
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The cleanup service is found through the PendingIntent of the next scheduled alarm, so
        // sharing schedules the cleanup instead of running it at once.
        Intent service = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ShareService.class.getName(), service.getComponent().getClassName());
        // Running the service by hand deletes the shared copy and leaves the vault file where it
        // was.
        Robolectric.buildService(ShareService.class, service).create().startCommand(0, 1);
        assertFalse(copy.exists());
        assertTrue(new File(root, "a.jpg").exists());
    }

    @Test
    public void closesWhenAnotherAppComesToFrontOrScreenTurnsOff() throws Exception {
        UsageStatsManager usage = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
        // A resume event of the app's own package, five seconds old, is the newest foreground
        // event here.
        shadowOf(usage).addEvent(ctx.getPackageName(), System.currentTimeMillis() - 5000, UsageEvents.Event.ACTIVITY_RESUMED);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.pause().stop();
        // The sleep outlasts the one-second check after onStop, and the vault stays open because
        // its own package is still in front.
        Thread.sleep(1500);
        assertFalse(c.get().isFinishing());

        // A newer resume event from another package means a different app is in front, so the next
        // vault finishes after it stops.
        shadowOf(usage).addEvent("com.other.app", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.pause().stop();
        assertTrue(finishes(other.get()));

        // The app's own package is in front again, so the next two cases isolate a call in
        // progress and the screen being off.
        shadowOf(usage).addEvent(ctx.getPackageName(), System.currentTimeMillis() - 500, UsageEvents.Event.ACTIVITY_RESUMED);
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ActivityController<MainActivity> call = Robolectric.buildActivity(MainActivity.class).setup();
        call.pause().stop();
        assertTrue(finishes(call.get()));
        // The call state goes back to idle so that only the screen being off drives the last case.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A non-interactive PowerManager is how the screen being off is reported.
        shadowOf((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ActivityController<MainActivity> off = Robolectric.buildActivity(MainActivity.class).setup();
        off.pause().stop();
        assertTrue(finishes(off.get()));
        // Gives the timer thread time to record the started activity before it is read.
        Thread.sleep(200);
        assertEquals(CalculatorActivity.class.getName(), shadowOf(off.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownScreensKeepTheVaultOpenWithoutUsageEvents() throws Exception {
        // No usage events are added here; screens opened from the vault, settings and password
        // change, keep it and themselves open through the 1.5 second sleep.
        ActivityController<MainActivity> vault = Robolectric.buildActivity(MainActivity.class).setup();
        vault.get().findViewById(R.id.rlSetting).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(vault.get()).getNextStartedActivity()).setup();
        vault.pause().stop();
        settings.get().findViewById(R.id.rl_changePassword).performClick();
        Activity change = Robolectric.buildActivity(ChangePasscodeActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        settings.pause().stop();
        Thread.sleep(1500);
        assertFalse(vault.get().isFinishing() || settings.get().isFinishing() || change.isFinishing());
    }

    @Test
    public void viewersAndNoteCloseWithTheVaultWhenAnotherAppIsInFront() throws Exception {
        // activeInstance is a static field, cleared so that a value left by an earlier test isn't
        // seen here.
        ImportActivity.activeInstance = null;
        open();
        ListView lv = main.findViewById(R.id.listView1);
        // Tapping the jpg starts ViewImageActivity, and the recorded intent builds it; the video
        // player and the note viewer are started directly.
        lv.performItemClick(row("a.jpg"), pos("a.jpg"), 0);
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(ViewImageActivity.class, shadowOf(main).getNextStartedActivity()).setup(),
                Robolectric.buildActivity(VideoViewNEWActivity.class, new Intent().putExtra("videoPath", "v.mp4")).setup(),
                Robolectric.buildActivity(ViewNoteActivity.class,
                        new Intent().putExtra("filePath", new File(root, "b.txt").getPath())).setup()};
        UsageStatsManager usage = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.other.app", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        // Each screen, stopped while another package is in front, finishes by itself.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop();
            assertTrue(finishes((Activity) screen.get()));
        }
        // Closing the screens it started also finishes the vault behind them.
        assertTrue(main.isFinishing());
    }

    @Test
    public void editModeRowShowsNameAndDotAndATapAnywhereOnItSelects() {
        open();
        select("a.jpg");
        View row = row("b.txt");
        TextView name = row.findViewById(R.id.textView1);
        // A positive width shows the name is not squeezed to nothing in edit mode, and the dot
        // sits to its right.
        assertTrue(name.getWidth() > 0);
        assertTrue(row.findViewById(R.id.toggleButton1).getLeft() >= name.getRight());
        FileItem item = MainActivity.fileItems.get(pos("b.txt"));
        // A tap at the middle of the name, away from the dot, checks the item.
        tap(row, name.getLeft() + name.getWidth() / 2f, name.getTop() + name.getHeight() / 2f);
        assertTrue(item.isChecked());
        // y of 1 is near the top edge of the row, and this second tap unchecks the item again.
        tap(row, name.getLeft(), 1);
        assertFalse(item.isChecked());
    }

    static void tap(View view, float x, float y) {
        // A press and a release at the same point in the view's own coordinates, which the row
        // handles as a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The check runs on a timer thread one second after onStop. */
    static boolean finishes(Activity activity) throws InterruptedException {
        // Polls up to 50 times at 100 ms, so the timer gets up to five seconds before the answer
        // is read.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) Thread.sleep(100);
        return activity.isFinishing();
    }

    @Test
    public void faceDownOpensTheChosenWebAddress() {
        // faceDown is on, and selectedPos 2 together with URL_Name sets the action that the
        // assertions expect the gesture to trigger.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("faceDown", true)
                .putInt("selectedPos", 2).putString("URL_Name", "https://example.org").commit();
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added before open so MainActivity can find one and register for it
        // when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open();
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, -9.5f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org", web.getDataString());
    }
}
