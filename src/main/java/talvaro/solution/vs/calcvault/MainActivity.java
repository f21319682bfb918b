/*
 * Shows the vault's private file browser and runs every file operation the user starts from it.
 * reloadFiles scans AppConfig.currentPath in the background into the static fileItems list, then
 * builds a FileListAdapter over that list and binds it to either the grid or the list view.
 * Entering a folder or going back changes AppConfig.currentPath and rescans. A long press switches
 * on edit mode, whose selection feeds the restore, move and delete actions, and each of these runs
 * in an AsyncTask that removes the finished items from fileItems. Sort order, grid or list style,
 * ads, hints and an optional face-down accelerometer action all come from the default
 * SharedPreferences. onStop schedules a check one second later that may close the screen.
 */
package talvaro.solution.vs.calcvault;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import calculator.applock.ListApplicationActivity;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import unnamed.AppConfig;
import unnamed.AppLockUtils;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.DirListAdapter;
import unnamed.FileItem;
import unnamed.FileListAdapter;
import unnamed.ToastHelper;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.FullScreenAd;

import talvaro.custom.progressbar.NumberProgressBar;

/**
 * One activity object serves as the click, item-click and long-click listener for every button,
 * the grid and the list, so onClick and the item callbacks must tell their sources apart by view
 * id or by position in fileItems.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Static, so it outlives a single activity instance. reloadFiles swaps in a new list object
     * and then builds a fresh adapter around it. Code that edits the list in place afterwards,
     * such as the sort listener, the delete tasks and addIntruderSelfie, must call
     * notifyDataSetChanged so the current adapter sees the change.
     */
    public static ArrayList<FileItem> fileItems = new ArrayList<>();
    /**
     * Set in onCreate. It serves as the Context for intents, animations and the delayed hint
     * dialog.
     */
    public static MainActivity instance;
    /**
     * Written when a file item is opened, holding its position in fileItems at that moment.
     */
    static int selectedIndex;
    /**
     * Copied from the "selectedPos" preference. faceDownListener treats 0 as go to the home
     * screen, 1 as launch the app stored in "Package_Name" and 2 as open the URL stored in
     * "URL_Name".
     */
    public int faceDownAction;
    RelativeLayout adLayout;
    RelativeLayout addButtonLayout, headerLayout, editHeaderLayout;
    FileListAdapter adapter;
    boolean goingUp;
    TextView emptyText;
    GridView gridView;
    ListView listView;
    ImageButton addButton, applockButton;
    /**
     * isGrid picks the grid or the list view. isNewFirst reverses the scan order. foldersFirst
     * puts folders before files. All three are read in onCreate and written back whenever the user
     * changes them.
     */
    boolean isGrid, isNewFirst, foldersFirst;
    FrameLayout gridStyleButton, listStyleButton;
    /**
     * backPressedOnce is true only during the two seconds after a first back press at the vault
     * root. animateNavigation is true only after a folder was entered, so only that kind of reload
     * plays the enter animation.
     */
    boolean inEditMode, backPressedOnce, animateNavigation;
    View nightModeView;
    PopupWindow sortPopup;
    SharedPreferences prefs;
    int appUseCount;
    TelephonyManager telephonyManager;
    PowerManager powerManager;
    /**
     * Only ever set to true in this class. After the first face-down trigger, no later flip of the
     * phone fires an action again for the life of this activity object.
     */
    boolean sensorTriggered;
    String targetUrl;
    SensorManager sensorManager;
    Sensor sensor;
    private AdView adView;
    private FullScreenAd interstitialAd;
    /**
     * The z axis of the accelerometer carries gravity, about 9.8 m/s², when the phone lies flat. A
     * reading between -10 and -9 means the screen faces the floor. For example, -9.8 fires the
     * chosen action and 9.8 (face up) does nothing, while -8.5, a tilted phone, matches neither
     * range. Any exception, such as ActivityNotFoundException from startActivity, is swallowed, so
     * a bad stored target does nothing.
     */
    private SensorEventListener faceDownListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {

            try {
                float zAxis = event.values[2];
                if (zAxis > 9 && zAxis < 10) {
                    // face up: nothing to do
                } else if (zAxis > -10 && zAxis < -9) {
                    if (!sensorTriggered) {
                        sensorTriggered = true;
                        if (faceDownAction == 1) {
                            AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }
                        if (faceDownAction == 2) {
                            targetUrl = prefs.getString("URL_Name", null);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                        }
                        // Going to the home screen moves this activity into the background, so
                        // onStop runs and its delayed foreground check then finishes the screen.
                        if (faceDownAction == 0) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }
                    }
                }
            } catch (Exception e) {

            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Both radio groups of the sort popup share this listener. The chosen flag is updated, and the
     * current list is split into folders and files, each part keeping its relative order. For an
     * order change, each part is reversed, which assumes the list currently shows the opposite
     * order. For example, files [a, b, c] shown old-first become [c, b, a] when New is picked.
     * Picking a type keeps each part's order and only swaps which part comes first.
     */
    RadioGroup.OnCheckedChangeListener sortChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioNew:
                    isNewFirst = true;
                    break;
                case R.id.radioOld:
                    isNewFirst = false;
                    break;
                case R.id.radioFolders:
                    foldersFirst = true;
                    break;
                case R.id.radioFiles:
                    foldersFirst = false;
                    break;

                default:
                    break;
            }
            // When foldersFirst is set, the folders go first, which matches the order scanFolder
            // builds.
            ArrayList<FileItem> folders = new ArrayList<>();
            ArrayList<FileItem> files = new ArrayList<>();
            for (FileItem item : fileItems) {
                if (item.isFile) {
                    files.add(item);
                } else {
                    folders.add(item);
                }
            }
            if (checkedId == R.id.radioNew || checkedId == R.id.radioOld) {
                if (!files.isEmpty()) {
                    Collections.reverse(files);
                }
                if (!folders.isEmpty()) {
                    Collections.reverse(folders);
                }
            }
            // The same list object is refilled in place, so the adapter that already holds it
            // needs only notifyDataSetChanged and not a rebuild.
            fileItems.clear();
            if (foldersFirst) {
                fileItems.addAll(folders);
                fileItems.addAll(files);
            } else {
                fileItems.addAll(files);
                fileItems.addAll(folders);
            }
            // Whichever view is visible fades in with the new order.
            if (isGrid) {
                gridView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.fade_in));
            } else {
                listView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.fade_in));
            }
            adapter.notifyDataSetChanged();
            prefsEditor.putBoolean("isNewFirst", isNewFirst);
            prefsEditor.putBoolean("foldersFirst", foldersFirst);
            // commit writes synchronously, so the next onCreate reads the new sort flags even if
            // the process ends right after.
            prefsEditor.commit();
            sortPopup.dismiss();
        }
    };
    /**
     * Name of the vault's root folder inside the app's internal files directory. A current folder
     * with this name counts as the top level: back presses there start the exit sequence, and
     * reloadFiles shows the app-lock button only there.
     */
    private String lockFolderName = "locker1762";
    /**
     * A separate copy of the last scan result. The callbacks in onActivityResult clear it before
     * they rescan.
     */
    ArrayList<FileItem> allItems = new ArrayList<>();
    SharedPreferences.Editor prefsEditor;

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The face-down listener is removed so no action fires while the screen is hidden. A one-shot
     * Timer then checks after 1000 ms, on the timer's own thread. If a call is active or another
     * package is in the foreground, the activity finishes. If the screen is off, it also finishes
     * and reopens CalculatorActivity, so the calculator is what shows when the device wakes. Both
     * checks can fire in the same run.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(faceDownListener);
        } catch (Exception e) {

        }
        if (telephonyManager != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // The timer is cancelled at the start of its only run, which lets its
                    // background thread end once this task returns.
                    timer.cancel();
                    try {

                        if (AppLockUtils
                                .isCallActive(telephonyManager)
                                || !AppLockUtils
                                .getForegroundPackage(getApplicationContext())
                                .equals(getPackageName())) {

                            finish();
                        }
                        if (!AppLockUtils
                                .isScreenOn(powerManager)) {
                            finish();

                            // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing
                            // CalculatorActivity in the task, so the user returns to the
                            // calculator screen and not to the vault.
                            Intent calculatorIntent = new Intent(
                                    getApplicationContext(),
                                    CalculatorActivity.class);
                            calculatorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(calculatorIntent);
                        }
                    } catch (
                            Exception e

                            )

                    {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        // The banner exists only when ads are enabled, so the null check covers the ad-free case.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * The steps run in an order the later ones depend on. Preferences load before the style and
     * sort flags are used, `instance` is set before the delayed hint uses it, and the vault folder
     * is created before reloadFiles lists it. The face-down sensor is registered last and only
     * when its preference is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays awake while the vault is open. onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        applyStatusBarColor(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isGrid = prefs.getBoolean("isGrid", false);
        isNewFirst = prefs.getBoolean("isNewFirst", false);
        // With no saved choices, the vault shows a list, oldest first, with folders above files.
        foldersFirst = prefs.getBoolean("foldersFirst", true);
        prefsEditor = prefs.edit();
        instance = this;
        adLayout = findViewById(R.id.rl_ad);

        // "hideAd" defaults to true, so the banner loads only when the preference is explicitly
        // false. The ad container becomes visible only once an ad has actually loaded.
        if (!prefs.getBoolean("hideAd", true)) {
            adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    adLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

            });
        }
        nightModeView = findViewById(R.id.viewNightMode);
        AppLockUtils.applyNightMode(nightModeView);
        emptyText = findViewById(R.id.textView2);
        emptyText.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
        ((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);

        // onDestroy adds one to "appUse" each time, so the hint shows on first use while
        // "showHinttNew" is still true, and again when exactly ten earlier sessions have ended,
        // unless "forgetHintNew" is set.
        appUseCount = prefs.getInt("appUse", 0);
        if (prefs.getBoolean("showHinttNew", true)
                || (!prefs.getBoolean("forgetHintNew", false) && appUseCount == 10)) {
            // Posted one second later on the main thread, after the layout is up, so the dialog
            // opens over a drawn screen.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogHelper.showHint(instance, prefsEditor);

                }
            }, 1000);
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Resetting the adapter's static cache flag makes the next adapter build its item views
        // fresh for this screen.
        FileListAdapter.holdersCached = false;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Kept in static fields so other classes can size views without measuring the display
        // themselves.
        AppConfig.screenHeight = metrics.heightPixels;
        AppConfig.screenWidth = metrics.widthPixels;

        headerLayout = findViewById(R.id.header);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
        addButtonLayout = findViewById(R.id.rl_addBtn);
        editHeaderLayout = findViewById(R.id.header_edit);
        // Only a missing path is replaced. Because currentPath is static, an activity that is
        // recreated reopens the folder the user was last in and not the root.
        if (AppConfig.currentPath == null) {
            AppConfig.currentPath = getFilesDir() + "/" + lockFolderName;

        }
        // mkdirs gives scanFolder an existing directory, so listFiles returns an array on the
        // first run.
        final File folder = new File(AppConfig.currentPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        gridStyleButton = findViewById(R.id.grid_style);
        gridStyleButton.setOnClickListener(this);
        listStyleButton = findViewById(R.id.list_style);
        listStyleButton.setOnClickListener(this);

        findViewById(R.id.rlCalc).setOnClickListener(this);
        findViewById(R.id.rlSetting).setOnClickListener(this);
        findViewById(R.id.rlSort).setOnClickListener(this);
        findViewById(R.id.rlCancel).setOnClickListener(this);
        findViewById(R.id.rlRestore).setOnClickListener(this);
        findViewById(R.id.rlMove).setOnClickListener(this);
        findViewById(R.id.rlDelete).setOnClickListener(this);
        findViewById(R.id.rlInfo).setOnClickListener(this);
        applockButton = findViewById(R.id.btn_applock);
        applockButton.setOnClickListener(this);
        listView = findViewById(R.id.listView1);
        listView.setOnItemClickListener(this);
        gridView = findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // Only the button for the style not in use is visible. Tapping it switches to the other
        // style.
        if (isGrid) {

            listStyleButton.setVisibility(View.VISIBLE);
            gridStyleButton.setVisibility(View.GONE);
        } else {

            gridStyleButton.setVisibility(View.VISIBLE);
            listStyleButton.setVisibility(View.GONE);
        }
        reloadFiles();

        // When "isNew" is set, AppIntruderActivity opens on top of the vault at once.
        if (prefs.getBoolean("isNew", false)) {
            startActivity(new Intent(getApplicationContext(), AppIntruderActivity.class));
        }
        try {
            // getSensorList(...).get(0) throws when the device has no accelerometer. The catch
            // then leaves the feature off without a registered listener.
            if (prefs.getBoolean("faceDown", false)) {
                faceDownAction = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager
                        .getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(faceDownListener, sensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Each case reacts to one of the buttons registered in onCreate. Ids that are not listed are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCalc:
                // The vault finishes before the calculator starts, so back from the calculator
                // does not return here. The shrink and grow pair animates the switch.
                finish();
                startActivity(new Intent(instance, CalculatorActivity.class));
                overridePendingTransition(R.anim.shrink_to_middle,
                        R.anim.grow_from_middle);

                break;
            case R.id.rlInfo:
                DialogHelper.showEditInfo(this, prefsEditor);
                break;
            case R.id.rlSort:
                showSortPopup();
                break;
            // The static itemLayout must be set before the adapter is built, because the new
            // adapter inflates its rows from it. Grid and list then swap visibility over the same
            // fileItems.
            case R.id.grid_style:
                isGrid = true;
                prefsEditor.putBoolean("isGrid", isGrid);
                prefsEditor.commit();
                FileListAdapter.itemLayout = R.layout.raw_item_grid;
                FileListAdapter.holdersCached = false;

                listStyleButton.setVisibility(View.VISIBLE);
                gridStyleButton.setVisibility(View.GONE);
                adapter = new FileListAdapter(this, fileItems, false);
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case R.id.list_style:
                isGrid = false;
                prefsEditor.putBoolean("isGrid", isGrid);
                prefsEditor.commit();
                FileListAdapter.itemLayout = R.layout.raw_item_list;
                FileListAdapter.holdersCached = false;

                listStyleButton.setVisibility(View.GONE);
                gridStyleButton.setVisibility(View.VISIBLE);
                adapter = new FileListAdapter(this, fileItems, false);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                break;
            case R.id.rlSetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
                break;
            case R.id.rlCancel:
                exitEditMode();
                break;
            // A restore destination is chosen first. The default entry is the app-name folder on
            // primary external storage. A second entry appears only when a second app-specific
            // external directory exists, since index 0 of getExternalFilesDirs is the primary
            // volume. Picking an entry sets AppConfig.restorePath and runs UnhideTask on the
            // selected items. The mapping in UnhideTask depends on that path.
            case R.id.rlRestore:

                if (AppConfig.restorePath == null) {
                    AppConfig.restorePath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.app_name);
                }
                final ArrayList<String> dirNames = new ArrayList<>();
                final ArrayList<String> dirPaths = new ArrayList<>();
                dirNames.add("Calculator folder (internal memory)");
                dirPaths.add(AppConfig.restorePath);

                File[] possibleDestinations = ContextCompat.getExternalFilesDirs(getApplicationContext(),
                        "Calculator");
                if (possibleDestinations != null && possibleDestinations.length > 1) {
                    // Removes the app-specific part before the "Calculator" folder. Example:
                    // "/mnt/sd/Android/data/<package>/files/Calculator" becomes "/mnt/sd/Calculator".
                    // The entry is offered only if the package name is gone afterwards, meaning the
                    // suffix was found.
                    String path = new File(possibleDestinations[1], "")
                            .getAbsolutePath()
                            .replace(
                                    "/Android/data/" + getPackageName()
                                            + "/files", "");
                    if (!path.contains(getPackageName())) {
                        dirNames.add("Calculator folder (external sdcard)");
                        dirPaths.add(path);
                    }
                }

                final Dialog dialogRestore = new Dialog(MainActivity.this,
                        R.style.CustomDialogTheme);
                View viewRestore = getLayoutInflater().inflate(
                        R.layout.dialog_restore_chooser, null);
                ((TextView) viewRestore.findViewById(R.id.textView1))
                        .setTypeface(AppLockUtils.typeface);
                ListView lv = viewRestore.findViewById(R.id.lvDirs);
                lv.setAdapter(new DirListAdapter(dirNames, dirPaths, getApplicationContext()));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int pos, long id) {
                        dialogRestore.dismiss();
                        // The chosen path is stored before the selection is checked, so even an
                        // empty selection changes restorePath until the next task resets it.
                        AppConfig.restorePath = dirPaths.get(pos);
                        ArrayList<FileItem> targets = adapter
                                .getSelectedItems();
                        if (targets.size() < 1) {
                            ToastHelper.showToast(MainActivity.this, "No items selected to restore");
                        } else {
                            if (AppConfig.restorePath == null) {
                                AppConfig.restorePath = Environment.getExternalStorageDirectory()
                                        + "/" + getResources().getString(R.string.app_name);
                            }
                            // Creating the destination first lets renameTo and the copy in
                            // UnhideTask write into an existing parent folder.
                            File folder = new File(AppConfig.restorePath);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            new UnhideTask(targets).execute();
                        }
                    }
                });
                dialogRestore.setContentView(viewRestore);
                dialogRestore.show();

                break;
            case R.id.rlMove:
                // Request code 9510 brings the result back to onActivityResult, which leaves edit
                // mode and rescans after a successful move.
                ArrayList<String> sourcePaths = adapter.getSelectedPaths();
                if (sourcePaths.size() > 0) {
                    Intent moveFileintent = new Intent(getApplicationContext(), MoveFileActivity.class);
                    moveFileintent.putExtra("filePaths", sourcePaths);
                    startActivityForResult(moveFileintent, 9510);

                } else {
                    showToastDelayed("Select atleast one item");
                }
                break;
            // Nothing is deleted until the confirm button is pressed. The selection is read at
            // that moment, and an empty one only shows a toast.
            case R.id.rlDelete:
                final Dialog dialog = new Dialog(MainActivity.this,
                        R.style.CustomDialogTheme);
                View view = getLayoutInflater().inflate(R.layout.delete_dialog,
                        null);
                ((TextView) view.findViewById(R.id.textView1))
                        .setTypeface(AppLockUtils.typeface);
                ((TextView) view.findViewById(R.id.tv_dialogText))
                        .setTypeface(AppLockUtils.typeface);
                dialog.setContentView(view);
                View okBtn = view.findViewById(R.id.rlConfirm);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ArrayList<FileItem> targets = adapter
                                .getSelectedItems();
                        dialog.dismiss();
                        if (targets.size() < 1) {
                            ToastHelper.showToast(MainActivity.this, "No items selected to delete");
                        } else {
                            new DeleteAllTask(targets).execute();
                        }
                    }
                });
                view.findViewById(R.id.rlCancel).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                dialog.show();

                break;
            case R.id.add_btn:
                // Request code 98794 marks an import. A successful result runs the hint and rating
                // logic and then rescans.
                startActivityForResult(new Intent(getApplicationContext(), ImportActivity.class), 98794);
                break;
            case R.id.btn_applock:
                startActivity(new Intent(instance, ListApplicationActivity.class));
                break;
        }
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it. The pressed item
     * becomes the first selected one.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        enterEditMode(position);
        return true;
    }

    /**
     * Files open in a viewer chosen by fileType. Since scanFolder marks any unknown extension as
     * IMAGE_TYPE, such files go to the image viewer. Entering a folder empties the shared list,
     * points currentPath at the folder and rescans with the enter animation. Any exception, such
     * as a stale position, is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            FileItem item = fileItems.get(position);
            // A plain file opens in a viewer. The else branch enters a folder.
            if (item.isFile) {
                selectedIndex = position;
                int type = item.fileType;
                if (type == AppConfig.TEXT_TYPE) {
                    Intent intent = new Intent(getApplicationContext(), ViewNoteActivity.class);
                    intent.putExtra("filePath", item.path);
                    // Request code 423 makes onActivityResult rescan the folder when the note
                    // viewer returns RESULT_OK.
                    startActivityForResult(intent, 423);
                } else if (type == AppConfig.IMAGE_TYPE) {
                    Intent intent = new Intent(getApplicationContext(), ViewImageActivity.class);
                    // The image viewer receives only the item's name, not its full path.
                    intent.putExtra("name", item.name);
                    startActivity(intent);
                    // onResume sets interstitialAd to null when ads are hidden, so the ad can only
                    // show while ads are enabled and one has finished loading.
                    if (interstitialAd != null)
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                } else if (type == AppConfig.VIDEO_TYPE) {
                    Intent videoIntent = new Intent(getApplicationContext(), VideoViewNEWActivity.class);
                    videoIntent.putExtra("videoPath", item.path);
                    startActivity(videoIntent);
                    if (interstitialAd != null)
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                }
            } else {
                FileListAdapter.holdersCached = false;
                fileItems.clear();
                AppConfig.currentPath = item.path;
                goingUp = false;
                animateNavigation = true;
                reloadFiles();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Back first leaves edit mode. At the vault root it starts the two-press exit. Elsewhere it
     * moves currentPath to the parent folder and rescans once the exit animation ends. With
     * nothing on screen there is nothing to animate, so the rescan starts at once.
     */
    @Override
    public void onBackPressed() {
        if (inEditMode) {
            exitEditMode();
        } else {
            File currentFolder = new File(AppConfig.currentPath);
            // The folder name is compared trimmed and ignoring case, so a folder named
            // "Locker1762" also counts as the root.
            if (currentFolder.getName().trim()
                    .equalsIgnoreCase(lockFolderName)) {
                handleBackExit();
            } else {
                AppConfig.currentPath = currentFolder.getParent();
                animateNavigation = false;
                goingUp = true;
                final Animation exitAnimation = AnimationUtils.loadAnimation(
                        instance, R.anim.exit);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        reloadFiles();

                    }
                });
                if (fileItems.size() > 0) {
                    if (isGrid) {
                        gridView.startAnimation(exitAnimation);
                    } else {
                        listView.startAnimation(exitAnimation);
                    }
                } else {
                    reloadFiles();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // Only RESULT_OK results cause work. A cancelled import, move or note leaves the list as
        // it is.
        if (resultCode == RESULT_OK) {
            if (reqCode == 98794) {
                // The edit-info dialog follows each import while "addCount" is below 2. It is
                // shown two seconds later so the toast and rescan come first.
                if (prefs.getInt("addCount", 0) < 2) {
                    showEditInfoDelayed();
                }
                // The rating dialog appears when the stored count is 5 or 8 before this import and
                // "neverRate" is false. For example, the import after five earlier successful
                // imports sees 5, shows the dialog and stores 6. Both checks read the same
                // preference value.
                int rateCount = prefs.getInt("rateCount", 0);
                boolean isRated = prefs.getBoolean("neverRate", false);
                if ((rateCount == 5 || prefs.getInt("rateCount", 0) == 8) && !isRated) {
                    DialogHelper.showRateDialog(instance, prefs);
                }
                prefsEditor.putInt("rateCount", ++rateCount);
                prefsEditor.commit();
                // The old entries are cleared so the screen does not show stale items while the
                // rescan runs.
                fileItems.clear();
                allItems.clear();
                showToastDelayed("File Added");
                reloadFiles();
            } else if (reqCode == 9510) {
                exitEditMode();
                fileItems.clear();
                allItems.clear();
                showToastDelayed("File(s) Moved");
                reloadFiles();
            } else if (reqCode == 423) {
                fileItems.clear();
                allItems.clear();
                reloadFiles();
            }
        }
    }

    /**
     * Empties a folder depth first. Each subfolder is emptied before its own delete, because
     * File.delete fails on a non-empty directory. The folder passed in is left in place, and
     * callers delete it themselves afterwards. Callers pass only paths that are directories.
     */
    private void deleteContents(File target) {
        for (File child : target.listFiles()) {
            if (child.isDirectory()) {
                deleteContents(child);
                child.delete();
            } else {
                child.delete();
            }
        }
    }

    /**
     * The toast appears one second later on the main thread. This lets results that come back from
     * another activity show after this screen is visible again.
     */
    public void showToastDelayed(final String text) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT)
                        .show();
            }
        }, 1000);
    }

    /**
     * Only shows the "add files" text when the adapter is empty. It never hides that text.
     */
    private void updateEmptyView() {
        if (adapter.getCount() < 1) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.add_files_string));
        }
    }

    /**
     * The first press at the root only arms a two-second window and shows a hint. A second press
     * inside that window opens the calculator, shows a loaded interstitial if there is one, and
     * finishes through the default back handling.
     */
    private void handleBackExit() {
        if (backPressedOnce) {
            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
            if (interstitialAd != null)
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(MainActivity.this, "back twice to exit",
                    Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Removes the item from the shared list and refreshes the adapter. The toast is delayed like
     * the others.
     */
    public void onFileExported(FileItem item) {
        fileItems.remove(item);
        adapter.notifyDataSetChanged();
        showToastDelayed("File Exported");
    }

    public void onFileDeleted(FileItem item) {
        fileItems.remove(item);
        adapter.notifyDataSetChanged();
        showToastDelayed("File Deleted");
    }

    /**
     * The position indexes the shared fileItems list as shown by the current adapter.
     */
    public void deleteItemAt(int position) {
        new DeleteSingleTask(fileItems.get(position)).execute();
    }

    public void restoreItemAt(int position) {
        new RestoreTask(fileItems.get(position)).execute();
    }

    /**
     * Restores one item. The file, or every file in the folder, is moved from under
     * AppConfig.currentPath to the same relative place under AppConfig.restorePath. A horizontal
     * progress dialog shows the copy percentage.
     */
    class RestoreTask extends AsyncTask<Void, String, File> {
        FileItem item;
        ProgressDialog progressDialog;
        int count;
        String mimeType;

        /**
         * countFiles runs on the calling thread when the task is built, before execute.
         */
        public RestoreTask(FileItem item) {
            this.item = item;
            countFiles(new File(item.path));
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(MainActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(MainActivity.this);
            }
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Restoring ...");
            progressDialog
                    .setMessage("please do not press home button or Lock the screen.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Counts every entry, files and folders alike, at every depth. For example, a folder with
         * two files and one subfolder holding one file gives 4.
         */
        private void countFiles(File folder) {
            File[] files = folder.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    count++;
                    File theFile = files[i];
                    if (theFile.isDirectory()) {
                        countFiles(theFile);
                    }
                }
        }

        /**
         * A plain file is moved directly. A folder is moved file by file and then deleted, which
         * works only once it is empty. An empty folder is just deleted. The returned File is the
         * source path.
         */
        @Override
        protected File doInBackground(Void... params) {
            File target = new File(item.path);
            if (!target.isDirectory()) {
                restoreFile(target);
            } else {
                if (target.list().length > 0) {
                    restoreDirectory(target);
                    target.delete();
                } else {
                    target.delete();
                }
            }
            return target;
        }

        /**
         * Each subfolder is emptied by recursion and then deleted, so the emptied folder tree
         * disappears from the vault bottom up.
         */
        private void restoreDirectory(File folder) {
            for (File child : folder.listFiles()) {
                if (child.isDirectory()) {
                    restoreDirectory(child);
                    child.delete();
                } else {
                    restoreFile(child);
                }
            }
        }

        /**
         * The destination is found by replacing the vault path with the restore path inside the
         * absolute path. For example, with currentPath "/v/locker1762/Trip" and restorePath
         * "/sdcard/Restore", "/v/locker1762/Trip/a.jpg" becomes "/sdcard/Restore/a.jpg". renameTo
         * is tried first. If it fails, for example across file systems, the bytes are copied and
         * the source deleted. If copying throws, FileUtils.moveFile is the last attempt before a
         * failure toast.
         */
        private void restoreFile(File target) {
            String filePath = target.getAbsolutePath();
            String name = target.getName().toLowerCase();
            String ext = name.substring(name.lastIndexOf(".") + 1, name.length());
            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
                    || ext.equals("gif")) {

                mimeType = "image/*";
            } else if (ext.equals("mp4") || ext.equals("3gp")
                    || ext.equals("avi") || ext.equals("mkv")
                    || ext.equals("wmv")) {
                mimeType = "video/*";

            } else if (ext.equals("txt")) {
                mimeType = "";
            }

            String newPath = filePath.replace(AppConfig.currentPath,
                    AppConfig.restorePath);
            File targetFile = new File(newPath);
            File parent = targetFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The streaming copy runs only when the rename fails.
            if (!target.renameTo(targetFile)) {
                try (InputStream fis = new FileInputStream(target);
                     OutputStream fos = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    long copied = 0;
                    int count;
                    int size = fis.available();
                    while ((count = fis.read(buffer)) != -1) {
                        copied += count;
                        // Percent of the size estimated by available(). Example: 512 KB copied of
                        // 1024 KB gives 50. An empty file makes `size` zero, so the division throws
                        // and the catch path moves the file instead.
                        publishProgress(String.valueOf((int) ((copied * 100) / size)));
                        fos.write(buffer, 0, count);

                    }

                    fos.flush();
                    fos.close();
                    fis.close();
                    if (!target.delete()) {
                        FileUtils.forceDelete(target);
                    }
                    if (mimeType.length() > 2)
                        AppLockUtils.scanMediaFile(getApplicationContext(), targetFile,
                                mimeType);
                } catch (Exception e) {
                    try {
                        FileUtils.moveFile(target, targetFile);
                        if (mimeType.length() > 2)
                            AppLockUtils.scanMediaFile(getApplicationContext(), targetFile,
                                    mimeType);
                    } catch (IOException e1) {
                        // Toasts must be shown on the main thread, and doInBackground runs off it.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Exception,File Export failed..",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each value is the whole-number percentage string produced in restoreFile.
            progressDialog.setProgress(Integer.parseInt(values[0]));
            super.onProgressUpdate(values);
        }

        /**
         * The restore path goes back to the default folder, so the next restore starts from there
         * unless a folder is chosen again. The item is then removed from the shared list and the
         * view refreshed.
         */
        @Override
        protected void onPostExecute(File target) {
            try {
                AppConfig.restorePath = Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.app_name);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
            }
            fileItems.remove(item);
            adapter.notifyDataSetChanged();
            updateEmptyView();
            AppLockUtils.scanMediaFile(getApplicationContext(), target, mimeType);
            Toast.makeText(MainActivity.this, "File restored", Toast.LENGTH_SHORT)
                    .show();
            super.onPostExecute(target);
        }
    }

    /**
     * Deletes all selected items. The progress bar counts whole items, not bytes. For example,
     * with three items it moves through 1/3, 2/3 and 3/3.
     */
    class DeleteAllTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<FileItem> items;
        ProgressDialog progressDialog;

        public DeleteAllTask(ArrayList<FileItem> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("It takes a while, depending on file size");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // The maximum is the item count, which matches the one-per-item values that
            // doInBackground publishes.
            progressDialog.setMax(items.size());
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int current = 0;
            for (FileItem item : items) {
                File target = new File(item.path);
                if (target.isDirectory()) {
                    deleteContents(target);
                    target.delete();
                } else {

                    target.delete();

                }
                current++;
                publishProgress(current);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
            }
            // Leaving edit mode after the removal also clears the adapter's selection of the
            // now-deleted items.
            fileItems.removeAll(items);
            exitEditMode();
            adapter.notifyDataSetChanged();
            updateEmptyView();
            super.onPostExecute(result);
        }

    }

    /**
     * Deletes one item, the one deleteItemAt picked, behind a progress dialog that cannot be
     * cancelled. It publishes no progress.
     */
    public class DeleteSingleTask extends AsyncTask<Void, Void, Void> {
        FileItem item;
        ProgressDialog progressDialog;

        public DeleteSingleTask(FileItem item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("It takes a while, depending on file size");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            File target = new File(item.path);
            if (target.isDirectory()) {
                deleteContents(target);
                target.delete();
            } else {
                target.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
            }
            fileItems.remove(item);
            adapter.notifyDataSetChanged();
            updateEmptyView();
            super.onPostExecute(result);
        }
    }

    /**
     * Moves the selected items out of the vault to AppConfig.restorePath. It shows "current/total"
     * for items and a per-file percentage bar. A folder is moved file by file and then deleted.
     */
    class UnhideTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<FileItem> items;
        ProgressDialog progressDialog;
        TextView countText;
        NumberProgressBar progressBar;
        /**
         * Holds the last percentage drawn. Setting it to -1 before each file lets that file's bar
         * start again from 0.
         */
        int lastProgress = -1;
        String mimeType;
        /**
         * current starts at 1, so the first item shows as "1/total". For example, three selected
         * items display "1/3" first.
         */
        int current = 1, total;

        public UnhideTask(ArrayList<FileItem> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            View v = getLayoutInflater().inflate(R.layout.progress_dialog, null);
            // The dialog is shown before its content is replaced. show runs the dialog's own
            // setup, and the custom layout set afterwards then takes the place of the built-in
            // one.
            progressDialog.show();
            progressDialog.setContentView(v);
            progressDialog.setCancelable(false);

            progressBar = v.findViewById(R.id.progressBar1);

            TextView tv = v.findViewById(R.id.textView2);
            ((TextView) v.findViewById(R.id.tvTitle)).setText("Unhiding..");
            countText = v.findViewById(R.id.tvCount);
            total = items.size();
            countText.setText("" + current + "/" + total);
            countText.setTypeface(AppLockUtils.typeface);
            tv.setTypeface(AppLockUtils.typeface);
            tv.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                    R.anim.textslidedown));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (FileItem item : items) {
                final File target = new File(item.path);

                // The text view must be changed on the main thread, while this loop runs in the
                // background.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (target.isDirectory()) {
                            countText.setText(current + "/" + total
                                    + "\n(directory)");
                        } else {
                            countText.setText(current + "/" + total);
                        }
                    }
                });
                if (!target.isDirectory()) {
                    moveFile(target);
                } else {
                    if (target.list().length > 0) {
                        unhideDirectory(target);
                        target.delete();
                    } else {
                        target.delete();
                    }
                }
                // Resetting to -1 and publishing 0 clears the bar before the next top-level item
                // begins.
                lastProgress = -1;
                publishProgress(0);
                current++;
            }
            return null;
        }

        /**
         * Works like RestoreTask.restoreFile. Every extension that is not an image or a video sets
         * mimeType to "", so it is never scanned as media.
         */
        private void moveFile(File target) {
            String filePath = target.getAbsolutePath();
            String name = target.getName().toLowerCase();
            String ext = name.substring(name.lastIndexOf(".") + 1, name.length());
            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
                    || ext.equals("gif")) {
                mimeType = "image/*";
            } else if (ext.equals("mp4") || ext.equals("3gp")
                    || ext.equals("avi") || ext.equals("mkv")
                    || ext.equals("wmv")) {
                mimeType = "video/*";
            } else if (ext.equals("txt")) {
                mimeType = "";
            } else {
                mimeType = "";
            }

            // The destination keeps the path below the vault folder. For example,
            // "/v/locker1762/Trip/a.jpg" with currentPath "/v/locker1762" and restorePath
            // "/sdcard/Restore" becomes "/sdcard/Restore/Trip/a.jpg".
            String newPath = filePath.replace(AppConfig.currentPath,
                    AppConfig.restorePath);
            File targetFile = new File(newPath);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }

            if (!target.renameTo(targetFile)) {
                try (InputStream fis = new FileInputStream(target);
                     OutputStream fos = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    long copied = 0;
                    int count;
                    int size = fis.available();
                    while ((count = fis.read(buffer)) != -1) {
                        copied += count;
                        // The value is a whole-number percentage of the size that available()
                        // reported at the start, as in RestoreTask.
                        publishProgress((int) ((copied * 100) / size));
                        fos.write(buffer, 0, count);

                    }

                    fos.flush();
                    fos.close();
                    fis.close();
                    if (!target.delete()) {
                        FileUtils.forceDelete(target);
                    }
                    if (mimeType.length() > 2)
                        AppLockUtils.scanMediaFile(getApplicationContext(), targetFile,
                                mimeType);
                } catch (Exception e) {
                    try {
                        FileUtils.moveFile(target, targetFile);
                        if (mimeType.length() > 2)
                            AppLockUtils.scanMediaFile(getApplicationContext(), targetFile,
                                    mimeType);
                    } catch (IOException e1) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "Exception,File Export Failed..",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }

        /**
         * The bar only moves forward. For example, with lastProgress at 40 an update of 35 is
         * dropped, and after a reset to -1 an update of 0 is drawn because 0 - (-1) is 1.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            if (progress - lastProgress > 0) {
                progressBar.setProgress(values[0]);
                lastProgress = progress;
            }
            super.onProgressUpdate(values);
        }

        /**
         * The restore path goes back to the default, and the moved items leave the list.
         * onBackPressed then leaves edit mode if it is still on. Otherwise it moves up a folder or
         * arms the double-back exit.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                AppConfig.restorePath = Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.app_name);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            } catch (Exception e) {
            }
            fileItems.removeAll(items);
            adapter.notifyDataSetChanged();
            updateEmptyView();
            onBackPressed();
            Toast.makeText(MainActivity.this, "Files are restored",
                    Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

        /**
         * Works depth first like restoreDirectory. Each file gets a fresh progress bar before it
         * is moved.
         */
        private void unhideDirectory(File folder) {
            for (File child : folder.listFiles()) {
                if (child.isDirectory()) {
                    unhideDirectory(child);
                    child.delete();
                } else {
                    lastProgress = -1;
                    publishProgress(0);
                    moveFile(child);

                }
            }
        }
    }

    /**
     * Waits two seconds so the "File Added" toast and the rescan happen before the dialog opens.
     */
    void showEditInfoDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DialogHelper.showEditInfo(MainActivity.this, prefsEditor);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Counts finished sessions for the hint shown on the tenth. commit writes the count before
        // the activity is gone.
        if (prefsEditor != null) {
            prefsEditor.putInt("appUse", appUseCount + 1);
            prefsEditor.commit();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Night mode is applied again so a change made in settings shows on return. The ad state is
     * refreshed, with a new interstitial loaded on every resume while ads are on. The face-down
     * listener that onStop removed is registered again.
     */
    @Override
    protected void onResume() {

        if (nightModeView != null) {
            AppLockUtils.applyNightMode(nightModeView);
        }
        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
        }
        if (!prefs.getBoolean("hideAd", true)) {
            if (adView != null)
                adView.resume();
            interstitialAd = new FullScreenAd(getApplicationContext());
            interstitialAd.setAdUnitId(getResources().getString(
                    R.string.intertitial_setting_sound_vibrate));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            // With ads hidden, the interstitial is set to null, which turns off every later
            // interstitialAd.show call on this screen.
            if (adLayout != null) {
                interstitialAd = null;
                adLayout.setVisibility(View.GONE);
            }
        }
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(faceDownListener, sensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }
        super.onResume();
    }

    /**
     * Loads the current folder without blocking the main thread. onPreExecute shows a loading text
     * and repairs a missing or too-short path. doInBackground scans into a new fileItems list.
     * onPostExecute builds a new adapter for the current style and hides or shows the empty text.
     */
    private void reloadFiles() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Loading data...");
                emptyText.setTypeface(AppLockUtils.typeface);
                // A path shorter than five characters is treated like a missing one and reset to
                // the vault root.
                if (AppConfig.currentPath == null
                        || AppConfig.currentPath.length() < 5) {
                    AppConfig.currentPath = getFilesDir() + "/" + lockFolderName;

                }
                // The app-lock button is offered only at the vault root and is hidden in every
                // subfolder.
                if (new File(AppConfig.currentPath).getName()
                        .equals(lockFolderName)) {
                    applockButton.setVisibility(View.VISIBLE);
                } else {
                    applockButton.setVisibility(View.GONE);
                }
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Assigning a new list here means adapters built before this point still hold the
                // old list. onPostExecute builds a new one.
                fileItems = scanFolder(AppConfig.currentPath);
                allItems.clear();
                for (FileItem item : fileItems) {
                    allItems.add(item);
                }

                return null;
            }

            // Folders and plain files are collected in two passes over the same listFiles result.
            // Old-first keeps that result's order and new-first reverses each part. The two parts
            // are then joined with folders first or last.
            private ArrayList<FileItem> scanFolder(String path) {
                ArrayList<FileItem> files = new ArrayList<>();
                ArrayList<FileItem> folders = new ArrayList<>();
                File target = new File(path);
                File[] children = target.listFiles();
                for (File file : children) {
                    if (file.isDirectory()) {
                        // The display name is the text after the last slash. For example,
                        // "/v/locker1762/Trip" shows as "Trip".
                        String childPath = file.getAbsolutePath();
                        // The second argument, isFile, is false for folders. onItemClick and
                        // the sort listener depend on it.
                        folders.add(new FileItem(childPath, false, childPath
                                .substring(childPath.lastIndexOf("/") + 1,
                                        childPath.length()), false,
                                AppConfig.FOLDER_TYPE));
                    }
                }
                if (isNewFirst) {
                    if (!folders.isEmpty()) {
                        Collections.reverse(folders);
                    }
                }
                ArrayList<FileItem> plainFiles = new ArrayList<>();
                for (File file : children) {
                    if (!file.isDirectory()) {
                        String childPath = file.getAbsolutePath();
                        String name = file.getName();
                        int type = AppConfig.IMAGE_TYPE;
                        boolean hasThumb = false;
                        // Matching looks at the name's text after its last dot, in any case, as
                        // the restore does. Example: "clip.mp4.txt" is typed as text. A file
                        // matching none stays IMAGE_TYPE with no thumbnail.
                        String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
                                || ext.equals("gif")) {
                            type = AppConfig.IMAGE_TYPE;
                            hasThumb = true;
                        } else if (ext.equals("mp4") || ext.equals("3gp")
                                || ext.equals("avi") || ext.equals("wmv")
                                || ext.equals("mkv")) {
                            type = AppConfig.VIDEO_TYPE;
                            hasThumb = true;

                        } else if (ext.equals("txt")) {
                            type = AppConfig.TEXT_TYPE;
                        }

                        // The second argument marks this entry as a file, which is how onItemClick
                        // decides to open it and not to enter it.
                        plainFiles.add(new FileItem(childPath, true, name,
                                hasThumb, type));
                    }
                }
                // Reversed separately from the folders, so the folders-before-files choice is
                // never mixed up with the order inside each part.
                if (isNewFirst) {
                    if (!plainFiles.isEmpty()) {
                        Collections.reverse(plainFiles);
                    }

                }
                if (foldersFirst) {
                    files.addAll(folders);
                    files.addAll(plainFiles);
                } else {
                    files.addAll(plainFiles);
                    files.addAll(folders);
                }
                return files;
            }

            // A new adapter is built on every reload. The click and long-click listeners are set
            // again on the visible view, so after a reload the list view reacts to long presses
            // too.
            @Override
            protected void onPostExecute(Void result) {
                if (isGrid) {
                    FileListAdapter.itemLayout = R.layout.raw_item_grid;
                    adapter = new FileListAdapter(MainActivity.this, fileItems,
                            false);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(MainActivity.this);
                    gridView.setOnItemLongClickListener(MainActivity.this);
                    if (animateNavigation)
                        gridView.startAnimation(AnimationUtils.loadAnimation(
                                instance, R.anim.activitychange));
                } else {
                    FileListAdapter.itemLayout = R.layout.raw_item_list;
                    adapter = new FileListAdapter(MainActivity.this, fileItems,
                            false);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(MainActivity.this);
                    listView.setOnItemLongClickListener(MainActivity.this);

                    if (animateNavigation)
                        listView.startAnimation(AnimationUtils
                                .loadAnimation(instance, R.anim.activitychange));
                }
                // The empty text hides only when the scan found at least one entry.
                if (fileItems.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.add_files_string));
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Switches to selection mode. The status bar turns to the selected color on Lollipop and
     * later, and the normal header slides away while the edit header slides in. The normal header
     * and the add button area are hidden only when the animation ends, so they stay visible while
     * it plays. A negative position enters the mode with nothing selected.
     */
    private void enterEditMode(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.toolbar_color_selected_dark));
        }
        editHeaderLayout.setVisibility(View.VISIBLE);
        addButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.btn_scaledown_and_go));
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.btn_scaledown_and_go);
        // The app-lock button animates only where it is visible, which is at the vault root.
        if (applockButton.getVisibility() == View.VISIBLE) {
            applockButton.startAnimation(anim);
        }
        Animation goAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.header_animation);
        goAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerLayout.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);

            }
        });
        headerLayout.startAnimation(goAnim);
        editHeaderLayout.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.header_edit_animation));
        adapter.setSelectionVisibility(View.VISIBLE);
        if (position >= 0) {
            adapter.selectItem(position);
        }
        // inEditMode becomes true only after the adapter shows its selection boxes, and
        // onBackPressed uses that flag to leave this mode.
        adapter.notifyDataSetChanged();
        inEditMode = true;
    }

    /**
     * Undoes enterEditMode. The selection is cleared so a later restore, move or delete starts
     * empty. The normal header and add button come back at once, while the edit header is hidden
     * when its exit animation ends.
     */
    private void exitEditMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        inEditMode = false;
        adapter.setSelectionVisibility(View.GONE);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        addButtonLayout.setVisibility(View.VISIBLE);
        addButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.btn_scaleup_and_come));
        if (applockButton.getVisibility() == View.VISIBLE) {
            applockButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.btn_scaleup_and_come));
        }
        Animation comeAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rev_header_animation);
        comeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editHeaderLayout.setVisibility(View.GONE);

            }
        });
        editHeaderLayout.startAnimation(comeAnim);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rev_header_edit_animation));
    }

    /**
     * Puts a folder-type entry for the given path at the top of the shared list, so tapping it
     * enters that path like any other folder.
     */
    public void addIntruderSelfie(String path) {
        fileItems.add(0, new FileItem(path, false, "IntruderSelfie", false, AppConfig.FOLDER_TYPE));
        adapter.notifyDataSetChanged();
    }

    /**
     * A new popup is built on each open and kept in sortPopup so the listener can dismiss it. The
     * radio buttons are checked before the listener is attached, so these preset checks do not
     * start a re-sort. The background drawable together with setOutsideTouchable lets a tap
     * outside close the popup. The popup is 150 dp wide and placed 50 dp up from the sort button.
     */
    private void showSortPopup() {
        sortPopup = new PopupWindow(MainActivity.this);
        View popupView = getLayoutInflater().inflate(R.layout.sort_popup, null);
        RadioButton newRadio, oldRadio, foldersRadio, filesRadio;
        newRadio = popupView.findViewById(R.id.radioNew);
        oldRadio = popupView.findViewById(R.id.radioOld);
        foldersRadio = popupView
                .findViewById(R.id.radioFolders);
        filesRadio = popupView.findViewById(R.id.radioFiles);
        if (isNewFirst) {
            newRadio.setChecked(true);
        } else {
            oldRadio.setChecked(true);
        }
        if (foldersFirst) {
            foldersRadio.setChecked(true);
        } else {
            filesRadio.setChecked(true);
        }
        RadioGroup radioGroupType = popupView
                .findViewById(R.id.radioGroup2);
        RadioGroup radioGroupOrder = popupView
                .findViewById(R.id.radioGroup1);
        radioGroupOrder.setOnCheckedChangeListener(sortChangeListener);
        radioGroupType.setOnCheckedChangeListener(sortChangeListener);
        sortPopup.setContentView(popupView);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setWidth((int) AppLockUtils.dpToPx(150.0F, MainActivity.this));
        sortPopup.showAsDropDown(findViewById(R.id.rlSort), 10,
                -((int) AppLockUtils.dpToPx(50.0F, MainActivity.this)));
    }

}
