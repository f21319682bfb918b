/*
 * Edits one text note stored at the file path given in the intent: an existing file is loaded line
 * by line, and a missing one is created empty. Save writes the text back and renames the file
 * after its first characters. Cancel or back deletes the file when the intent marked the note as
 * new. When the "faceDown" preference is on and the file existed, an accelerometer listener reacts
 * to the phone lying face down; it is registered in onCreate and onResume and unregistered in
 * onStop. Each onStop also schedules a one-second check that closes the vault screens when a call
 * is active, another app is in front, or the screen is off.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLockUtils;
import unnamed.ToastHelper;
import unnamed.AdEventListener;
import unnamed.AdRequest;

public class ViewNoteActivity extends Activity implements OnClickListener {

	EditText noteText;
	String filePath;
	/**
	 * Read from the "isnew" extra (default false); when true, cancel and back delete the file so
	 * an unsaved new note leaves nothing behind.
	 */
	boolean isNew;
	File noteFile;

	PowerManager powerManager;
	TelephonyManager telephonyManager;
	String savedText="";
	private AdView adView;

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on while the note is open; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view_note);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is true, so the ad is requested only after "hideAd" has been stored as
		// false.
		if (!prefs.getBoolean("hideAd", true)) {
			adView = this.findViewById(R.id.adView);
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdLoadedListener());

		}

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.rl_save).setBackgroundColor(
				getResources().getColor(R.color.toolbar_color_unselected));

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		TextView tv_Date = findViewById(R.id.tv_for_Date);
		tv_Date.setTypeface(AppLockUtils.typeface);
		((TextView)findViewById(R.id.tvSave)).setTypeface(AppLockUtils.typeface);
		((TextView)findViewById(R.id.tvCancel)).setTypeface(AppLockUtils.typeface);


		noteText = findViewById(R.id.etText);
		findViewById(R.id.rlBtnSave).setOnClickListener(this);
		findViewById(R.id.rlBtnCancel).setOnClickListener(this);

		Intent intent = getIntent();
		// The intent must carry "filePath": a null path makes the File constructor below throw.
		filePath = intent.getStringExtra("filePath");
		isNew = intent.getBooleanExtra("isnew", false);

		noteFile = new File(filePath);
		if (noteFile.exists()) {
			// load text if exists
			StringBuilder text = new StringBuilder();

			// readLine drops line endings and each line gets "\n" back, so the loaded text always
			// ends with one, e.g. "a\nb" loads as "a\nb\n".
			try (BufferedReader br = new BufferedReader(new FileReader(noteFile))) {
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line + "\n");
				}

				noteText.setText(text);
			} catch (IOException e) {
				// a note that can not be read is not opened, so no save overwrites it
				ToastHelper.showToast(this, "Can not open the note");
				finish();
			}
			try {

				// The "selectedPos" preference picks the face-down action: 0 goes home, 1 launches
				// a saved package, 2 opens a saved URL.
				if (prefs.getBoolean("faceDown", false)) {

					faceDownAction = prefs.getInt("selectedPos", 0);

					sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
					sensor = sensorManager.getSensorList(
							Sensor.TYPE_ACCELEROMETER).get(0);
					sensorManager.registerListener(sensorListener, sensor,
							SensorManager.SENSOR_DELAY_NORMAL);

				}
			} catch (Exception e) {
			}

		} else {
			// create file
			try {
				// Creating the file up front gives cancel and back a file to delete for a new
				// note.
				noteFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// set date
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM,d hh:mm:a");
		// Shows the current time when the screen opens, not the file's modification time.
		tv_Date.setText(dateFormat.format(Calendar.getInstance().getTime()));
		
		noteText.setTypeface(AppLockUtils.typeface);

	}

	/**
	 * Overwrites the whole file with the text, then renames it to at most the first 8 characters
	 * plus ".txt" unless another note has that name. For example, "Shopping list" becomes
	 * "Shopping.txt". Answers false when the text could not be written.
	 */
	private boolean saveNote() {

		// FileOutputStream truncates the file, so the old content is replaced whole, not appended
		// to.
		try (OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(new File(filePath)))) {

			writer.write(noteText.getText().toString());
			writer.close();

			// name the file after the first characters of the note
			String newName = noteText.getText().toString();
			// A text of 8 characters or fewer is used whole, e.g. "Milk" becomes "Milk.txt".
			if (newName.length() > 8) {
				newName = newName.substring(0, 8);
			}
			// The renamed file stays in the same directory as the original note.
			File named = new File(noteFile.getParent() + "/" + newName + ".txt");
			// another note of that name is kept: this one then keeps its own name
			if (!named.exists())
				noteFile.renameTo(named);

			setResult(RESULT_OK);
			finish();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// Back reports a cancel even if the text was edited; nothing is written.
		setResult(RESULT_CANCELED);
		// delete empty note
		if (isNew)
			noteFile.delete();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlBtnSave:
			// Empty text is refused before saveNote runs, so no empty note is written.
			if (noteText.getText().toString().length() < 1)
				ToastHelper.showToast(this, "Can not create empty notes");
			else if (saveNote()) {
				setResult(RESULT_OK);
				finish();

			} else
				ToastHelper.showToast(this, "Can not save the note");
			break;
		case R.id.rlBtnCancel:

			if (isNew)
				noteFile.delete();
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		try {
			// Stops accelerometer updates while the screen is not visible; onResume registers the
			// listener again.
			if (sensorManager != null)
				sensorManager.unregisterListener(sensorListener);
		} catch (Exception ex) {
		}
		if (telephonyManager != null) {
			// The check runs on a Timer thread one second after the screen stops.
			new Timer().schedule(new LockCheckTask(), 1000);
		}
		// return to super
		super.onStop();
	}

	/**
	 * Any value other than 0, 1 or 2 makes a face-down reading do nothing.
	 */
	public int faceDownAction;
	// Call when aaccelerometer value change
	private SensorEventListener sensorListener = new FaceDownListener();
	Sensor sensor;
	SensorManager sensorManager;
	SharedPreferences prefs;
	/**
	 * Set on the first face-down reading and never reset here, so the action fires at most once
	 * per activity instance.
	 */
	boolean actionTriggered;
	String url;

	@Override
	protected void onResume() {
		try {
			// sensorManager is non-null only when onCreate set up the face-down listener.
			if (sensorManager != null)
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception ex) {
		}
		super.onResume();
	}

	/**
	 * Any exception, for example a null MainActivity.instance, is swallowed, and every remaining
	 * step of that run is skipped.
	 */
	class LockCheckTask extends TimerTask {
		@Override
		public void run() {
			try {
				// close the vault when a call is active or another app is in front
				if (AppLockUtils.isCallActive(telephonyManager)
						|| !AppLockUtils
								.getForegroundPackage(getApplicationContext()).equals(
										getPackageName())) {

					// the add screen is there only when it was opened
					MainActivity.instance.finish();
					if (ImportActivity.activeInstance != null) ImportActivity.activeInstance.finish();
					ViewNoteActivity.this.finish();
				}

				// screen turned off: go back to the calculator
				if (!AppLockUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(),
							CalculatorActivity.class));

					MainActivity.instance.finish();
					if (ImportActivity.activeInstance != null) ImportActivity.activeInstance.finish();
					ViewNoteActivity.this.finish();
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Z acceleration near +9.8 means face up and near -9.8 face down; only z strictly between -10
	 * and -9 counts, e.g. -9.8 triggers but a tilted -8.5 does nothing.
	 */
	class FaceDownListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];
				if (z > 9 && z < 10) {// phone is face up,user is using.
				} else if (z > -10 && z < -9) {// phone is face down ,user is
												// not using
					if (!actionTriggered) {
						actionTriggered = true;
						if (faceDownAction == 1) {
							// The package to launch comes from the "Package_Name" preference.
							AppLockUtils.launchApp(
									getApplicationContext(), getPackageManager(),
									prefs.getString(
											"Package_Name", null));

						}

						if (faceDownAction == 2) {
							// The URL comes from the "URL_Name" preference and is opened by any
							// app that handles ACTION_VIEW.
							url = prefs.getString("URL_Name",
									null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));
						}

						if (faceDownAction == 0) {
							Intent homeIntent = new Intent(Intent.ACTION_MAIN);
							homeIntent.addCategory(Intent.CATEGORY_HOME);
							// NEW_TASK lets the home screen start as its own task.
							homeIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(homeIntent);

						}
					}
				}
			} catch (Exception e) {
			}
		}

	}
	
	class AdLoadedListener extends AdEventListener {
		@Override
		public void onAdLoaded() {
			// The ad container is revealed only after an ad has loaded.
			findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);

			super.onAdLoaded();
		}

	}

}
