/*
 * Does the same foreground check as MyAppLockService, but driven by window-state accessibility
 * events instead of polling, and only while "startApplock" is on and "isFrozen" is off. It keeps
 * its own static lockedApps and currentPackage, loaded from PackageComponentToggler when the
 * service connects and again on a refresh broadcast or screen-off. LockPatternActivity removes
 * currentPackage from this list when the lock screen was started with "fromAccess". New installs
 * go through MyAppLockService.lockNewApp, and the lock intent comes from
 * MyAppLockService.lockIntent.
 */
package calculator.applock;

import android.accessibilityservice.AccessibilityService;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLockUtils;
import unnamed.PackageComponentToggler;

import talvaro.solution.vs.calcvault.WifiBluetoothReceiver;

/**
 * The app lock as an accessibility service: a window of a locked app coming up shows the lock
 * screen with "fromAccess".
 */
public class WindowChangeDetectingService extends AccessibilityService {
    /** Packages that are locked right now; an unlocked app is taken out until it is relocked. */
    public static List<String> lockedApps;
    /**
     * The package last covered by a lock screen that this service started.
     */
    public static String currentPackage;

    SharedPreferences prefs;
    String lastPackage = "";
    WifiBluetoothReceiver radioReceiver = new WifiBluetoothReceiver();

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                MyAppLockService.lockNewApp(context, prefs, intent, lockedApps);
                return;
            }
            // a new list of locked apps, or the screen went off: all are locked again
            loadLockedApps();
            lastPackage = "";
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadLockedApps();
        registerReceiver(receiver, new IntentFilter(AppLockUtils.ACTION_REFRESH_LOCK), RECEIVER_NOT_EXPORTED);
        // Screen-off is broadcast by the system, hence the exported registration; the refresh
        // broadcast comes from the app.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF), RECEIVER_EXPORTED);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(receiver, packageFilter, RECEIVER_EXPORTED);
        IntentFilter radioFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        radioFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(radioReceiver, radioFilter, RECEIVER_EXPORTED);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are used to learn which app came to front. Other events,
        // events without a package, and a lock that is off or frozen are ignored. The preferences
        // are read on every event, so a change takes effect without restarting the service.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null
                || !prefs.getBoolean("startApplock", false) || prefs.getBoolean("isFrozen", false)) {
            return;
        }
        String top = event.getPackageName().toString();
        if (top.equals(lastPackage)) {
            return;
        }
        // Same relock rule as MyAppLockService.checkForeground: leaving an unlocked app re-adds it
        // when "immediately" is on, unless the app left is this one.
        if (prefs.getBoolean("immediately", true) && !lastPackage.equals(getPackageName())
                && !lockedApps.contains(lastPackage)
                && new PackageComponentToggler(this).getLockedApps().contains(lastPackage)) {
            lockedApps.add(lastPackage);
        }
        lastPackage = top;
        if (lockedApps.contains(top)) {
            currentPackage = top;
            // With fromAccess set to true, LockPatternActivity unlocks in this service's list
            // rather than MyAppLockService's.
            startActivity(MyAppLockService.lockIntent(this, prefs, top, true));
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        unregisterReceiver(radioReceiver);
        super.onDestroy();
    }

    void loadLockedApps() {
        lockedApps = new ArrayList<>(new PackageComponentToggler(this).getLockedApps());
    }
}
