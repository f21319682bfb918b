package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.util.TimerTask;

import unnamed.AppLockUtils;

/**
 * The vault viewers' leave check, scheduled one second after onStop: a call or another app in
 * front closes the viewer and the vault; the screen turned off also opens the calculator first.
 */
class VaultLeaveCheck extends TimerTask {
    final Activity viewer;

    VaultLeaveCheck(Activity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) viewer.getSystemService(Context.TELEPHONY_SERVICE);
            PowerManager powerManager = (PowerManager) viewer.getSystemService(Context.POWER_SERVICE);
            boolean screenOff = !AppLockUtils.isScreenOn(powerManager);
            if (screenOff) {
                viewer.startActivity(new Intent(viewer.getApplicationContext(), CalculatorActivity.class));
            }
            if (screenOff || AppLockUtils.isCallActive(telephonyManager)
                    || !AppLockUtils.getForegroundPackage(viewer.getApplicationContext()).equals(viewer.getPackageName())) {
                viewer.finish();
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
