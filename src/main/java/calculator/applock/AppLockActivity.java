/*
 * Runs a four-digit passcode lock screen placed over a locked app, or over Wi‑Fi or Bluetooth when
 * the wifiLock or btLock intent extra is set. Each keypad click appends a digit to input,
 * refreshes the four dots and calls checkPassword. Once four digits are entered and they match, or
 * fingerprint authentication succeeds, the code either re-enables the radio or removes the current
 * package from the lockedApps of WindowChangeDetectingService or MyAppLockService, chosen by
 * fromAccess, and then finishes. Once wrong attempts reach tryCount, a camera is opened,
 * autofocused and made to take a picture, which a background task writes into selfieDir and
 * records through IntruderPhotoSaver. An optional fake crash cover is dismissed by a left-to-right
 * swipe. Fingerprint authentication relies on a keystore key and cipher built in onCreate; it is
 * stopped in onPause and restarted in onResume.
 */
package calculator.applock;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewAnimationUtils;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppLockUtils;
import unnamed.CameraPreview;
import unnamed.FingerprintHandler;
import unnamed.ImageLoader;
import unnamed.IntruderPhotoSaver;
import unnamed.KeyTouchListener;
import unnamed.SignatureKey;

import talvaro.solution.vs.calcvault.R;
import talvaro.solution.vs.calcvault.ResetActivity;

/**
 * FingerprintManager and KeyGenParameterSpec need API 23; this annotation only silences lint and
 * adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.M)
public class AppLockActivity extends Activity {

    /**
     * Root layout that revealAndFinish animates and hides after a fingerprint unlock.
     */
    RelativeLayout mainLayout;

    /**
     * Stored passcode that input is compared against; onResume reloads it so a code changed
     * elsewhere takes effect without recreating the activity.
     */
    String password;
    private int screenWidth, screenHeight;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ToggleButton dot1, dot2, dot3, dot4;
    LinearLayout dotsLayout;
    /**
     * Set on a wrong code and cleared when the shake animation ends, so taps made during the shake
     * are ignored by keypadListener.
     */
    private boolean inputLocked;

    private AdView adView;

    private FingerprintManager fingerprintManager;
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;
    FingerprintHandler fingerprintHelper;
    /**
     * clickSoundId comes from soundPool.load; streamId holds the most recent keypad play so
     * onDestroy can stop it.
     */
    int clickSoundId, streamId;
    /**
     * Current music volume divided by its maximum, e.g. 7 of 15 gives about 0.47, used for both
     * stereo channels of the click.
     */
    float volume;
    /**
     * soundLoaded becomes true only in the load-complete listener, so clicks before that are
     * silent; muted defaults to true, and only when it is false is the system stream muted for the
     * photo and unmuted afterwards.
     */
    boolean soundLoaded, muted;
    SoundPool soundPool;
    /**
     * wifiLock and btLock come from intent extras and select the radio-lock paths; soundEnabled
     * and vibrateEnabled come from preferences.
     */
    boolean soundEnabled, vibrateEnabled, wifiLock, btLock;
    Vibrator vibrator;
    Animation shakeAnimation;
    String selfieDir;
    /**
     * Number of wrong codes that triggers the photo, from preferences with a default of 1.
     */
    int tryCount;
    /**
     * Only ever incremented and compared with equality, so the photo runs at most once per
     * activity instance, e.g. on exactly the third wrong code when tryCount is 3.
     */
    int wrongAttempts;
    CameraPreview cameraPreview;
    /**
     * Picks which service's static currentPackage and lockedApps are read and updated when
     * unlocking or labelling.
     */
    boolean fromAccess;
    Camera camera;
    /**
     * Degrees computed in onFailedAttempt and passed to rotateBitmap before the photo is saved.
     */
    int cameraRotation;

    /**
     * Shared click handler for the ten digit keys and the delete key; the view id selects the
     * digit.
     */
    OnClickListener keypadListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // While the shake animation runs, every key press is dropped, including sound and
            // check.
            if (!inputLocked) {
                switch (v.getId()) {
                    case R.id.r1:
                        // input and inputList are both appended; only input drives the dots and
                        // the comparison.
                        inputList.add("1");
                        input += "1";
                        break;

                    case R.id.r2:
                        inputList.add("2");
                        input += "2";
                        break;
                    case R.id.r3:
                        inputList.add("3");
                        input += "3";
                        break;

                    case R.id.r4:
                        inputList.add("4");
                        input += "4";
                        break;
                    case R.id.r5:
                        inputList.add("5");
                        input += "5";
                        break;
                    case R.id.r6:
                        inputList.add("6");
                        input += "6";
                        break;
                    case R.id.r7:
                        inputList.add("7");
                        input += "7";
                        break;
                    case R.id.r8:
                        inputList.add("8");
                        input += "8";
                        break;
                    case R.id.r9:
                        inputList.add("9");
                        input += "9";
                        break;
                    case R.id.r0:
                        input += "0";
                        inputList.add("0");
                        break;
                    case R.id.rDelete:
                        // The regex ".$" strips the last character, e.g. "12" becomes "1"; on an
                        // empty string nothing matches, so delete is a no-op.
                        input = input.replaceFirst(".$", "");
                        if (!inputList.isEmpty())
                            inputList.remove(inputList.size() - 1);
                        break;

                }
                // Plays only after the sample has finished loading; a failing play is logged and
                // does not stop the input handling.
                if (soundLoaded && soundEnabled) {
                    try {
                        streamId = soundPool.play(clickSoundId, volume, volume,
                                1, 0, 1.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dots are refreshed before the check so that the fourth dot shows; on a
                // mismatch checkPassword clears input, but the dots stay filled until the shake
                // ends and updateDots runs again.
                updateDots();
                checkPassword();


            }
        }
    };
    /**
     * Digits typed so far; it is compared only when its length is exactly 4, and it is reset to
     * empty on a mismatch.
     */
    String input = "";

    /**
     * Mirrors input one element per digit, popped on delete and cleared on a mismatch.
     */
    ArrayList<String> inputList = new ArrayList<>();
    /**
     * Set to 45% of the fake-cover button width after layout; ACTION_DOWN replaces values below 50
     * with 200 px.
     */
    private int swipeThreshold;
    protected int touchDownX;
    protected int touchUpX;

    /**
     * Plays the click and opens ResetActivity with isFromReset true; any new passcode is picked up
     * by onResume.
     */
    OnClickListener forgetListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (soundLoaded && soundEnabled) {
                try {
                    soundPool.play(clickSoundId, volume, volume,
                            1, 0, 1.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(getApplicationContext(), ResetActivity.class);
            intent.putExtra("isFromReset", true);
            startActivity(intent);

        }
    };

    /**
     * Receives the JPEG bytes from takePicture and does all file work in an AsyncTask so the UI
     * thread is not blocked.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(final byte[] data, Camera camera) {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    // Creates the private photo folder on first use; mkdirs builds any missing
                    // parents.
                    File directory = new File(selfieDir);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    Calendar cal = Calendar.getInstance();
                    // The time part uses underscores instead of colons; two photos taken within
                    // the same second get the same name and the later one overwrites the earlier.
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH_mm_ss");

                    String datetime = sdf.format(cal.getTime());
                    // selfieDir ends with a slash, so plain concatenation yields a file directly
                    // inside the folder.
                    final String imgPath = selfieDir + datetime + ".jpg";
                    FileOutputStream outStream = null;
                    // The raw camera bytes are written first; if that succeeds, control continues
                    // after the try, and each catch branch below runs its own decode, rotate and
                    // save and then returns.
                    try {
                        outStream = new FileOutputStream(imgPath);
                        outStream.write(data);
                        outStream.close();
                        outStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Two-pass decode: inJustDecodeBounds reads only the dimensions,
                        // calculateInSampleSize picks a sample factor against the screen width and
                        // height minus 100, and the second decode builds the reduced bitmap.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        options.inSampleSize = AppLockUtils.calculateInSampleSize(options, screenWidth, screenHeight - 100);
                        options.inJustDecodeBounds = false;
                        // inPurgeable and inInputShareable are ignored by the platform from
                        // Lollipop on and only affect older releases.
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options),
                                cameraRotation);
                        FileOutputStream outStream1 = outStream;
                        try {
                            outStream1 = new FileOutputStream(imgPath);
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                            return null;
                        }

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                outStream1);
                        try {
                            outStream1.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            outStream1.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // The third argument is the label: "Wifi", "Bluetooth", or the display
                        // name of the package taken from whichever service fromAccess selects.
                        IntruderPhotoSaver helper = new IntruderPhotoSaver(
                                getApplicationContext());
                        try {
                            helper.save(
                                    imgPath,
                                    datetime,
                                    wifiLock ? "Wifi" :
                                            btLock ? "Bluetooth" : getPackageManager()
                                                    .getApplicationInfo(
                                                            fromAccess ? WindowChangeDetectingService.currentPackage : MyAppLockService.currentPackage,
                                                            0)
                                                    .loadLabel(getPackageManager()).toString());
                        } catch (PackageManager.NameNotFoundException ne) {
                            // When the package cannot be resolved, the photo is still recorded,
                            // with a null label.
                            ne.printStackTrace();
                            helper.save(
                                    imgPath,
                                    datetime,
                                    null);
                        }
                        // Marks in preferences that a new photo exists; commit writes
                        // synchronously on this background thread.
                        editor.putBoolean("isNew", true);
                        editor.commit();
                        bitmap.recycle();

                        return null;
                    } catch (IOException e) {
                        // Same decode, rotate and save steps as the branch above; here the
                        // fallback label still keeps "Wifi" or "Bluetooth" and is null only for
                        // apps.
                        e.printStackTrace();
                        try {
                            outStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        options.inSampleSize = AppLockUtils.calculateInSampleSize(options, screenWidth, screenHeight - 100);
                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options),
                                cameraRotation);
                        FileOutputStream outStream1 = outStream;
                        try {
                            outStream1 = new FileOutputStream(imgPath);
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                        }

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                outStream1);
                        try {
                            outStream1.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            outStream1.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        IntruderPhotoSaver helper = new IntruderPhotoSaver(
                                getApplicationContext());
                        try {
                            helper.save(
                                    imgPath,
                                    datetime,
                                    wifiLock ? "Wifi" :
                                            btLock ? "Bluetooth" : getPackageManager()
                                                    .getApplicationInfo(
                                                            fromAccess ? WindowChangeDetectingService.currentPackage : MyAppLockService.currentPackage,
                                                            0)
                                                    .loadLabel(getPackageManager()).toString());
                        } catch (PackageManager.NameNotFoundException ne) {
                            ne.printStackTrace();
                            helper.save(
                                    imgPath,
                                    datetime,
                                    wifiLock ? "Wifi" : btLock ? "Bluetooth" : null);
                        }

                        editor.putBoolean("isNew", true);
                        editor.commit();
                        bitmap.recycle();
                        return null;
                    }
                    // Normal path after the raw write succeeded: decode a sampled copy, rotate it,
                    // and overwrite the same path with a quality-90 JPEG.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = AppLockUtils.calculateInSampleSize(options, screenWidth, screenHeight - 100);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // If rotation throws, the unrotated bitmap is kept and still saved.
                    try {
                        bitmap = rotateBitmap(bitmap, cameraRotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FileOutputStream outStream1 = new FileOutputStream(imgPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                outStream1);
                        outStream1.close();
                        outStream1.flush();
                        IntruderPhotoSaver helper = new IntruderPhotoSaver(
                                getApplicationContext());
                        // If the label lookup throws NameNotFoundException, save and the isNew
                        // update are skipped, but the re-encoded file remains on disk.
                        helper.save(
                                imgPath,
                                datetime,
                                wifiLock ? "Wifi" :
                                        btLock ? "Bluetooth" : getPackageManager()
                                                .getApplicationInfo(
                                                        fromAccess ? WindowChangeDetectingService.currentPackage : MyAppLockService.currentPackage,
                                                        0)
                                                .loadLabel(getPackageManager()).toString());

                        editor.putBoolean("isNew", true);
                        editor.commit();
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                // Runs on the UI thread after the background save finishes.
                @Override
                protected void onPostExecute(Void result) {
                    unmuteSystemSound(result);
                }

                protected void unmuteSystemSound(Void result) {

                    // Only when muted is false did onFailedAttempt mute the system stream, so only
                    // then is it unmuted; errors are ignored.
                    if (!muted) {
                        try {
                            ((AudioManager) getSystemService(AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_SYSTEM,
                                            false);
                        } catch (Exception e) {

                        }
                    }
                }

            }.execute();

        }
    };
    /**
     * Autofocus completion fires the capture whether or not focusing succeeded; errors from
     * takePicture are logged.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {

                camera.takePicture(shutterCallback, null, pictureCallback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * A shutter callback with an empty body, passed to takePicture along with the JPEG callback.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {

        }
    };

    /**
     * Preferences are loaded first because the ad, sound, password, fingerprint and fake-cover
     * setup all read them; editor is created before the fingerprint and cover code that write
     * through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        muted = prefs.getBoolean("isMute", true);

        // Ads load only when hideAd is false; the ad container becomes visible only once an ad
        // actually loads.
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
        // With all three extras false, the activity locks an app tracked by MyAppLockService.
        wifiLock = getIntent().getBooleanExtra("wifiLock", false);
        btLock = getIntent().getBooleanExtra("btLock", false);
        fromAccess = getIntent().getBooleanExtra("fromAccess", false);
        // Photos go under the app's private files directory.
        selfieDir = getFilesDir() + "/selfieVault/";
        tryCount = prefs.getInt("tryCount", 1);
        mainLayout = findViewById(R.id.rll_main);

        // The icon and label are looked up off the UI thread and applied in
        // AppIconTask.onPostExecute.
        new AppIconTask().execute();
        Typeface typeface = AppLockUtils.typeface;
        ((TextView) findViewById(R.id.textView1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView3)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView4)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView6)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView7)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView8)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView9)).setTypeface(typeface);
        ((TextView) findViewById(R.id.textView0)).setTypeface(typeface);
        dotsLayout = findViewById(R.id.ll_dots);
        // Custom background chosen in BackGroundsActivity; dark gray shows while loading or when
        // the file is absent.
        String backgroundPath = getFilesDir() + "/lock_bg.jpg";
        ImageLoader.with(getApplicationContext()).load(backgroundPath).asBitmap().centerCrop().placeholder(new ColorDrawable(Color.DKGRAY))
                .into((ImageView) findViewById(R.id.imageView5));

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        // SoundPool.Builder exists only from Lollipop; older releases use the deprecated
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolLollipop();
        } else {
            createLegacySoundPool();
        }
        // The listener is registered before load so that the completion event cannot be missed.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                soundLoaded = true;
            }
        });
        clickSoundId = soundPool.load(this, R.raw.click, 1);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float audioMaxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Float division of the music stream levels gives a play volume between 0 and 1.
        volume = audioCurrentVolume / audioMaxVolume;
        // When no passcode is stored, the built-in default string is used.
        password = prefs.getString("password", "176");
        soundEnabled = prefs.getBoolean("sound_flag_app", true);
        vibrateEnabled = prefs.getBoolean("vib_flag_app", false);
        editor = prefs.edit();

        findViewById(R.id.lock_editText1);
        findViewById(R.id.rForget).setOnClickListener(forgetListener);
        findViewById(R.id.rDelete).setOnClickListener(keypadListener);
        findViewById(R.id.r0).setOnClickListener(keypadListener);
        findViewById(R.id.r1).setOnClickListener(keypadListener);
        findViewById(R.id.r2).setOnClickListener(keypadListener);
        findViewById(R.id.r3).setOnClickListener(keypadListener);
        findViewById(R.id.r4).setOnClickListener(keypadListener);
        findViewById(R.id.r5).setOnClickListener(keypadListener);
        findViewById(R.id.r6).setOnClickListener(keypadListener);
        findViewById(R.id.r7).setOnClickListener(keypadListener);
        findViewById(R.id.r8).setOnClickListener(keypadListener);
        findViewById(R.id.r9).setOnClickListener(keypadListener);
        // Each key gets its own KeyTouchListener for touch handling, separate from the click
        // listener above.
        findViewById(R.id.r0).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r1).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r2).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r3).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r4).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r5).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r6).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r7).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r8).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.r9).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.rForget).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        findViewById(R.id.rDelete).setOnTouchListener(new KeyTouchListener(getApplicationContext()));
        dot1 = findViewById(R.id.imageView1);
        dot2 = findViewById(R.id.imageView2);
        dot3 = findViewById(R.id.imageView3);
        dot4 = findViewById(R.id.imageView4);
        // Shake played on a wrong code; its end handler resets the dots from the now-empty input
        // and re-enables the keypad.
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);
        shakeAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateDots();
                inputLocked = false;
            }
        });


        // Screen size bounds the decode size of the intruder photo.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Fingerprint is attempted only when enabled in preferences, and then only after hardware,
        // secure lock screen with enrolled prints, and permission all pass; each failure shows a
        // toast and leaves passcode entry as the only way in.
        if (prefs.getBoolean("isFinger", false)) {
            keyguardManager = (KeyguardManager) getSystemService(this.getApplicationContext().KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(this.getApplicationContext().FINGERPRINT_SERVICE);
            if (!fingerprintManager.isHardwareDetected()) {
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
            } else {
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                    Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG).show();
                } else {
                // initKeyStore creates the AES key under "example_key", and initCipher then
                // initializes a cipher with it; authentication starts only when the cipher is
                // ready.
                initKeyStore();


                if (initCipher()) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);

                    fingerprintHelper = new FingerprintHandler(this);
                    // Success runs the same unlock path as onFingerprintSuccess; a failed print
                    // only vibrates for 200 ms and leaves listening active.
                    fingerprintHelper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.Callback() {
                        @Override
                        public void onAuthenticated() {
                            onFingerprintSuccess();
                        }

                        @Override
                        public void onAuthFailed() {
                            vibrator.vibrate(200);
                        }
                    });
                    // The hint toast appears only on the first fingerprint-enabled launch because
                    // the flag is cleared at once.
                    if (prefs.getBoolean("isFirstTimeFinger", true)) {
                        editor.putBoolean("isFirstTimeFinger", false);
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "Touch the fingerprint scanner to unlock", Toast.LENGTH_SHORT).show();

                    }
                }
                }
            }
        }
        // Inflates a decoy crash dialog over the lock screen, naming the locked app, Wi‑Fi or
        // Bluetooth; "App" is used if the package lookup fails.
        if (prefs.getBoolean("isFakeCover", false)) {
            final View view = ((ViewStub) findViewById(R.id.stub1)).inflate();
            String name = "App";
            if (wifiLock) {
                name = "Wifi";
            } else if (btLock) {
                name = "Bluetooth";
            } else {
                try {
                    name = getPackageManager()
                            .getApplicationInfo(
                                    fromAccess ? WindowChangeDetectingService.currentPackage : MyAppLockService.currentPackage,
                                    0)
                            .loadLabel(getPackageManager()).toString();
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            ((TextView) view.findViewById(R.id.textView1)).setText("Unfortunately, " + name + " has stopped");
            final Button btn = view.findViewById(R.id.button1);
            // Posting defers the width read until after layout, e.g. a 400 px button gives a
            // threshold of 180 px.
            btn.post(new Runnable() {
                @Override
                public void run() {
                    swipeThreshold = btn.getWidth() * 45 / 100;
                }
            });
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A plain tap shows the swipe hint once; later taps send the user home through
                    // onBackPressed.
                    if (prefs.getBoolean("isFirstFake", true)) {
                        Toast.makeText(getApplicationContext(),
                                "Swipe from left to right on button.", Toast.LENGTH_SHORT).show();
                        editor.putBoolean("isFirstFake", false);
                        editor.commit();
                    } else
                        onBackPressed();

                }
            });
            // Returning false from DOWN lets the click proceed; on UP a rightward move of at least
            // the threshold hides the cover, a move of 50 px or more is consumed with no action,
            // and anything shorter falls through to the click.
            btn.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            // Covers the case where the posted width read has not run yet or the
                            // button is very narrow.
                            if (swipeThreshold < 50) {
                                swipeThreshold = 200;
                            }
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            // Do nothing.
                            return false;
                        case MotionEvent.ACTION_UP:
                            touchUpX = (int) event.getX();
                            if (touchUpX - touchDownX >= swipeThreshold) {
                                view.setVisibility(View.GONE);
                                return true;
                            } else if (touchUpX - touchDownX >= 50) {
                                return true;
                            } else
                                return false;
                    }
                    return false;
                }

            });
        }

        // Opens the background picker with request code 999; onActivityResult reloads the image
        // when it returns RESULT_OK.
        findViewById(R.id.rlThemeIcon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BackGroundsActivity.class);
                intent.putExtra("fromLock", true);
                startActivityForResult(intent, 999);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signature is built from the file's last-modified time, so a rewritten lock_bg.jpg at
        // the same path is reloaded instead of reusing the earlier result.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            File path = new File(getFilesDir() + "/lock_bg.jpg");
            ImageLoader.with(getApplicationContext()).load(path).asBitmap().centerCrop().placeholder(new ColorDrawable(Color.DKGRAY)).signature(new SignatureKey(String.valueOf(path.lastModified())))
                    .into((ImageView) findViewById(R.id.imageView5));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills one dot per typed digit; lengths above 4 match no case and leave the dots as they
     * were.
     */
    void updateDots() {
        switch (input.length()) {
            case 0:
                dot1.setChecked(false);
                dot2.setChecked(false);
                dot3.setChecked(false);
                dot4.setChecked(false);
                break;
            case 1:
                dot1.setChecked(true);
                dot2.setChecked(false);
                dot3.setChecked(false);
                dot4.setChecked(false);
                break;
            case 2:
                dot1.setChecked(true);
                dot2.setChecked(true);
                dot3.setChecked(false);
                dot4.setChecked(false);
                break;
            case 3:
                dot1.setChecked(true);
                dot2.setChecked(true);
                dot3.setChecked(true);
                dot4.setChecked(false);
                break;
            case 4:
                dot1.setChecked(true);
                dot2.setChecked(true);
                dot3.setChecked(true);
                dot4.setChecked(true);
                break;
        }

    }

    /**
     * Runs after every key press, including delete, so the 40 ms tick vibrates on each press when
     * enabled.
     */
    private void checkPassword() {
        if (vibrateEnabled) {
            vibrator.vibrate(40);
        }
        // Only a four-character input is compared, so a stored passcode of any other length can
        // never match here.
        if (input.length() == 4) {
            if (input.equals(password)) {
                try {
                    // The disabled flag is cleared before the radio is switched on; if enabling
                    // throws, a toast is shown and the activity still finishes below.
                    if (wifiLock) {
                        editor.putBoolean("wifiDisabled", false);
                        editor.commit();
                        ((WifiManager) getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
                    } else if (btLock) {
                        editor.putBoolean("btDisabled", false);
                        editor.commit();
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
                }
                // Radio locks just finish; app locks first remove the package from the matching
                // service's lockedApps so it is not locked again at once.
                if (wifiLock || btLock) {
                    finish();
                    overridePendingTransition(0, R.anim.lock_fade_out);
                } else if (fromAccess) {
                    WindowChangeDetectingService.lockedApps.remove(WindowChangeDetectingService.currentPackage);
                    finish();
                    overridePendingTransition(0, R.anim.lock_fade_out);
                } else {
                    // For the MyAppLockService path the activity finishes only if currentPackage
                    // and lockedApps are both non-null; otherwise it stays open.
                    if (!(MyAppLockService.class == null || MyAppLockService.currentPackage == null || MyAppLockService.lockedApps == null)) {
                        MyAppLockService.lockedApps.remove(MyAppLockService.currentPackage);
                        finish();
                        overridePendingTransition(0, R.anim.lock_fade_out);
                    }
                }
            } else {
                // Resets the entry, blocks the keypad until the shake ends, vibrates 300 ms and
                // counts the failure toward the photo.
                input = "";
                inputLocked = true;
                inputList.clear();
                dotsLayout.startAnimation(shakeAnimation);
                vibrator.vibrate(300);
                onFailedAttempt();
            }
        }
    }

    /**
     * Performs the radio step like checkPassword, then posts the reveal so it runs after layout
     * with real view sizes; if the reveal throws, it unlocks and finishes directly.
     */
    private void onFingerprintSuccess() {
        try {
            if (wifiLock) {
                editor.putBoolean("wifiDisabled", false);
                editor.commit();
                ((WifiManager) getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
            } else if (btLock) {
                editor.putBoolean("btDisabled", false);
                editor.commit();
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"), Toast.LENGTH_SHORT).show();
        }
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    revealAndFinish(mainLayout);
                } catch (Exception e) {
                    if (!wifiLock && !btLock) {
                        if (fromAccess)
                            WindowChangeDetectingService.lockedApps.remove(WindowChangeDetectingService.currentPackage);
                        else {
                            if (!(MyAppLockService.class == null || MyAppLockService.currentPackage == null || MyAppLockService.lockedApps == null))
                                MyAppLockService.lockedApps.remove(MyAppLockService.currentPackage);
                        }
                    }
                    finish();
                    overridePendingTransition(0, R.anim.lock_fade_out);
                }
            }
        });
    }

    /**
     * Launches the home screen first so that the locked app is not shown when this activity
     * finishes through super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent=new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        super.onBackPressed();
    }

    /**
     * Up to 6 simultaneous streams, tagged as game sonification.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolLollipop() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(6)
                .build();
    }

    /**
     * Pre-Lollipop pool with 10 streams on the music stream; the last argument is the sample-rate
     * converter quality.
     */
    protected void createLegacySoundPool() {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Releases the sound pool, ad view and camera, if present, before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.stop(streamId);
            soundPool.release();
        }
        if (adView != null)
            adView.destroy();
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            System.gc();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Loads AndroidKeyStore and generates an AES/CBC/PKCS7 key under "example_key" that requires
     * user authentication; each call generates a fresh key under the same alias, and generation
     * errors are rethrown as RuntimeException.
     */
    protected void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            try {
                keyStore.load(null);
                keyGenerator.init(new KeyGenParameterSpec.Builder(
                        "example_key",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)

                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)

                        .setUserAuthenticationRequired(true)

                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException
                    | InvalidAlgorithmParameterException
                    | IOException e) {
                throw new RuntimeException(e);
            } catch (CertificateException e) {
                throw new RuntimeException(e);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }


    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and inits it for encryption with the stored key; any failure
     * while loading the key or initializing returns false with a toast, while a missing algorithm
     * or padding throws.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"

                            + KeyProperties.BLOCK_MODE_CBC + "/"

                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            boolean success = true;
            try {
                keyStore.load(null);
                SecretKey key = (SecretKey) keyStore.getKey("example_key",
                        null);
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Failed to init Cipher", Toast.LENGTH_SHORT).show();
                success = false;
            }
            return success;
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }


    }

    /**
     * Circular clip centred at the bottom middle that shrinks from radius max(width, height) to 0
     * over 500 ms, e.g. a 1080x1920 layout centred at (540, 1920) shrinks from 1920; the listener
     * is attached after start, which still works because the end arrives later.
     */
    private void revealAndFinish(View mainLayout) {
        Animator anim =
                ViewAnimationUtils.createCircularReveal(mainLayout, mainLayout.getWidth() / 2,
                        mainLayout.getHeight(), Math.max(mainLayout.getWidth(),
                                mainLayout.getHeight()), 0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        mainLayout.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End and cancel both hide the layout, unlock the app unless it is a radio lock,
                // and finish with no exit animation.
                AppLockActivity.this.mainLayout.setVisibility(View.GONE);
                if (!wifiLock && !btLock) {
                    if (fromAccess)
                        WindowChangeDetectingService.lockedApps.remove(WindowChangeDetectingService.currentPackage);
                    else {
                        if (MyAppLockService.currentPackage != null && MyAppLockService.lockedApps != null)
                            MyAppLockService.lockedApps.remove(MyAppLockService.currentPackage);
                    }
                }
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                AppLockActivity.this.mainLayout.setVisibility(View.GONE);
                if (fromAccess && !wifiLock && !btLock)
                    WindowChangeDetectingService.lockedApps.remove(WindowChangeDetectingService.currentPackage);
                else if (MyAppLockService.currentPackage != null && MyAppLockService.lockedApps != null && !wifiLock && !btLock)
                    MyAppLockService.lockedApps.remove(MyAppLockService.currentPackage);
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Stops fingerprint listening while not in the foreground; onResume restarts it.
     */
    @Override
    protected void onPause() {
        if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
            fingerprintHelper.stopAuth();
        }
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Rereads the passcode and, when fingerprint was set up, resets and restarts authentication
     * with the same callbacks as in onCreate.
     */
    @Override
    protected void onResume() {
        overridePendingTransition(0, 0);
        // ResetActivity (forgot) may have set a new passcode meanwhile.
        password = prefs.getString("password", "176");
        if (fingerprintHelper != null && fingerprintHelper.cancellationSignal != null) {
            fingerprintHelper.resetAuth();
            fingerprintHelper.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.Callback() {
                @Override
                public void onAuthenticated() {
                    onFingerprintSuccess();
                }

                @Override
                public void onAuthFailed() {
                    vibrator.vibrate(200);
                }
            });
        }
        super.onResume();
    }

    /**
     * Counts a wrong code; when the count reaches tryCount and isSelfie is enabled (default true),
     * it sets up the camera preview and schedules the capture.
     */
    public void onFailedAttempt() {
        wrongAttempts++;
        if (wrongAttempts == tryCount && prefs.getBoolean("isSelfie", true)) {
            try {
                FrameLayout flMain = findViewById(R.id.flMain);
                // The ViewStub can be inflated only once, which fits the single equality match
                // above.
                View cameraView = ((ViewStub) findViewById(R.id.viewStub1)).inflate();
                cameraPreview = new CameraPreview(
                        this,
                        ((SurfaceView) cameraView
                                .findViewById(R.id.KutCameraFragment)));
                flMain.addView(cameraPreview);
                cameraPreview.setKeepScreenOn(true);
                if (camera == null) {

                    // Uses camera 1 when the device has two or more cameras, otherwise camera 0.
                    int cameraId = Camera.getNumberOfCameras() < 2 ? 0 : 1;

                    camera = Camera.open(cameraId);

                    int rotation = 0;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);

                    // For example, a sensor orientation of 270 with configuration orientation 1
                    // gives (270 - 1 + 360) % 360 = 269, and the increment below makes
                    // cameraRotation 270.
                    rotation = (info.orientation
                            - getResources().getConfiguration().orientation
                            + 360) % 360;

                    cameraRotation = ++rotation;

                    camera.startPreview();
                    // On a camera error the current instance is released and the same camera id is
                    // reopened.
                    camera.setErrorCallback(new Camera.ErrorCallback() {

                        @Override
                        public void onError(int error, Camera camera) {
                            AppLockActivity.this.camera.release();
                            AppLockActivity.this.camera = Camera.open(cameraId);
                        }
                    });
                }
                if (camera != null) {
                    cameraPreview.setCamera(camera);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Waits one second so the preview can start, then mutes the system stream if muted is
            // false and starts autofocus; the mute is undone after the photo is saved.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!muted) {
                            ((AudioManager) getSystemService(AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_SYSTEM, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        triggerAutoFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Begins the capture chain: autofocus, then takePicture, then pictureCallback writes the file.
     */
    public void triggerAutoFocus() {
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * Returns a new bitmap rotated about its centre with filtering, e.g. a 640x480 image rotated
     * 90 degrees becomes 480x640; the original is not recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
    }

    /**
     * Loads the icon of the locked target in the background and applies it and the label text on
     * the UI thread.
     */
    class AppIconTask extends AsyncTask<Void, Void, Drawable> {

        @Override
        protected void onPostExecute(Drawable result) {
            applyResult(result);
            super.onPostExecute(result);
        }

        /**
         * Radio locks use bundled drawables; apps use their own icon, and the label is set through
         * runOnUiThread because this runs on a worker thread.
         */
        protected Drawable loadAppIcon(Void... data) {
            Drawable icon = null;
            if (wifiLock) {
                icon = getResources().getDrawable(R.drawable.wifi);
            } else if (btLock) {
                icon = getResources().getDrawable(R.drawable.bluetooth);
            } else {
                try {
                    final ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                            fromAccess ? WindowChangeDetectingService.currentPackage : MyAppLockService.currentPackage, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String name = wifiLock ? "Wifi" : btLock ? "Bluetooth" : (String) appInfo.loadLabel(getPackageManager());
                            TextView textView = findViewById(R.id.lock_textView1);
                            textView.setText(name);
                        }
                    });
                    icon = appInfo.loadIcon(getPackageManager());
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            // Returns null when the package cannot be found, which applyResult treats as no icon.
            return icon;

        }

        /**
         * Sets the icon only if one was found and writes the fixed label for Wi‑Fi or Bluetooth
         * locks; app labels were already set from loadAppIcon.
         */
        protected void applyResult(Drawable icon) {
            if (icon != null)
                ((ImageView) findViewById(R.id.iv_appicon))
                        .setBackgroundDrawable(icon);
            if (wifiLock) {
                ((TextView) findViewById(R.id.lock_textView1)).setText("Wifi");
            } else if (btLock) {
                ((TextView) findViewById(R.id.lock_textView1)).setText("Bluetooth");
            }
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            return loadAppIcon(voids);
        }
    }
}
