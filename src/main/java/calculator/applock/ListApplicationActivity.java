/*
 * Lists the apps the user can lock and flips their state through a PackageComponentToggler, while
 * also managing the lock service, a face-down gesture and the first-run pattern setup. onCreate
 * wires the list, forces pattern creation while passSet is true, writes a default lock background
 * if none exists, prompts for usage access and registers the accelerometer when faceDown is on.
 * onPause turns the current locked set into the startApplock flag and starts or refreshes the lock
 * through broadcasts. onStop schedules a check that closes the screens once the app has left the
 * foreground.
 */
package calculator.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import secret.applock.lockpattern.LockPatternActivity;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.AppLockUtils;
import unnamed.DialogHelper;
import unnamed.PackageComponentToggler;

import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.MainActivity;
import talvaro.solution.vs.calcvault.R;

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener, AppListAdapter.LoadListener {
	PowerManager powerManager;
	/**
	 * Set by requestUsageAccess and cleared in onStart; while it is true, the delayed check in
	 * onStop keeps this screen open.
	 */
	private boolean usageSettingsOpened;
	/**
	 * Static handle to the running instance, used as the Context for the delayed stop check, the
	 * usage access dialog and the service start.
	 */
	public static ListApplicationActivity instance;
	private AdView adView;

	@Override
	public void onStart() {
		super.onStart();
		// Coming back to this screen, for example from usage access settings, resets the flag so
		// the next stop is checked normally.
		usageSettingsOpened = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// The accelerometer listener is dropped while hidden and registered again in onResume.
			if (sensorManager != null)
				sensorManager.unregisterListener(sensorListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One second after stopping, the activity finishes itself and MainActivity unless the app
		// is still in front with no call active, or usage settings were opened. If the screen is
		// off, the calculator is launched first.
		if (telephonyManager != null) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The timer is cancelled inside its single run, so its thread ends after this
					// one check.
					timer.cancel();
					try {
						// The screen stays only when no call is active and the foreground package
						// contains this app's package name, or when usage settings were opened;
						// otherwise both this screen and MainActivity close.
						if ((!AppLockUtils.isCallActive(telephonyManager) && ((AppLockUtils.getForegroundPackage(instance)).contains(getPackageName()))) || usageSettingsOpened) {
						} else {
							if (MainActivity.instance != null) {
								MainActivity.instance.finish();
								MainActivity.instance = null;
							}
							finish();
						}
						// This runs whatever the first branch decided, so a stop with the screen
						// off always ends on the calculator.
						if (!AppLockUtils.isScreenOn(powerManager)) {
							startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
							if (MainActivity.instance != null) {
								MainActivity.instance.finish();
								MainActivity.instance = null;
							}
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onLoaded() {
		// The status text disappears once the adapter reports that loading finished.
		statusText.setVisibility(View.GONE);

	}

	@Override
	public void onLockStateChanged(boolean locked) {
	}

	@Override
	protected void onPause() {
		// True only when lockManager exists and reports at least one locked app.
		boolean hasLockedApps = !(lockManager == null || lockManager.getLockedApps().size() <= 0);
		if (adView != null)
			adView.pause();
		// While isFrozen is set, pausing leaves the lock state untouched.
		if (!prefs.getBoolean("isFrozen", false)) {
			if (hasLockedApps) {
				prefsEditor.putBoolean("startApplock", true);
				prefsEditor.commit();
				// With isAccess true only a refresh broadcast is sent; otherwise MyAppLockService
				// is started and a start-lock broadcast follows.
				if (prefs.getBoolean("isAccess", false))
					sendBroadcast(new Intent(AppLockUtils.ACTION_REFRESH_LOCK));
				else {
					startService(new Intent(instance, MyAppLockService.class));
					sendBroadcast(new Intent(AppLockUtils.ACTION_START_LOCK));
				}
			} else {
				// With no locked apps, startApplock is cleared and a refresh is still broadcast.
				prefsEditor.putBoolean("startApplock", false);
				prefsEditor.commit();
				sendBroadcast(new Intent(AppLockUtils.ACTION_REFRESH_LOCK));
			}
		}
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while this screen exists; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_applist);

		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.getBoolean("hideAd", true)) {
			adView = findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdEventListener() {

				@Override
				public void onAdLoaded() {
					findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}

			});

		}
		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.all_ll).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));

		// The typeface is stored in a shared field that other screens can read.
		AppLockUtils.typeface = Typeface.createFromAsset(getAssets(), "tf.ttf");
		statusText = findViewById(R.id.textView2);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefsEditor = prefs.edit();
		((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
		ListView list = findViewById(R.id.listView1);
		adapter = new AppListAdapter(this);
		adapter.setListener(this);
		list.setAdapter(adapter);

		list.setOnItemClickListener(this);
		lockManager = new PackageComponentToggler(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		File file = new File(getFilesDir() + "/lock_bg.jpg");
		// On first run the bundled bg/wallpaper1.jpg is written as the lock background, sized to
		// the full screen; BackGroundsActivity later overwrites the same file.
		if (!file.exists())
			saveLockBackground(this, AppLockUtils.decodeAssetBitmap(this, "bg/wallpaper1.jpg", metrics.widthPixels, metrics.heightPixels));
		// On Lollipop and newer without usage access, the dialog is shown a second later and only
		// if some activity can handle the usage access settings intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DialogHelper.hasUsageAccess(instance))
		new android.os.Handler().postDelayed(
			    new Runnable() {
			        public void run() {
			    		if (canHandleIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)))
			    			DialogHelper.showUsageAccessDialog(instance);
			        }
			    }, 
			    1000);
		// passSet defaults to true, so a fresh install goes straight to pattern creation;
		// onActivityResult clears the flag on success and closes this screen otherwise.
		if (prefs.getBoolean("passSet", true)) {
			patternPending = true;
			Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, ListApplicationActivity.this, LockPatternActivity.class);
			startActivityForResult(intent, REQUEST_CREATE_PATTERN);
		}
		// With MainActivity running this screen shows hint and back buttons; opened on its own,
		// both are hidden and leaving takes a double back press.
		if (MainActivity.instance != null) {
			findViewById(R.id.rlHint).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						builder = new AlertDialog.Builder(ListApplicationActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
					else
						builder = new AlertDialog.Builder(ListApplicationActivity.this);
					builder.setTitle("Hint (Shortcut)");
					builder.setIcon(R.drawable.icon_hint);
					builder.setMessage(getResources().getString(R.string.hint_applock));
					builder.setNeutralButton("Ok Got it", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});

			(findViewById(R.id.rlBack)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});
		} else {
			findViewById(R.id.rlHint).setVisibility(View.GONE);
			findViewById(R.id.rlBack).setVisibility(View.GONE);
		}

		(findViewById(R.id.rlSettings)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the plain start throws, it is retried with FLAG_ACTIVITY_NEW_TASK.
				try {
					startActivity(new Intent(getApplicationContext(), ApplockSettingActivity.class));
				} catch (Exception e) {
					Intent intent = new Intent(getApplicationContext(), ApplockSettingActivity.class);
					intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

			}
		});

		try {
			// selectedPos picks the face-down action; taking the first accelerometer throws when
			// none exists, and the catch then leaves the gesture off.
			if (prefs.getBoolean("faceDown", false)) {
				faceDownAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The installer package name depends on whether the device runs Marshmallow or newer, and
		// it is added to the toggler with state 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			lockManager.addPackage("com.google.android.packageinstaller", 0);
		else
			lockManager.addPackage("com.android.packageinstaller", 0);
	}

	/**
	 * Matched in onActivityResult to recognise the pattern creation result.
	 */
	private final int REQUEST_CREATE_PATTERN = 1231;
	PackageComponentToggler lockManager;
	public static AppListAdapter adapter;
	/**
	 * exitPending arms the double back press, sensorTriggered stops later face-down readings once
	 * an action has run, and patternPending is true while pattern creation is open.
	 */
	boolean exitPending, sensorTriggered, patternPending;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * 0 goes to the home screen, 1 launches the stored Package_Name, 2 opens the stored URL_Name.
	 */
	public int faceDownAction;
	TextView statusText;
	TelephonyManager telephonyManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success stores passSet false and isPattern true so later launches skip creation; any
		// other result for this request closes the screen.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PATTERN) {
			prefsEditor.putBoolean("passSet", false);
			prefsEditor.putBoolean("isPattern", true);
			prefsEditor.commit();
			patternPending = false;

		} else if (requestCode == REQUEST_CREATE_PATTERN) {
			Toast.makeText(this, "Must Create a pattern for your app lock", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// As a child of MainActivity, back works at once; on its own, the first press only arms
		// exitPending.
		if (MainActivity.instance != null)
			super.onBackPressed();
		else {

			if (exitPending)
				super.onBackPressed();
			else {
				// The flag clears 2000 ms later, so the second press must come within two seconds.
				exitPending = true;
				Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						exitPending = false;
					}
				}, 2000);
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppItem item = (AppItem) adapter.getItem(position);
		// Taps on rows that cannot be locked are ignored.
		if (!item.isLockable()) {
			return;
		}
		item.locked = !item.locked;
		ImageView image = view.findViewById(R.id.applist_item_image);
		// The icon is changed on the tapped row view directly rather than through the adapter.
		image.setImageResource(item.locked ? R.drawable.app_lock : R.drawable.app_unlock);
		// Rows 1 and 2 also store their state as the wifiLock and btLock preferences, besides
		// being passed to the toggler.
		if (position == 1 || position == 2) {
			switch (position) {
			case 1:
				prefsEditor.putBoolean("wifiLock", item.locked);
				break;
			case 2:
				prefsEditor.putBoolean("btLock", item.locked);
				break;
			}
			prefsEditor.commit();
		}
		// The toggler receives 1 for locked and 0 for unlocked.
		lockManager.setPackageState(item.packageName, item.locked ? 1 : 0);

	}

	@SuppressWarnings("deprecation")
	void saveLockBackground(final Context context, final Bitmap bitmap) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void requestUsageAccess() {
		// Set before leaving, so the delayed check in onStop keeps this screen open while the user
		// is in settings.
		usageSettingsOpened = true;
		final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, 111);
	}
	public boolean canHandleIntent(Intent intent){
		// True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
		return (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)).size() > 0;
	}
	@Override
	protected void onResume() {

		if (adView != null)
			adView.resume();
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			// Registers again the listener that onStop removed, using the sensor found in
			// onCreate.
			if (sensorManager != null)
				sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		// Clears the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	String url;
	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is the z acceleration in m/s²; only readings strictly inside 9..10 or
				// -10..-9 count, so -9.81 lying face down triggers while -8.5 during a tilt does
				// not.
				float z = event.values[2];
				// A z value close to -g means the phone lies face down
				if (z > 9 && z < 10) {
				} else if (z > -10 && z < -9 && !sensorTriggered) {
					sensorTriggered = true;
					// Each action is checked separately against faceDownAction, and a value
					// outside 0 to 2 does nothing.
					if (faceDownAction == 1)
						AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
					if (faceDownAction == 2) {
						url = prefs.getString("URL_Name", null);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					if (faceDownAction == 0) {
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
					}
				}

			} catch (Exception e) {

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
