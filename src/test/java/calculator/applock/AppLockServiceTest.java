/*
 * Robolectric tests that drive the app lock from end to end: the polling lock service, the
 * accessibility service, the passcode and pattern screens, intruder photos, locking of new apps,
 * and the Wifi and Bluetooth locks. setUp installs two fake apps, Mail and Bank, marks both as
 * locked, and turns the lock on with passcode 1234. AsyncTask work runs at once on the calling
 * thread. Each test changes the foreground app by adding usage events and advancing the main
 * looper, then checks which activity started, what the lock screen shows, and what the services
 * and preferences hold afterwards.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import secret.applock.lockpattern.LockPatternActivity;
import secret.applock.lockpattern.LockPatternActivityTest;
import talvaro.solution.vs.calcvault.AppIntruderActivity;
import talvaro.solution.vs.calcvault.R;
import unnamed.AppLockUtils;
import unnamed.IntruderPhotoSaver;
import unnamed.PackageComponentToggler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLockServiceTest.JpegCamera.class)
public class AppLockServiceTest {
    /**
     * Package names that setUp installs; both start locked.
     */
    static final String MAIL = "com.example.mail", BANK = "com.example.bank";

    /** The device's camera: Robolectric's hands back an empty picture, this one a small JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses a blank 8x8 bitmap to JPEG so the test has valid image bytes to pass to
            // the callback.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Runs AsyncTask work synchronously, so decodes and saves finish before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String pack : new String[]{MAIL, BANK}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pack;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pack;
            info.applicationInfo.nonLocalizedLabel = pack.equals(MAIL) ? "Mail" : "Bank";
            shadowOf(app.getPackageManager()).installPackage(info);
            // State 1 means locked, and these packages are what
            // PackageComponentToggler.getLockedApps returns.
            new PackageComponentToggler(app).setPackageState(pack, 1);
        }
        // Turns the app lock on with the passcode that the tests type.
        prefs.edit().putBoolean("startApplock", true).putString("password", "1234").commit();
    }

    MyAppLockService startService() {
        // Creates the service and sends one start command. The assertion checks that it starts
        // HelperService and also removes that entry from the queue of started services.
        MyAppLockService service = Robolectric.buildService(MyAppLockService.class).create().startCommand(0, 1).get();
        assertEquals(HelperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return service;
    }

    void idle(long millis) {
        // Runs the main-looper tasks due within the given time, such as the service's periodic
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts one minute in the past and grows by one for each event, so every new event is later
     * than the last and becomes the foreground app.
     */
    long eventTime = System.currentTimeMillis() - 60000;

    void bringToFront(String pack) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pack, eventTime++, UsageEvents.Event.ACTIVITY_RESUMED);
        // One check interval lets the service poll once and see the new event.
        idle(MyAppLockService.CHECK_INTERVAL);
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void type(AppLockActivity activity, String code) {
        // Digit d maps to keys[d], so "1234" clicks r1, r2, r3 and r4. Only digits fit, because
        // any other character indexes outside the array.
        int[] keys = {R.id.r0, R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6, R.id.r7, R.id.r8, R.id.r9};
        for (char c : code.toCharArray())
            activity.findViewById(keys[c - '0']).performClick();
    }

    static AppLockActivity open(Intent intent) {
        // setup runs create, start and resume and makes the activity visible, so its views can
        // take clicks.
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
    }

    @Test
    public void lockedAppInFrontShowsPasscodeRightCodeLetsItThroughUntilItLeaves() {
        startService();
        bringToFront(MAIL);
        // The lock screen started for the locked app now in front.
        Intent lock = nextActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, MyAppLockService.currentPackage);
        AppLockActivity activity = open(lock);
        assertEquals("Mail", ((TextView) activity.findViewById(R.id.lock_textView1)).getText().toString());
        type(activity, "1234");
        // The right code closes the lock screen and removes Mail from the service's locked set.
        assertTrue(activity.isFinishing());
        assertFalse(MyAppLockService.lockedApps.contains(MAIL));
        bringToFront(MAIL);
        // No lock screen appears while Mail stays unlocked.
        assertNull(nextActivity());
        // "immediately": leaving the app locks it again
        bringToFront("com.android.launcher");
        bringToFront(MAIL);
        assertEquals(AppLockActivity.class.getName(), nextActivity().getComponent().getClassName());
        // An app that is not locked never starts a lock screen.
        bringToFront("com.example.open");
        assertNull(nextActivity());
    }

    @Test
    public void afterScreenOffRelockKeepsAppOpenUntilScreenGoesOff() {
        // With immediately off, leaving the app and returning does not relock it; only the screen
        // turning off does.
        prefs.edit().putBoolean("immediately", false).commit();
        startService();
        bringToFront(BANK);
        type(open(nextActivity()), "1234");
        bringToFront("com.android.launcher");
        bringToFront(BANK);
        assertNull(nextActivity());
        // The screen stays off for one check so that the service sees it and relocks Bank.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        idle(MyAppLockService.CHECK_INTERVAL);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        bringToFront(BANK);
        assertEquals(AppLockActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasscodeTwiceTakesIntruderPhotoThatIntruderScreenListsAndDeletes() {
        AppIntruderActivity settings = Robolectric.buildActivity(AppIntruderActivity.class).setup().get();
        // Opens the try count dialog. Item 1 stores tryCount 2, so the photo is taken at the
        // second wrong code.
        settings.findViewById(R.id.llTryCount).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, prefs.getInt("tryCount", 1));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 gets default info and camera 1 is front facing, so opening id 1 shows that the
        // front camera was chosen.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        // Set directly because the lock screen is opened here without the service.
        MyAppLockService.currentPackage = MAIL;
        AppLockActivity activity = open(new Intent());
        type(activity, "1111");
        assertFalse(activity.isFinishing());
        idle(1000);
        // One wrong code is below tryCount, so no camera was opened yet.
        assertNull(activity.camera);
        type(activity, "2222");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        idle(1000);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        // Reporting autofocus success leads to the picture being taken, which JpegCamera answers
        // with JPEG bytes; idling the looper then lets the save finish.
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        shadowOf(Looper.getMainLooper()).idle();
        // isNew marks an unseen intruder photo, and opening the intruder screen clears it.
        assertTrue(prefs.getBoolean("isNew", false));
        List<String[]> photos = new IntruderPhotoSaver(app).getPhotos();
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0)[0]).length() > 0);

        AppIntruderActivity intruders = Robolectric.buildActivity(AppIntruderActivity.class).setup().get();
        assertFalse(prefs.getBoolean("isNew", true));
        ListView list = (ListView) intruders.findViewById(R.id.lvIntruders);
        // One row for the one photo, showing the app label and the stored time.
        assertEquals(1, list.getChildCount());
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.tvIntruderApp)).getText().toString());
        assertEquals(photos.get(0)[1], ((TextView) list.getChildAt(0).findViewById(R.id.tvIntruderTime)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btnDeleteIntruder).performClick();
        // Deleting removes both the row and the photo file.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new File(photos.get(0)[0]).exists());
    }

    @Test
    public void patternLockShowsPatternScreenAndRightPatternLetsAppThrough() {
        // Sets up the pattern 0-4-8-5 through the pattern test helper; the same pattern is drawn
        // below.
        LockPatternActivityTest.create(0, 4, 8, 5);
        prefs.edit().putBoolean("isPattern", true).commit();
        startService();
        bringToFront(BANK);
        Intent lock = nextActivity();
        // With isPattern true, the pattern screen opens in compare mode and receives the app in
        // packName.
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        assertEquals(BANK, lock.getStringExtra("packName"));
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, lock).setup().get();
        assertEquals("Bank", ((TextView) activity.findViewById(R.id.lock_pattern_title)).getText().toString());
        LockPatternActivityTest.draw(activity, 0, 4, 8, 5);
        assertTrue(activity.isFinishing());
        assertFalse(MyAppLockService.lockedApps.contains(BANK));
        // Unlocking Bank leaves Mail locked.
        assertTrue(MyAppLockService.lockedApps.contains(MAIL));
    }

    @Test
    public void accessibilityServiceLocksOnWindowChange() {
        // Lists WindowChangeDetectingService as an enabled accessibility service, so
        // isAccessibilityEnabled sees it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, WindowChangeDetectingService.class).flattenToString());
        assertTrue(AppLockUtils.isAccessibilityEnabled(app));
        WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
        service.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(MAIL);
        service.onAccessibilityEvent(event);
        Intent lock = nextActivity();
        // The lock screen is told that the accessibility service started it.
        assertTrue(lock.getBooleanExtra("fromAccess", false));
        assertEquals(MAIL, WindowChangeDetectingService.currentPackage);
        AccessibilityEvent lockScreen = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // A window change to this app's own package comes in before the code is typed, and Mail
        // must still be the app that gets unlocked.
        lockScreen.setPackageName(app.getPackageName());
        service.onAccessibilityEvent(lockScreen);
        type(open(lock), "1234");
        assertFalse(WindowChangeDetectingService.lockedApps.contains(MAIL));
        service.onAccessibilityEvent(event);
        // Mail is now unlocked, so the same window change starts no lock screen.
        assertNull(nextActivity());
    }

    @Test
    public void lockNewAppsLocksAnInstalledApp() {
        prefs.edit().putBoolean("instaLock", true).commit();
        startService();
        // With instaLock on, a PACKAGE_ADDED broadcast makes the new package locked.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.new")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PackageComponentToggler(app).getLockedApps().contains("com.example.new"));
        bringToFront("com.example.new");
        assertEquals(AppLockActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void lockNewAppsWorksWithAccessibilityToo() {
        prefs.edit().putBoolean("instaLock", true).commit();
        WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
        service.onServiceConnected();
        // The same broadcast reaches the accessibility service when the polling service is not
        // started.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.new")));
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.new");
        service.onAccessibilityEvent(event);
        assertEquals(AppLockActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void keysVibrateOnlyWithVibrateOn() {
        // The wifiLock extra opens the lock screen without a locked app, which is enough to test
        // the keys.
        AppLockActivity activity = open(new Intent().putExtra("wifiLock", true));
        type(activity, "1");
        assertFalse(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        prefs.edit().putBoolean("vib_flag_app", true).commit();
        type(open(new Intent().putExtra("wifiLock", true)), "1");
        // With vib_flag_app on, a key press vibrates for 40 ms.
        assertEquals(40, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void lockedWifiTurnedOnGoesBackOffUntilTheCodeIsGiven() {
        prefs.edit().putBoolean("wifiLock", true).commit();
        startService();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With the Wifi lock on, turning Wifi on makes it go back off, and a lock screen follows
        // about a second later.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        idle(1000);
        Intent lock = nextActivity();
        assertTrue(lock.getBooleanExtra("wifiLock", false));
        AppLockActivity activity = open(lock);
        type(activity, "1234");
        // The right code turns Wifi back on and clears wifiDisabled.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(prefs.getBoolean("wifiDisabled", true));
    }

    @Test
    public void lockedBluetoothFollowsTheStatesTheBroadcastCarries() {
        prefs.edit().putBoolean("btLock", true).commit();
        startService();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The same flow for Bluetooth: it is switched back off, and the code turns it on again.
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isEnabled());
        idle(1000);
        Intent lock = nextActivity();
        assertTrue(lock.getBooleanExtra("btLock", false));
        type(open(lock), "1234");
        assertTrue(adapter.isEnabled());
        assertFalse(prefs.getBoolean("btDisabled", true));
        // An off broadcast sets btDisabled true again, following the state the broadcast carries.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("btDisabled", false));
    }
}
