/*
 * Runs as a foreground service that checks, every CHECK_INTERVAL milliseconds while the screen is
 * on, which package is in front, and starts the lock screen when that package is in lockedApps.
 * onStartCommand and the start, start-lock and refresh broadcasts load the locked list from
 * PackageComponentToggler and restart the check loop. The stop broadcast ends the service, as do
 * the "startApplock" and "isFrozen" preferences. The static lockedApps and currentPackage are
 * shared with LockPatternActivity, which takes currentPackage out of the list after a right
 * pattern, so the app stays open until it is relocked. lockNewApp and lockIntent are static so
 * that WindowChangeDetectingService uses the same logic.
 */
package calculator.applock;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import secret.applock.lockpattern.LockPatternActivity;

import unnamed.AppLockUtils;
import unnamed.PackageComponentToggler;

import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.R;
import talvaro.solution.vs.calcvault.ResetActivity;
import talvaro.solution.vs.calcvault.WifiBluetoothReceiver;

/**
 * Watches the app in front while the app lock is on and covers a locked one with the lock screen.
 */
public class MyAppLockService extends Service {
    /** Packages that are locked right now; an unlocked app is taken out until it is relocked. */
    public static List<String> lockedApps;
    /**
     * The package the lock screen was last started for; LockPatternActivity removes it from
     * lockedApps on a right pattern when the lock did not come from the accessibility service.
     */
    public static String currentPackage;
    static final int NOTIFICATION_ID = 11259186;
    /**
     * Milliseconds between foreground checks, so a locked app can be in front for up to about half
     * a second before the lock screen is started.
     */
    static final long CHECK_INTERVAL = 500;

    SharedPreferences prefs;
    PowerManager powerManager;
    Handler handler = new Handler();
    /**
     * Reset to empty when the screen goes off, so the first app in front afterwards is checked
     * again.
     */
    String lastPackage = "";
    WifiBluetoothReceiver radioReceiver = new WifiBluetoothReceiver();

    Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Reposts itself after each check, so the loop only ends when removeCallbacks runs in
            // onDestroy or startChecking.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppLockUtils.ACTION_STOP_SERVICE.equals(action)) {
                stopSelf();
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                lockNewApp(context, prefs, intent, lockedApps);
            } else if (!prefs.getBoolean("startApplock", false) || prefs.getBoolean("isFrozen", false)) {
                stopSelf();
            } else {
                loadLockedApps();
                startChecking();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        IntentFilter filter = new IntentFilter(AppLockUtils.ACTION_START_LOCK);
        filter.addAction(AppLockUtils.ACTION_START_SERVICE);
        filter.addAction(AppLockUtils.ACTION_REFRESH_LOCK);
        filter.addAction(AppLockUtils.ACTION_STOP_SERVICE);
        // The app's own actions are sent from inside the app, so this registration is not
        // exported.
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        // Package installs are broadcast by the system, so this filter has to be exported.
        registerReceiver(receiver, packageFilter, RECEIVER_EXPORTED);
        IntentFilter radioFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        radioFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(radioReceiver, radioFilter, RECEIVER_EXPORTED);
        // the same id as HelperService's, which then takes the notification away
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, CalculatorActivity.class), PendingIntent.FLAG_IMMUTABLE);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_transparent)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent).build());
        HelperService.startHelperService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the lock is off or frozen the service stops, and START_NOT_STICKY keeps the system
        // from recreating it. Otherwise START_STICKY lets the system restart it after it is
        // killed.
        if (!prefs.getBoolean("startApplock", false) || prefs.getBoolean("isFrozen", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        loadLockedApps();
        startChecking();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the check loop before the receivers are unregistered, so no check runs on a
        // destroyed service.
        handler.removeCallbacks(checkTask);
        unregisterReceiver(receiver);
        unregisterReceiver(radioReceiver);
        super.onDestroy();
    }

    void loadLockedApps() {
        // Copies the stored list into a new one, so removals by an unlock only change this copy.
        // Reloading it therefore relocks every app.
        lockedApps = new ArrayList<>(new PackageComponentToggler(this).getLockedApps());
    }

    void startChecking() {
        // Removing first keeps a single chain of checks; without it each start command or
        // broadcast would add another loop.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
    }

    void checkForeground() {
        if (!AppLockUtils.isScreenOn(powerManager)) {
            // everything unlocked is locked again once the screen is off
            loadLockedApps();
            lastPackage = "";
            return;
        }
        String top = AppLockUtils.getForegroundPackage(this);
        // Same app as at the last check: nothing to do, so a locked app is covered once each time
        // it comes to front, not every 500 ms.
        if (top.equals(lastPackage)) {
            return;
        }
        // When the app in front changes, the one just left is relocked if "immediately" is on
        // (default true), it was unlocked (in the stored list but not in lockedApps), and it is
        // not this app itself. Example: app A is unlocked and the user goes to the launcher; A is
        // added back, so opening it again shows the lock screen. With "immediately" off, A stays
        // open until the screen goes off.
        if (prefs.getBoolean("immediately", true) && !lastPackage.equals(getPackageName())
                && !lockedApps.contains(lastPackage)
                && new PackageComponentToggler(this).getLockedApps().contains(lastPackage)) {
            lockedApps.add(lastPackage);
        }
        lastPackage = top;
        // After a right pattern, the lock screen (in this app's package) was last in front and the
        // unlocked app comes back. It is no longer in lockedApps, so no new lock screen starts.
        if (lockedApps.contains(top)) {
            currentPackage = top;
            startActivity(lockIntent(this, prefs, top, false));
        }
    }

    /** "Lock new apps": a newly installed package is locked at once. */
    static void lockNewApp(Context context, SharedPreferences prefs, Intent intent, List<String> lockedApps) {
        // Acts only with "instaLock" on and not for an update of an installed app
        // (EXTRA_REPLACING). The package name from the package: URI is stored as locked and added
        // to the live list, so the app is locked right away.
        if (prefs.getBoolean("instaLock", false)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String pack = intent.getData().getSchemeSpecificPart();
            new PackageComponentToggler(context).addPackage(pack, 1);
            lockedApps.add(pack);
        }
    }

    /** The lock screen for a package: the pattern screen when "isPattern", else the passcode. */
    static Intent lockIntent(Context context, SharedPreferences prefs, String pack, boolean fromAccess) {
        Intent intent;
        // For a pattern, the intent asks LockPatternActivity to compare and names the package for
        // its title. It also carries a PendingIntent for the forgot button that opens
        // ResetActivity with "isFromReset".
        if (prefs.getBoolean("isPattern", false)) {
            Intent forgot = new Intent(context, ResetActivity.class);
            forgot.putExtra("isFromReset", true);
            intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, context,
                    LockPatternActivity.class);
            intent.putExtra("packName", pack);
            intent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
            intent.putExtra("isFromLock", true);
            intent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN,
                    PendingIntent.getActivity(context, 12345, forgot, PendingIntent.FLAG_IMMUTABLE));
        } else {
            intent = new Intent(context, AppLockActivity.class);
        }
        intent.putExtra("fromAccess", fromAccess);
        // NEW_TASK is needed because the callers start this from a Service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
}
