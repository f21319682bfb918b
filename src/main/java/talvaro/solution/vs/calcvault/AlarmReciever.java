package talvaro.solution.vs.calcvault;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import calculator.applock.MyAppLockService;

import unnamed.AppLockUtils;

/**
 * The freeze alarm that ApplockSettingActivity sets: when it fires the app lock runs again.
 */
public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("startApplock", true).putBoolean("isFrozen", false).commit();
        // with accessibility on, WindowChangeDetectingService picks the flags up by itself
        if (!prefs.getBoolean("isAccess", false)) {
            context.startService(new Intent(context, MyAppLockService.class));
            context.sendBroadcast(new Intent(AppLockUtils.ACTION_START_SERVICE));
        }
    }
}
