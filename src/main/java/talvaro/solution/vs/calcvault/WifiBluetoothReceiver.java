/*
 * Handles Wi-Fi and Bluetooth state broadcasts when the matching lock preference is on. Switching
 * a radio off stores a "disabled" flag in the default shared preferences. When the radio is
 * switched on while that flag is set, the receiver switches it off again. One second later, if the
 * radio is still off, it opens an unlock screen: the pattern screen when "isPattern" is set,
 * otherwise AppLockActivity, with an extra naming the radio.
 */
package talvaro.solution.vs.calcvault;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import calculator.applock.AppLockActivity;

import secret.applock.lockpattern.LockPatternActivity;

public class WifiBluetoothReceiver extends BroadcastReceiver {
	String className = this.getClass().getSimpleName();
	/**
	 * Kept from onReceive so the delayed runnables and launchLockPattern can start activities.
	 */
	private Context context;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		boolean wifiLock = prefs.getBoolean("wifiLock", false);
		boolean btLock = prefs.getBoolean("btLock", false);
		if (intent.getAction().equalsIgnoreCase(
				WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			if (wifiLock) {
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				// Recording the off state makes the next switch-on count as locked.
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
					editor.putBoolean("wifiDisabled", true);
					editor.apply();
				} else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
					final WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					// The default is true, so with no stored flag even the first switch-on is
					// blocked.
					if (prefs.getBoolean("wifiDisabled", true)) {
						// switch wifi back off until the user unlocks it
						wifiManager.setWifiEnabled(false);
						// Checking again after 1000 ms opens the unlock screen only when the
						// switch-off took effect.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!wifiManager.isWifiEnabled()) {
									if (prefs.getBoolean("isPattern", false)) {
										launchLockPattern(prefs, "com.wifi");
									} else {
										Intent lockScreenIntent = new Intent(
												context, AppLockActivity.class);
										lockScreenIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										lockScreenIntent.putExtra("wifiLock",
												true);
										context.startActivity(lockScreenIntent);
									}

								}

							}
						}, 1000);

					}
				}
			}
		}
		if (intent.getAction()
				.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			if (btLock) {
				// The default Integer.MIN_VALUE matches no case, so a missing state extra does
				// nothing.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						Integer.MIN_VALUE)) {
				case BluetoothAdapter.STATE_ON:
					final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					if (prefs.getBoolean("btDisabled", true)) {
						bluetoothAdapter.disable();
					}
					// Scheduled even when the flag is false; Bluetooth then stays on and the check
					// finds it enabled, so no unlock screen opens.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!bluetoothAdapter.isEnabled()) {
								if (prefs.getBoolean("isPattern", false)) {
									launchLockPattern(prefs, "com.bt");
								} else {
									Intent lockScreenIntent = new Intent(
											context, AppLockActivity.class);
									lockScreenIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									lockScreenIntent.putExtra("btLock", true);
									context.startActivity(lockScreenIntent);
								}
							}
						}
					}, 1000);
					break;
				case BluetoothAdapter.STATE_OFF:
					editor.putBoolean("btDisabled", true);
					// commit writes synchronously, while the Wi-Fi branch uses the asynchronous
					// apply.
					editor.commit();
					break;
				}
			}

		}
	}

	/**
	 * Starts the pattern comparison screen with "packName" naming the radio, and a pending intent
	 * that opens ResetActivity when the pattern is forgotten.
	 */
	private void launchLockPattern(SharedPreferences prefs, String packName) {
		Intent forgot = new Intent(context, ResetActivity.class);
		forgot.putExtra("isFromReset", true);
		PendingIntent forgotIntent = PendingIntent.getActivity(context,
				12345, forgot, Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent lockIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN,
				null, context, LockPatternActivity.class);
		lockIntent.putExtra("packName", packName);
		lockIntent.putExtra("isStealthMode",
				prefs.getBoolean("stealthMode", false));
		lockIntent.putExtra("isFromLock", true);
		// Any name other than "com.wifi" is treated as Bluetooth.
		if (packName.equals("com.wifi"))
			lockIntent.putExtra("wifiLock", true);
		else
			lockIntent.putExtra("btLock", true);
		// NEW_TASK is needed to start an activity from a receiver's non-activity context.
		lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		lockIntent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN,
				forgotIntent);
		context.startActivity(lockIntent);
	}
}
