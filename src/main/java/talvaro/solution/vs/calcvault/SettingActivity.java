/*
 * Settings screen for the calculator vault. It shows switches and rows for night mode, fingerprint
 * unlock, the face-down action and the '=' requirement, and writes each choice to the default
 * shared preferences. It also opens screens for passcode, recovery email, uninstall protection and
 * app-lock settings. Row clicks only flip the matching switch, so preference writes for switches
 * go through onCheckedChanged. While face-down is on, an accelerometer listener runs the action
 * picked by selectedAction. After the activity stops, a one-second timer task checks for a call,
 * another foreground app or a dark screen and closes the vault screens.
 */
package talvaro.solution.vs.calcvault;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import calculator.applock.ApplockSettingActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLockUtils;
import unnamed.DialogHelper;
import unnamed.ResultHandler;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


	/**
	 * prefs and the one editor made from it in onCreate are shared by every handler in this
	 * activity; changes are written with commit(), which writes synchronously.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	SwitchCompat faceDownSwitch, fingerSwitch, nightSwitch, equalSwitch;
	TextView emailText, intervalText;


	/**
	 * Mirrors the "faceDown" preference; onResume, onStop and the face switch use it to decide
	 * whether the accelerometer listener should be registered.
	 */
	boolean faceDownEnabled;
	/**
	 * Face-down action read from "selectedPos": 0 goes to the home screen, 1 launches the app
	 * stored under "Package_Name", 2 opens the URL stored under "URL_Name".
	 */
	public int selectedAction;

	TelephonyManager telephonyManager;
	PowerManager powerManager;
	private FingerprintManager fingerprintManager;
	private ResultHandler resultHandler;
	private KeyguardManager keyguardManager;

	View nightView;

	/**
	 * Set on the first face-down reading so that further readings while the phone stays down do
	 * not run the action again.
	 */
	boolean faceDownTriggered;
	String url;
	boolean redirected = false;
	private SensorEventListener faceDownListener = new FaceDownListener();
	/**
	 * True when at least one accelerometer was found; the face switch checks it before face-down
	 * can be turned on.
	 */
	boolean sensorAvailable;
	Sensor sensor;

	SensorManager sensorManager;
	/**
	 * Set in onCreate and handed to helpers that need this activity, such as the night mode setup
	 * and the hint dialog.
	 */
	public static SettingActivity instance;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

		// Unregisters only when face-down is on, matching the registration done in onResume.
		if (faceDownEnabled) {
			sensorManager.unregisterListener(faceDownListener);
		}
		// One second after stopping, SecurityCheckTask runs on the Timer's own thread and decides
		// whether the vault screens should close.
		if (telephonyManager != null) {
			new Timer().schedule(
					new SecurityCheckTask(), 1000);
		}

	}

	@Override
	protected void onPause() {
		// The exit animation is set before super.onPause so it applies to the transition away from
		// this screen.
		overridePendingTransition(0, R.anim.exit);

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers the listener again after onStop removed it, as long as face-down is still on.
		if (faceDownEnabled) {
			sensorManager.registerListener(faceDownListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		instance = this;

		// prodId is static, so every instance overwrites the same value from resources.
		prodId = getResources().getString(R.string.prod_id);

		findViewById(R.id.toolbar1).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		nightView = findViewById(R.id.viewNightMode);
		findViewById(R.id.rl_changePassword).setOnClickListener(this);
		findViewById(R.id.rlFaceDown).setOnClickListener(this);
		findViewById(R.id.rl_uninstall_protection).setOnClickListener(this);
		findViewById(R.id.rl_recovery).setOnClickListener(this);

		findViewById(R.id.rlNightMode).setOnClickListener(this);
		findViewById(R.id.rl_interval).setOnClickListener(this);
		findViewById(R.id.rlEqual).setOnClickListener(this);

		findViewById(R.id.rl_rateApp).setOnClickListener(this);
		findViewById(R.id.rl_privacy_policy).setOnClickListener(this);
		findViewById(R.id.btnApplocksettings).setOnClickListener(this);

		findViewById(R.id.rlBack).setOnClickListener(this);
		findViewById(R.id.rlHint).setOnClickListener(this);


		nightSwitch = findViewById(R.id.night_btn);

		AppLockUtils.initNightMode(instance);

		// The switch state is set before its listener is attached further down, so restoring it
		// does not write preferences or run the overlay animation.
		nightSwitch.setChecked(AppLockUtils.nightMode);

		nightView.setVisibility(View.GONE);

		AppLockUtils.applyNightMode(nightView);


		fingerSwitch = findViewById(R.id.finger_btn);
		nightSwitch.setOnCheckedChangeListener(this);
		faceDownSwitch = findViewById(R.id.face_btn);

		faceDownEnabled = prefs.getBoolean("faceDown", false);
		// Restored before the listener is attached, so loading the saved value does not re-enter
		// the face-down branch of onCheckedChanged.
		faceDownSwitch.setChecked(faceDownEnabled);

		faceDownSwitch.setOnCheckedChangeListener(this);

		equalSwitch = findViewById(R.id.equal_btn);
		equalSwitch.setChecked(prefs.getBoolean("needEqual", false));
		equalSwitch.setOnCheckedChangeListener(this);


		((TextView) findViewById(R.id.tvQue)).setText(prefs.getString("seq_question", "Doesn't save any question yet."));
		((TextView) findViewById(R.id.tvAns)).setText(prefs.getString("seq_answer", "default"));



		View rlfingermode = findViewById(R.id.rlFingerMode);

		// Fingerprint setup ends in one of four states. Without the USE_FINGERPRINT permission the
		// row gets no click listener. Without hardware, or without a secure lock screen and an
		// enrolled fingerprint, the switch is disabled and the row's tag holds the reason that
		// hintClickListener shows. Otherwise the switch shows "isFinger" and the row toggles it.
		// Below API 23 the no-hardware path is taken.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

			if(ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
				// without the permission only the fingerprint row is left as it is
			}
			else if (!fingerprintManager.isHardwareDetected()) {
				fingerSwitch.setClickable(false);
				fingerSwitch.setEnabled(false);

				rlfingermode.setTag("Suitable FingerPrint hardware not detected in your phone");
				rlfingermode.setOnClickListener(hintClickListener);
			}
			else if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
				rlfingermode.setTag("Please set atLeast one fingerprint on your phone");
				rlfingermode.setOnClickListener(hintClickListener);

				fingerSwitch.setClickable(false);
				fingerSwitch.setEnabled(false);

			}
			else {
				rlfingermode.setOnClickListener(this);


				fingerSwitch.setChecked(prefs.getBoolean("isFinger", false));
				fingerSwitch.setOnCheckedChangeListener(this);
			}
		} else {
			fingerSwitch.setClickable(false);
			fingerSwitch.setEnabled(false);

			rlfingermode.setTag("Suitable FingerPrint hardware not detected in your phone");
			rlfingermode.setOnClickListener(hintClickListener);
		}

		emailText = findViewById(R.id.textView5);
		emailText.setText(prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
		emailText.setTypeface(AppLockUtils.typeface);

		intervalText = findViewById(R.id.tvIntervalTime);
		intervalText.setTypeface(AppLockUtils.typeface);
		// The interval defaults to 2 and is shown as plain seconds, so a stored 60 reads "60 sec"
		// here.
		intervalText.setText(prefs.getInt("interval", 2) + " sec");
		selectedAction = prefs.getInt("selectedPos", 0);

		// Builds the label for selectedAction: 0 gives the close label; 1 appends the stored
		// "app_name"; any other value gives the website label followed by "URL_Name".
		String text;
		if (selectedAction == 0) {
			text = getResources().getString(R.string.action_close_app);
		} else if (selectedAction == 1) {
			text = getResources().getString(R.string.action_another_app) + prefs.getString("app_name", "");
		} else {
			text = getResources().getString(R.string.action_website) + prefs.getString("URL_Name", "");
		}

		// Accelerometer used for the face-down action
		try {

			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// Only the first accelerometer in the list is used; if an exception is thrown,
			// sensorAvailable keeps its default of false.
			List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

			if (sensorList.size() > 0) {
				sensorAvailable = true;
				sensor = sensorList.get(0);
			} else {
				sensorAvailable = false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}


		// Registers immediately when the saved preference has face-down on.
		if (faceDownEnabled) {
			sensorManager.registerListener(faceDownListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}


	}

	@Override
	public void onClick(View view) {
		// Switch rows only flip their switch; the onCheckedChanged call that follows stores the
		// preference.
		switch (view.getId()) {

		case R.id.rlBack:
			onBackPressed();
			break;

		case R.id.rlHint:
			DialogHelper.showHint(instance);
			break;

		case R.id.rl_changePassword:
			startActivity(new Intent(getApplicationContext(), ChangePasscodeActivity.class));
			overridePendingTransition(R.anim.activitychange, 0);
			break;

		case R.id.rlFingerMode:
			fingerSwitch.setChecked(!fingerSwitch.isChecked());
			break;

		case R.id.rl_uninstall_protection:
			// "isNew" is committed as false before the uninstall protection screen opens.
			editor.putBoolean("isNew", false);
			editor.commit();
			startActivity(new Intent(getApplicationContext(), UninstallProtectionActivity.class));
			break;

		case R.id.rl_recovery:
			Intent emailIntent = new Intent(getApplicationContext(), SetEmailActivity.class);
			emailIntent.putExtra("fromReset", true);
			// Request code 87 is matched in onActivityResult to reload the recovery email.
			startActivityForResult(emailIntent, 87);
			overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

			break;
		case R.id.rlFaceDown:
			faceDownSwitch.setChecked(!faceDownSwitch.isChecked());
			break;

		case R.id.rlEqual:
			equalSwitch.setChecked(!equalSwitch.isChecked());
			break;

		case R.id.rlNightMode:
			nightSwitch.setChecked(!nightSwitch.isChecked());
			break;

		case R.id.rl_interval:
			showIntervalDialog();

			break;

		case R.id.rl_rateApp:
			// Opens the store page built from this app's package name appended to the details URL.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

			break;

		case R.id.rl_privacy_policy:
			startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
			break;

		case R.id.btnApplocksettings:
			startActivity(new Intent(getApplicationContext(), ApplockSettingActivity.class));
			overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
			break;


		}

	}



	/**
	 * Each case puts one switch's value into the editor and does any extra work it needs, such as
	 * a toast, sensor registration or the overlay fade. The commit after the switch writes what
	 * the case stored.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

		switch (compoundButton.getId()) {
		case R.id.stealth_btn:
			editor.putBoolean("stealthMode", isChecked);

			break;

		case R.id.equal_btn:
			editor.putBoolean("needEqual", isChecked);
			if (isChecked) {
				Toast.makeText(getApplicationContext(), "Remember to press = button after enter correct password into calculator", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.finger_btn:
			editor.putBoolean("isFinger", isChecked);
			if (!isChecked) {
				Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Fingerprint enabled for calculator and App lock", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.face_btn:

			if (isChecked) {

				// Without an accelerometer the switch is forced back off. That setChecked
				// re-enters this method with false, which stores "faceDown" as false and
				// unregisters the listener.
				if (!sensorAvailable) {
					Toast.makeText(getApplicationContext(), "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_SHORT).show();
					faceDownSwitch.setChecked(false);

				} else {
					editor.putBoolean("faceDown", true);

					editor.commit();
					faceDownEnabled = true;
					sensorManager.registerListener(faceDownListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

				}

			} else {
				editor.putBoolean("faceDown", false);
				editor.commit();
				faceDownEnabled = false;
				sensorManager.unregisterListener(faceDownListener);
			}
			break;

		case R.id.night_btn:
			// The static AppLockUtils.nightMode is updated together with the "isNightMode"
			// preference.
			AppLockUtils.nightMode = isChecked;
			editor.putBoolean("isNightMode", isChecked);

			if (!isChecked) {
				nightView.animate().alpha(0);
			} else {
				// Turning night mode on makes the overlay visible before fading alpha to 1;
				// turning it off only fades alpha to 0.
				nightView.setVisibility(View.VISIBLE);
				nightView.animate().alpha(1);
			}
			break;
		}


		editor.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultHandler that accepts the result ends handling here. Otherwise request 87 with
		// RESULT_OK reloads the stored recovery email into the text view.
		if (resultHandler != null && resultHandler.handleResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		if (requestCode == 87 && resultCode == RESULT_OK) {
			emailText.setText(prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showIntervalDialog() {
		// items and intervals are parallel arrays: the chosen index picks both the label shown and
		// the seconds stored. For example, index 6 shows "1 min" and stores 60.
		final CharSequence[] items = { "1 sec", "2 sec", "4 sec", "8 sec", "20 sec", "40 sec", "1 min" };

		final int[] intervals = { 1, 2, 4, 8, 20, 40, 60 };

		AlertDialog.Builder builder;

		// On Lollipop and later the dialog uses the light Material alert theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		builder.setTitle("Select Slideshow Interval");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				intervalText.setText(items[which]);
				editor.putInt("interval", intervals[which]);
				editor.commit();
			}
		});

		builder.create().show();

	}


	// Runs the configured action once the phone lies face down
	class FaceDownListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor changedSensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[2] is acceleration along the axis out of the screen. About +9.8 means lying
			// face up and is ignored; a value between -10 and -9, such as -9.7, means face down.
			float z = event.values[2];
			if ((z > 9) && (z < 10)) {
			}
			else {
				if ((z > -10) && (z < -9) && !faceDownTriggered) {

					faceDownTriggered = true;

					// The three ifs are checked in turn; branch 2 reassigns the value it already
					// holds, so only one action runs per trigger.
					if(selectedAction ==1){
						AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
					}

					if(selectedAction ==2){
						url = prefs.getString("URL_Name", null);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						redirected = true;
						selectedAction = 2;
					}

					if (selectedAction == 0) {
						// Action 0 opens the home screen through a MAIN intent with the HOME
						// category.
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);

					}
				}
			}
		}
	}

	private static String prodId = "";

	/**
	 * Shared listener for rows whose tag holds a message string.
	 */
	View.OnClickListener hintClickListener = new HintClickListener();

	// Shows the reason stored in the clicked view's tag
	class HintClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// The cast expects a String tag, as set in onCreate for the fingerprint row.
			Toast.makeText(getApplicationContext(), (String) view.getTag(), Toast.LENGTH_SHORT).show();
		}
	}


	// Closes the vault when a call is active, another app is in front or the screen is off
	class SecurityCheckTask extends TimerTask {
		@Override
		public void run() {
			try {
				// A call in progress, or a foreground package other than this app, finishes both
				// MainActivity.instance and this activity.
				if (AppLockUtils.isCallActive(telephonyManager) || !AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {

					MainActivity.instance.finish();

					finish();
				}

				// With the screen off, CalculatorActivity is started before both vault activities
				// finish, so the calculator screen is what remains.
				if (!AppLockUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));

					MainActivity.instance.finish();
					finish();
				}
			} catch (Exception e) {
				// Exceptions from the checks or the finish calls are only printed.
				e.printStackTrace();
			}
		}
	}
}
