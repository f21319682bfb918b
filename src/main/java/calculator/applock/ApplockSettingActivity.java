/*
 * Shows and edits the app-lock settings screen. Each switch and label takes its starting value
 * from the default SharedPreferences in onCreate, and every change goes back through one shared
 * editor that commits at once. Row taps flip a switch, whose listener does the write, or start
 * another activity, or open a dialog. Passcode and pattern activities report back through
 * onActivityResult, which sets "isPattern" and swaps the visible layout. The freeze dialog and
 * freezeUntil schedule or cancel an alarm broadcast and start or stop the lock service, while
 * onStop runs a delayed check that closes the vault screens once the app is no longer safely in
 * front.
 */
package calculator.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import secret.applock.lockpattern.LockPatternActivity;

import unnamed.AppLockUtils;
import unnamed.DialogHelper;
import unnamed.PackageComponentToggler;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.FullScreenAd;

import talvaro.solution.vs.calcvault.AlarmReciever;
import talvaro.solution.vs.calcvault.AppIntruderActivity;
import talvaro.solution.vs.calcvault.CalculatorActivity;
import talvaro.solution.vs.calcvault.CoverActivity;
import talvaro.solution.vs.calcvault.MainActivity;
import talvaro.solution.vs.calcvault.R;
import talvaro.solution.vs.calcvault.SettingActivity;

public class ApplockSettingActivity extends Activity implements OnClickListener {
	SwitchCompat soundSwitch;
	SwitchCompat vibSwitch;
	SwitchCompat stealthSwitch;
	SwitchCompat uninstallSwitch;
	/**
	 * Set on the first face-down reading and never cleared in this class, so the face-down action
	 * fires at most once per activity instance.
	 */
	boolean sensorTriggered;
	/**
	 * Assigned in onCreate; the onStop timer uses it for the foreground check, and onClick and
	 * onActivityResult pass it to the dialog helper and to a toast.
	 */
	public static ApplockSettingActivity instance;
	SharedPreferences prefs;
	/**
	 * Request code for startPasswordSetup; a RESULT_OK under this code in onActivityResult
	 * switches the lock type to passcode.
	 */
	private final int passcodeRequestCode = 987;
	SharedPreferences.Editor editor;
	TextView lockTypeText, freezeText, relockText, accessibilityText,
			fakeCoverNewText, intruderNewText;
	/**
	 * Request code for startPatternSetup; a RESULT_OK under this code switches the lock type to
	 * pattern.
	 */
	private final int patternRequestCode = 654;
	/**
	 * Request code for confirming the current pattern; only a successful confirmation leads on to
	 * startPatternSetup, so changing a pattern takes two activity rounds.
	 */
	private int changePatternRequestCode = 998;
	/**
	 * Read from "selectedPos" only when the "faceDown" preference is on: 0 opens the home screen,
	 * 1 launches the saved package, 2 opens the saved URL, and any other value does nothing.
	 */
	public int faceDownAction;
	SensorManager sensorManager;
	Sensor sensor;
	View passcodeLayout, patternLayout;
	/**
	 * accessEnabled is refreshed in onStart and decides what the accessibility row does, whether
	 * re-enabling from the freeze dialog starts MyAppLockService, and whether onDestroy sends the
	 * stop broadcast; awaitingAccessibility is true while the user has been sent to the
	 * accessibility settings, and it keeps the onStop timer from closing the vault.
	 */
	boolean accessEnabled, awaitingAccessibility;
	SwitchCompat lockNewSwitch;
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	View nightModeView;
	String url;

	private AdView adView;
	private FullScreenAd interstitialAd;

	@Override
	protected void onPause() {
		this.overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	/**
	 * Counts any active network as online, even one that is still connecting; every ad call below
	 * is gated on this check.
	 */
	private boolean hasNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_setting);
		adView = findViewById(R.id.adView);
		// The banner loads only when a network exists; otherwise it is hidden so the layout does
		// not hold an empty ad slot.
		if (hasNetwork()) {
			try {
				adView.loadAd(new AdRequest.Builder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			adView.setVisibility(View.GONE);
		}
		// The interstitial is created only here. Later uses repeat the hasNetwork check and wrap
		// the call in try/catch.
		if (hasNetwork()) {
			interstitialAd = new FullScreenAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
					R.string.intertitial_setting_sound_vibrate));
			interstitialAd.loadAd(new AdRequest.Builder().build());
			// This first listener only logs. The click handlers below replace it with one that
			// loads a fresh ad after each close.
			interstitialAd.setAdListener(new AdEventListener() {
				@Override
				public void onAdLoaded() {
					Log.i("Ads", "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.i("Ads", "onAdFailedToLoad");
				}

				@Override
				public void onAdOpened() {
					Log.i("Ads", "onAdOpened");
				}

				@Override
				public void onAdLeftApplication() {
					Log.i("Ads", "onAdLeftApplication");
				}

				@Override
				public void onAdClosed() {
					Log.i("Ads", "onAdClosed");
				}
			});
		}
		nightModeView = findViewById(R.id.viewNightMode);
		AppLockUtils.applyNightMode(nightModeView);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		instance = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// One editor is shared by every listener and dialog in the class, and each change is
		// followed by commit, which writes synchronously.
		editor = prefs.edit();
		lockTypeText = findViewById(R.id.textView6);
		lockTypeText.setTypeface(AppLockUtils.typeface);
		// Defaults to false, so a fresh setup shows the passcode rows and hides the change-pattern
		// row.
		boolean isPattern = prefs.getBoolean("isPattern", false);
		lockTypeText.setText(isPattern ? "Pattern" : "Passcode");
		findViewById(R.id.rl_changePassword).setOnClickListener(this);
		View rl_lockTypes = findViewById(R.id.rl_LockType);
		patternLayout = findViewById(R.id.llPattern);
		passcodeLayout = findViewById(R.id.llPasscode);
		patternLayout.setVisibility(isPattern ? View.VISIBLE : View.GONE);
		passcodeLayout.setVisibility(isPattern ? View.GONE : View.VISIBLE);
		View changePattern = findViewById(R.id.rl_changePattern);

		View lockTheme = findViewById(R.id.rl_lock_themes);
		changePattern.setOnClickListener(this);
		rl_lockTypes.setOnClickListener(this);

		lockTheme.setOnClickListener(this);
		accessEnabled = AppLockUtils.isAccessibilityEnabled(getApplicationContext());
		findViewById(R.id.rl_intruder).setOnClickListener(this);
		findViewById(R.id.rl_fakecover).setOnClickListener(this);
		findViewById(R.id.rlAccess).setOnClickListener(this);
		findViewById(R.id.rlLockNew).setOnClickListener(this);
		freezeText = findViewById(R.id.tvFreezeTime);
		relockText = findViewById(R.id.tvImmediately);
		accessibilityText = findViewById(R.id.tvAccessibility);
		accessibilityText.setText(accessEnabled ? "Enabled"
				: "Turn on Accessibility Service");
		fakeCoverNewText = findViewById(R.id.tvNewFakeCover);
		intruderNewText = findViewById(R.id.tvNewIntruder);
		// Each "new" badge shows until its screen is first opened, when onClick hides it and
		// stores false.
		fakeCoverNewText.setVisibility(prefs.getBoolean("tvNewFakeCover", true) ? View.VISIBLE
				: View.GONE);
		intruderNewText.setVisibility(prefs.getBoolean("tvNewIntruder", true) ? View.VISIBLE
				: View.GONE);
		// frozenTime holds the clock text written by freezeUntil, and it is shown only while
		// "isFrozen" is set.
		if (prefs.getBoolean("isFrozen", false)) {
			freezeText.setText("Disabled until "
					+ prefs.getString("frozenTime", ""));
		}
		relockText
				.setText(prefs.getBoolean("immediately", true) ? "Immediately"
						: "After screen turns off");
		relockText.setTypeface(AppLockUtils.typeface);
		freezeText.setTypeface(AppLockUtils.typeface);
		soundSwitch = findViewById(R.id.sound_btn);
		vibSwitch = findViewById(R.id.vib_btn);
		stealthSwitch = findViewById(R.id.stealth_btn);
		// Initial states are set before the listeners are attached, so loading a saved value does
		// not fire a listener and write it back.
		stealthSwitch.setChecked(prefs.getBoolean("stealthMode", false));
		soundSwitch.setChecked(prefs.getBoolean("sound_flag_app", true));
		vibSwitch.setChecked(prefs.getBoolean("vib_flag_app", false));
		soundSwitch
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						editor.putBoolean("sound_flag_app", isChecked);
						editor.commit();
					}
				});
		vibSwitch
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggling vibration only re-arms the interstitial's reload-on-close
						// listener; no ad is shown here.
						if (hasNetwork()) {
							try {
								interstitialAd
										.setAdListener(new AdEventListener() {
											@Override
											public void onAdClosed() {
												interstitialAd
														.loadAd(new AdRequest.Builder()
																.build());
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						editor.putBoolean("vib_flag_app", isChecked);
						editor.commit();
					}
				});
		stealthSwitch
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						editor.putBoolean("stealthMode", isChecked);
						editor.commit();
					}
				});
		findViewById(R.id.rlBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNetwork()) {
					try {
						// Same re-arming of the reload listener as in the switch handlers, done
						// before leaving the screen.
						interstitialAd.setAdListener(new AdEventListener() {
							@Override
							public void onAdClosed() {
								interstitialAd.loadAd(new AdRequest.Builder()
										.build());
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onBackPressed();
			}
		});
		// Tapping the whole row flips the switch, so the switch's own listener does the preference
		// write.
		findViewById(R.id.rl_stealth).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stealthSwitch.setChecked(!stealthSwitch.isChecked());
			}
		});
		findViewById(R.id.rlSound).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				soundSwitch.setChecked(!soundSwitch.isChecked());
			}
		});
		findViewById(R.id.rlVib).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vibSwitch.setChecked(!vibSwitch.isChecked());
			}
		});
		TextView titleText = findViewById(R.id.textView2);
		TextView lockTypeLabel = findViewById(R.id.textView14);
		TextView changePasscodeLabel = findViewById(R.id.textView4);
		TextView changePatternLabel = findViewById(R.id.textView5);
		TextView lockTypeValue = findViewById(R.id.textView6);
		TextView themesLabel = findViewById(R.id.textView20);
		TextView intruderLabel = findViewById(R.id.textView66);
		TextView fakeCoverLabel = findViewById(R.id.textView31);

		titleText.setTypeface(AppLockUtils.typeface);
		lockTypeLabel.setTypeface(AppLockUtils.typeface);
		changePasscodeLabel.setTypeface(AppLockUtils.typeface);
		changePatternLabel.setTypeface(AppLockUtils.typeface);
		lockTypeValue.setTypeface(AppLockUtils.typeface);
		themesLabel.setTypeface(AppLockUtils.typeface);
		intruderLabel.setTypeface(AppLockUtils.typeface);
		fakeCoverLabel.setTypeface(AppLockUtils.typeface);
		uninstallSwitch = findViewById(R.id.uninstall_btn);
		// Set before its listener is attached, so opening the screen does not call
		// setUninstallProtection.
		uninstallSwitch
				.setChecked(prefs.getBoolean("uninstallProtection", false));
		lockNewSwitch = findViewById(R.id.lock_new_btn);
		lockNewSwitch.setChecked(prefs.getBoolean("instaLock", false));
		lockNewSwitch
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						editor.putBoolean("instaLock", isChecked);
						editor.commit();
					}
				});
		uninstallSwitch
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Passes the application context and the shared editor into the static
						// helper, which also serves callers without an activity.
						setUninstallProtection(getApplicationContext(), editor, isChecked);
					}
				});
		findViewById(R.id.rlFreeze).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hasNetwork()) {
							try {
								// The interstitial is shown only if it has already finished
								// loading; the freeze dialog opens either way.
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						showFreezeDialog();
					}
				});
		findViewById(R.id.rlRelock).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRelockDialog();
					}
				});
		findViewById(R.id.rlUninstallProtection).setOnClickListener(this);
		// lock when the phone is turned face down
		try {
			// The accelerometer listener is registered only when the face-down preference is on;
			// it takes the first accelerometer in the list, and if the list is empty the
			// IndexOutOfBoundsException is caught and printed.
			if (prefs.getBoolean("faceDown", false)) {
				faceDownAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(
						android.hardware.Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// The listener is dropped while the screen is hidden; onResume registers it again because
		// sensorManager stays set.
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (telephonyManager != null) {
			// close the vault screens when a call comes in, another app is in front or the screen is off
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					try {
						// The empty branch keeps everything open when no call is active and this
						// app's package is still in front; any other outcome closes the vault
						// screens, unless the user was sent to the accessibility settings.
						if (!(AppLockUtils.isCallActive(telephonyManager))
								&& (AppLockUtils
										.getForegroundPackage(ApplockSettingActivity.instance)
										.equals(getPackageName()))) {

						} else {
							if (!awaitingAccessibility) {
								if (MainActivity.instance != null) {
									MainActivity.instance.finish();
								}
								if (SettingActivity.instance != null) {
									SettingActivity.instance.finish();
								}
								if (ListApplicationActivity.instance != null) {
									ListApplicationActivity.instance.finish();
								}
								finish();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This check is separate from the one above and ignores awaitingAccessibility:
					// if the screen is off, the calculator cover is opened and every vault screen
					// is finished.
					if (!(AppLockUtils.isScreenOn(powerManager))) {
						startActivity(new Intent(getApplicationContext(),
								CalculatorActivity.class));
						if (MainActivity.instance != null) {
							MainActivity.instance.finish();
						}
						if (SettingActivity.instance != null) {
							SettingActivity.instance.finish();
						}
						if (ListApplicationActivity.instance != null) {
							ListApplicationActivity.instance.finish();
						}
						finish();
					}
				}
			}, 500);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The stop broadcast is sent only when accessibility is enabled, the same condition
		// onStart uses after returning from the settings screen.
		if (accessEnabled) {
			sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE));
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Recomputed on every start, so returning from the system settings shows the current
		// state; "isAccess" stores it for other readers of the preferences.
		accessEnabled = AppLockUtils.isAccessibilityEnabled(getApplicationContext());
		accessibilityText.setText(accessEnabled ? "Enabled"
				: "Turn on Accessibility Service");
		editor.putBoolean("isAccess", accessEnabled);
		editor.commit();
		// Runs only once after the user was sent to the accessibility settings; if they came back
		// with accessibility on, the same stop broadcast as onDestroy is sent.
		if (awaitingAccessibility) {
			awaitingAccessibility = false;
			if (accessEnabled) {
				sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE));
			}
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_changePassword:
			Intent intent = new Intent(getApplicationContext(),
					SetAppPwdActivity.class);
			intent.putExtra("isFromReset", true);
			// Request code 121 is handled only for a non-OK result, which shows a toast; a
			// successful change needs no work here.
			startActivityForResult(intent, 121);
			break;
		case R.id.rlUninstallProtection:
			uninstallSwitch.setChecked(!uninstallSwitch.isChecked());
			break;
		case R.id.rl_lock_themes:
			if (hasNetwork()) {
				try {
					interstitialAd.setAdListener(new AdEventListener() {
						@Override
						public void onAdClosed() {
							interstitialAd.loadAd(new AdRequest.Builder().build());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivity(new Intent(getApplicationContext(),
					BackGroundsActivity.class));
			break;
		case R.id.rlLockNew:
			if (hasNetwork()) {
				try {
					interstitialAd.setAdListener(new AdEventListener() {
						@Override
						public void onAdClosed() {
							interstitialAd.loadAd(new AdRequest.Builder().build());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lockNewSwitch.setChecked(!lockNewSwitch.isChecked());
			break;
		case R.id.rl_fakecover:
			if (hasNetwork()) {
				try {
					interstitialAd.setAdListener(new AdEventListener() {
						@Override
						public void onAdClosed() {
							interstitialAd.loadAd(new AdRequest.Builder().build());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivity(new Intent(getApplicationContext(),
					CoverActivity.class));
			// The badge is hidden and its flag stored on the first visit only, so later taps skip
			// the write.
			if (fakeCoverNewText.getVisibility() == View.VISIBLE) {
				fakeCoverNewText.setVisibility(View.GONE);
				editor.putBoolean("tvNewFakeCover", false);
				editor.commit();
			}
			break;
		case R.id.rl_intruder:
			if (hasNetwork()) {
				try {
					interstitialAd.setAdListener(new AdEventListener() {
						@Override
						public void onAdClosed() {
							interstitialAd.loadAd(new AdRequest.Builder().build());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivity(new Intent(getApplicationContext(),
					AppIntruderActivity.class));
			if (intruderNewText.getVisibility() == View.VISIBLE) {
				intruderNewText.setVisibility(View.GONE);
				editor.putBoolean("tvNewIntruder", false);
				editor.commit();
			}
			break;
		case R.id.rl_changePattern:
			if (hasNetwork()) {
				try {
					interstitialAd.setAdListener(new AdEventListener() {
						@Override
						public void onAdClosed() {
							interstitialAd.loadAd(new AdRequest.Builder().build());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the pattern screen in compare mode first; a RESULT_OK comes back under
			// changePatternRequestCode and then starts creation of the new pattern.
			Intent comparePatternIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN,
					null, this, LockPatternActivity.class);
			comparePatternIntent.putExtra("isStealthMode", false);
			comparePatternIntent.putExtra("fromReset", true);
			startActivityForResult(comparePatternIntent, changePatternRequestCode);
			break;
		case R.id.rlAccess:
			// When accessibility is already on, a confirmation dialog opens first; when it is off,
			// the user goes straight to the settings screen, and awaitingAccessibility protects
			// the vault while they are away.
			if (accessEnabled) {
				showAccessibilityDialog();
			} else {
				awaitingAccessibility = true;
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
				Toast.makeText(getApplicationContext(), "Tap on Calculaltor",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_LockType:
			DialogHelper.showLockTypeDialog(instance);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A RESULT_OK under code 121 matches none of the branches and does nothing; for example,
		// requestCode 121 with RESULT_OK fails the first test and equals none of 987, 654 or 998.
		if ((requestCode == 121) && (resultCode != RESULT_OK)) {
			Toast.makeText(instance, "Password did not changed ",
					Toast.LENGTH_LONG).show();
		} else if (requestCode == passcodeRequestCode) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(getApplicationContext(), "Passcode has been set", Toast.LENGTH_LONG)
						.show();
				editor.putBoolean("isPattern", false);
				editor.commit();
				lockTypeText.setText("Passcode");
				passcodeLayout.setVisibility(View.VISIBLE);
				patternLayout.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(), "Unsuccessful",
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == patternRequestCode) {
			if (resultCode == RESULT_OK) {
				editor.putBoolean("isPattern", true);
				editor.commit();
				lockTypeText.setText("Pattern");
				patternLayout.setVisibility(View.VISIBLE);
				passcodeLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Pattern has been set", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "Unsuccessful",
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == changePatternRequestCode) {
			// A cancelled or failed compare is ignored silently, so the old pattern stays in
			// place.
			if (resultCode == RESULT_OK) {
				startPatternSetup();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Public so that code outside this activity can start passcode creation, with the result
	 * handled in onActivityResult.
	 */
	public void startPasswordSetup() {
		startActivityForResult(new Intent(getApplicationContext(),
				SetAppPwdActivity.class), passcodeRequestCode);
	}

	public void startPatternSetup() {
		startActivityForResult(new Intent(
				LockPatternActivity.ACTION_CREATE_PATTERN, null, this,
				LockPatternActivity.class), patternRequestCode);
	}

	/**
	 * Stores the flag, sets the package installer's component state through the toggler, and adds
	 * the installer package to or removes it from the locked-apps set. MyAppLockService's set is
	 * preferred; WindowChangeDetectingService's set is used only when the first is null, and if
	 * both are null only the preference and the component state change. From API 23 (M) on, the
	 * newer package-installer name is used, and the older name below that.
	 */
	public static void setUninstallProtection(Context context, SharedPreferences.Editor editor, boolean isChecked) {
		editor.putBoolean("uninstallProtection", isChecked);
		editor.commit();
		PackageComponentToggler cmpToggler = new PackageComponentToggler(
				context);
		String pack = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.google.android.packageinstaller"
				: "com.android.packageinstaller";
		cmpToggler
				.setPackageState(pack, isChecked ? 1 : 0);
		if (isChecked) {
			if (MyAppLockService.lockedApps != null) {
				MyAppLockService.lockedApps.add(pack);
			} else if (WindowChangeDetectingService.lockedApps != null) {
				WindowChangeDetectingService.lockedApps
						.add(pack);
			}
		} else {
			if (MyAppLockService.lockedApps != null) {
				MyAppLockService.lockedApps.remove(pack);
			} else if (WindowChangeDetectingService.lockedApps != null) {
				WindowChangeDetectingService.lockedApps
						.remove(pack);
			}
		}
	}

	/**
	 * Reads the preference on every call rather than a cached value, so it reflects
	 * onActivityResult's latest write.
	 */
	public boolean isPatternLock() {
		return prefs.getBoolean("isPattern", false);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showFreezeDialog() {
		CharSequence[] items = { "Enable App Lock", "Disable for 1 hour",
				"Disable for 3 hour", "Disable for 6 hour",
				"Disable for 9 hour", "Disable for 12 hour" };
		// Indexed in parallel with items. Choosing "Disable for 3 hour" (which = 2) freezes until
		// now + 3*60*60*1000 = 10,800,000 ms; entry 0 is never read because case 0 is handled
		// separately.
		final long[] freezeDurations = { 0, 60 * 60 * 1000L,
				3 * 60 * 60 * 1000L, 6 * 60 * 60 * 1000L, 9 * 60 * 60 * 1000L,
				12 * 60 * 60 * 1000L };
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(ApplockSettingActivity.this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(ApplockSettingActivity.this);
		}
		builder.setTitle("Set Time");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Rebuilds a PendingIntent with request code 1 and the same receiver used in
					// freezeUntil, so it matches the scheduled one, then cancels both the
					// PendingIntent and its alarm.
					PendingIntent intent = PendingIntent.getBroadcast(
							getApplicationContext(),
							1,
							new Intent(getApplicationContext(),
									AlarmReciever.class),
							PendingIntent.FLAG_UPDATE_CURRENT);
					intent.cancel();
					((AlarmManager) getApplicationContext().getSystemService(
							Context.ALARM_SERVICE)).cancel(intent);
					freezeText.setText("App Lock Enabled");
					editor.putBoolean("startApplock", true);
					editor.putBoolean("isFrozen", false);
					editor.commit();
					// The service is started here only without accessibility; with accessibility
					// on, nothing is started on re-enable.
					if (!accessEnabled) {
						startService(new Intent(getApplicationContext(),
								MyAppLockService.class));
						sendBroadcast(new Intent(AppLockUtils.ACTION_START_SERVICE));
					}
					break;
				default:
					// Every duration option takes this path: the alarm is set, the lock is marked
					// frozen, and the lock service is told to stop.
					freezeUntil(System.currentTimeMillis()
							+ freezeDurations[which]);
					editor.putBoolean("startApplock", false);
					editor.putBoolean("isFrozen", true);
					editor.commit();
					sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE));
					break;
				}
			}
		});
		builder.create().show();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void showRelockDialog() {
		CharSequence[] items = { "Immediately", "After screen turns off" };
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(ApplockSettingActivity.this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(ApplockSettingActivity.this);
		}
		builder.setTitle("Re-Lock App");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any index other than 0 or 1 leaves the editor unchanged, and the commit then
				// writes nothing new.
				switch (which) {
				case 0:
					editor.putBoolean("immediately", true);
					relockText.setText("Immediately");
					break;
				case 1:
					editor.putBoolean("immediately", false);
					relockText.setText("After screen turns off");
					break;
				default:
					break;
				}
				editor.commit();
			}
		});
		builder.create().show();
	}

	/**
	 * Uses request code 1 with FLAG_UPDATE_CURRENT and the same receiver, so a new freeze replaces
	 * an earlier pending alarm instead of adding a second one. RTC_WAKEUP takes wall-clock
	 * milliseconds and wakes the device when the alarm fires.
	 */
	public void freezeUntil(long time) {
		PendingIntent intent = PendingIntent.getBroadcast(
				getApplicationContext(), 1, new Intent(getApplicationContext(),
						AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
				AlarmManager.RTC_WAKEUP, time, intent);
		// Keeps only the 12-hour time with AM/PM and no date; a 12-hour freeze started at 9:00 AM
		// shows "Disabled until 09:00 PM".
		String frozenTime = new SimpleDateFormat("hh:mm aa").format(new Date(time));
		freezeText.setText("Disabled until " + frozenTime);
		editor.putString("frozenTime", frozenTime);
		editor.commit();
	}

	// runs the chosen action once when the phone is turned face down
	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];
				if (z > 9 && z < 10) {

				} else if (z > -10 && z < -9) {
					if (!sensorTriggered) {
						sensorTriggered = true;
						// The three checks are independent ifs on the one stored value, so exactly
						// one action runs for 0, 1 or 2; exceptions from launching are caught and
						// printed.
						if (faceDownAction == 1) {
							AppLockUtils
									.launchApp(getApplicationContext(),
											getPackageManager(), prefs.getString(
													"Package_Name", null));
						}
						if (faceDownAction == 2) {
							url = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
						}
						if (faceDownAction == 0) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		// Re-registers only if onCreate set up the sensor, which pairs with the unregister in
		// onStop.
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Confirming sets awaitingAccessibility before leaving for the system settings, so the onStop
	 * timer does not close the vault meanwhile, and onStart picks up the new state when the user
	 * returns.
	 */
	private void showAccessibilityDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		View dialogLayout = getLayoutInflater().inflate(R.layout.exit_dialog, null);
		dialog.setContentView(dialogLayout);
		TextView messageText = dialogLayout.findViewById(R.id.tv_dialogText);
		messageText.setTypeface(AppLockUtils.typeface);
		// The text size comes from a dp-to-px conversion of 10, so the size scales with the screen
		// density.
		messageText.setTextSize(AppLockUtils.dpToPx(10.0F, getApplicationContext()));
		messageText.setText("Disable accessibily service for app lock?");
		dialogLayout.findViewById(R.id.rlExit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						awaitingAccessibility = true;
						startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
						Toast.makeText(getApplicationContext(),
								"Turn on for Calculator", Toast.LENGTH_LONG)
								.show();
						dialog.dismiss();
					}
				});
		dialogLayout.findViewById(R.id.rlCancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
