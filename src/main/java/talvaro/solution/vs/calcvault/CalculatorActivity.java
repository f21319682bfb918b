/*
 * Runs a working four-function calculator whose display also serves as a password field: when the
 * display text equals the stored password it opens MainActivity, and when it equals that password
 * reversed it opens ListApplicationActivity. onCreate loads preferences, sets shared paths on
 * AppConfig, wires the theme colour picker and the text watcher, and can set up fingerprint
 * unlock; on first run it starts StartSetPasswordActivity and receives the new password in
 * onActivityResult. Digit handlers append to numberText and show it in answerField. Operator
 * handlers first finish any pending operation through onClickListenerEqual, then fold the display
 * value into last_result, res and product. Fingerprint unlock runs createKey, then initCipher,
 * then FingerprintHandler.startAuth, and onPause and onResume stop and restart it.
 */
package talvaro.solution.vs.calcvault;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import calculator.applock.ListApplicationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.AppLockUtils;
import unnamed.ColorGridAdapter;
import unnamed.DialogHelper;
import unnamed.FingerprintHandler;

public class CalculatorActivity extends Activity {

    private static String MY_PREFS_NAME = null;
    private static String KEY_NAME = null;
    private static String emptyText = "";
    /**
     * Each digitN field holds the tag string read from its button on the latest press of that
     * digit. The tag, not the button's label, is what gets appended to numberText.
     */
    String digit5;
    String digit4;
    String digit9;
    String digit1;
    String digit7;
    String digit6;
    String digit3;
    String digit2;
    String digit0;
    PaperButton button0;
    PaperButton button1;
    PaperButton button2;
    PaperButton button3;
    PaperButton button4;
    PaperButton button5;
    PaperButton button6;
    PaperButton button7;
    PaperButton button8;
    PaperButton button9;
    PaperButton plusButton;
    PaperButton minusButton;
    PaperButton multiplyButton;
    PaperButton divideButton;
    PaperButton deleteButton;
    PaperButton resetButton;
    Button equalButton;

    TextView expressionText;
    /**
     * Main display. Its text is what the text watcher and onClickListenerEqual compare with the
     * password, so both typed digits and computed results can unlock.
     */
    EditText answerField;

    String digit8;
    /**
     * Derived from password by reversing its characters, so "1234" gives "4321". Matching it opens
     * the app lock list instead of the main screen.
     */
    String reversedPassword;

    /**
     * Loaded from the "needEqual" preference. When true, the text watcher never unlocks, and the
     * password only works once '=' has been pressed.
     */
    boolean needEqual;

    Vibrator vibrator;

    /**
     * Identifies the first-run password setup result in onActivityResult. Any other request code
     * is ignored there.
     */
    int requestCode = 143;

    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;

    Integer pendingcount = 0;
    int press_count = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    String enteredText;
    String tempText2 = "";
    String tempText3 = "";
    String tempText4 = "";
    String tempText5 = "";
    String tempText6 = "";
    int step = 1;
    /**
     * Stays 0 until the first division while res is still 1. It decides whether
     * onClickListenerDivide computes operand / res or res / operand.
     */
    int counter;
    /**
     * Running total that addition and subtraction update and display. Reset returns it to 0, and
     * onClickListenerMinus treats 0 as "no total yet".
     */
    Float last_result = 0.0f;
    /**
     * Running quotient, starting at 1. onClickListenerDivide treats exactly 1 as "no quotient yet"
     * and picks its branch from that.
     */
    Float res = 1.0f;
    /**
     * Running product, starting at 1, so the first multiplication gives just the operand: 1 * 4 =
     * 4.
     */
    Float product = 1.0f;
    /**
     * Characters typed since the last operator. When it is empty, the operator handlers treat the
     * press as having no new operand.
     */
    String numberText = "";
    String password;
    FingerprintHandler fingerprintHandler;

    float operand;
    /**
     * Holds ' ' after reset, '=' after equals, and otherwise the last operator character. Digit
     * handlers check for '=' so a new digit after a result starts a fresh calculation.
     */
    char last_pressed_op;

    private KeyguardManager keyguardManager;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true whenever an active network exists, without checking that it is connected.
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs and editor must be ready before anything below reads the colour, password or flag
        // preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        setContentView(R.layout.activity_calc);

        // The ad SDK is initialised only when a network is present.
        if(isNetworkAvailable())
            AdManager.initialize(this, getResources().getString(R.string.app_id));

        // The typeface is stored statically on AppLockUtils so other screens can share it. It must
        // be loaded before answerField uses it below.
        AppLockUtils.typeface = Typeface.createFromAsset(getAssets(), "tf.ttf");
        expressionText = findViewById(R.id.tvTempText);
        // These static AppConfig paths are shared with other activities. Browsing starts at the
        // locker directory inside private internal storage.
        AppConfig.lockerDir = getFilesDir() + "/" + "locker1762";
        AppConfig.currentPath = AppConfig.lockerDir;
        AppConfig.exportDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        AppLockUtils.applyNightMode(getApplicationContext(), prefs.getBoolean("isNightMode", false));

        final RelativeLayout rlAnswer = findViewById(R.id.rlAnswer);
        // Uses the saved "CalcColor" value if present, otherwise the toolbar colour resource.
        rlAnswer.setBackgroundColor(prefs.getInt("CalcColor", getResources().getColor(R.color.toolbar_color)));

        // Opens a dialog with a grid of colours. Picking one saves it, updates
        // AppLockUtils.themeColor, and fades the answer area to the new colour.
        findViewById(R.id.rlColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(CalculatorActivity.this, R.style.Theme_Dialog_noActionBar);
                View dialogView = getLayoutInflater().inflate(R.layout.grid_dialog_color, null);

                ((TextView) dialogView.findViewById(R.id.textView1)).setText("Calculator Theme");
                GridView gridView = dialogView.findViewById(R.id.gvColorList);
                // Each entry is a packed ARGB int passed to ColorGridAdapter. The clicked grid
                // position indexes this same array.
                final int[] colors = {-769226, -13615201, -11751600, -26624, -49023, -14575885, -7617718, -43230,
                        -16537100, -3285959, -8825528, -6543440, -16728876, -5317, -6381922, -14606047, -16738680,
                        -16121, -10453621, -4941};
                gridView.setAdapter(new ColorGridAdapter(CalculatorActivity.this, colors));

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        dialog.dismiss();
                        // The old colour is read before the commit so the fade starts from the
                        // colour currently shown.
                        int oldColor = prefs.getInt("CalcColor", getResources().getColor(R.color.toolbar_color));
                        editor.putInt("CalcColor", colors[position]);
                        editor.commit();
                        AppLockUtils.themeColor = colors[position];

                        // ObjectAnimator drives the "backgroundColor" property through
                        // setBackgroundColor, and ArgbEvaluator interpolates each channel over
                        // 2000 ms.
                        ObjectAnimator colorFade = ObjectAnimator.ofObject(rlAnswer, "backgroundColor", new ArgbEvaluator(),
                                oldColor, colors[position]);
                        colorFade.setDuration(2000);
                        colorFade.start();
                    }
                });
                dialog.setContentView(dialogView);
                dialog.show();
            }
        });

        // Falls back to "0000" when no "mpass" preference exists.
        password = prefs.getString("mpass", "0000");
        reversedPassword = new StringBuffer(password).reverse().toString();

        // Checks a separate "password" key. When its length is not 4 (the default "000" has length
        // 3), this makes sure lock_bg.jpg exists by decoding a bundled wallpaper at screen size.
        if (prefs.getString("password", "000").length() != 4) {
            File bg = new File(getFilesDir() + "/" + "lock_bg.jpg");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (!bg.exists())
                saveBackground(this,
                        AppLockUtils.decodeAssetBitmap(this, "bg/wallpaper1.jpg", metrics.widthPixels, metrics.heightPixels));
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        needEqual = prefs.getBoolean("needEqual", false);

        answerField = findViewById(R.id.ans_edittext);
        answerField.setTypeface(AppLockUtils.typeface);

        button0 = findViewById(R.id.char0);
        button1 = findViewById(R.id.char1);
        button2 = findViewById(R.id.char2);
        button3 = findViewById(R.id.char3);
        button4 = findViewById(R.id.char4);
        button5 = findViewById(R.id.char5);
        button6 = findViewById(R.id.char6);
        button7 = findViewById(R.id.char7);
        button8 = findViewById(R.id.char8);
        button9 = findViewById(R.id.char9);
        plusButton = findViewById(R.id.plus_btn);
        minusButton = findViewById(R.id.minus_btn);
        multiplyButton = findViewById(R.id.multiply_btn);
        divideButton = findViewById(R.id.divide_btn);
        deleteButton = findViewById(R.id.del_btn);
        resetButton = findViewById(R.id.reset_btn);
        equalButton = findViewById(R.id.equal_btn);

        // A long press on delete does a full reset. Returning true consumes the event, so the
        // normal delete click does not also run.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onClickListenerReset(null);
                return true;
            }
        });

        // 0.0 formatted with "#.####" shows as "0". The same pattern shows 2.5 as "2.5" and 1/3 as
        // "0.3333".
        answerField
                .setText(new DecimalFormat("#.####").format(last_result));
        // Unlocks as soon as the password (or its reverse) is typed, unless '=' is required
        answerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Fires on every setText, including calculation results. With password "1234",
                // entering 1000 + 234 + shows "1234" after the second plus and unlocks, unless
                // needEqual is set.
                if (text.toString().equalsIgnoreCase(password)) {
                    if (!needEqual)
                        openMain();
                } else if (text.toString().equalsIgnoreCase(reversedPassword) && !needEqual) {
                    openLockList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First run opens password setup, and its result comes back in onActivityResult under
        // requestCode.
        if (prefs.getBoolean("isFirstTime", true)) {
            startActivityForResult(new Intent(getApplicationContext(), StartSetPasswordActivity.class), requestCode);
        }

        // Fingerprint unlock is attempted only when the "isFinger" preference is set.
        // FingerprintManager needs API 23, hence the TargetApi annotation on onCreate.
        if (prefs.getBoolean("isFinger", false)) {
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (!fingerprintManager.isHardwareDetected())
                Toast.makeText(getApplicationContext(), "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
            else {
                boolean canUseFingerprint = true;
                // Authentication needs both a secure lock screen and at least one enrolled
                // fingerprint.
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                    Toast.makeText(this, "Register at least one fingerprint in Settings", Toast.LENGTH_LONG).show();
                    canUseFingerprint = false;
                } else {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_LONG)
                                .show();
                        canUseFingerprint = false;
                    }
                }
                // createKey must run before initCipher, because initCipher reads "sample_key"
                // through the keyStore field that createKey sets.
                if (canUseFingerprint) {
                    createKey();
                    if (initCipher()) {
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        fingerprintHandler = new FingerprintHandler(this);
                        fingerprintHandler.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.Callback() {
                            @Override
                            public void onAuthenticated() {
                                openMain();
                            }

                            @Override
                            public void onAuthFailed() {
                                vibrator.vibrate(100);
                            }
                        });
                        // The hint toast appears once, and the "isFirstFinger" flag is committed
                        // immediately so later launches skip it.
                        if (prefs.getBoolean("isFirstFinger", true)) {
                            editor.putBoolean("isFirstFinger", false);
                            editor.commit();
                            Toast.makeText(getApplicationContext(), "Hint: you can also use fingerprint",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Calling finish removes the calculator from the back stack, so pressing back does not return
     * to it.
     */
    private void openLockList() {
        startActivity(new Intent(this, ListApplicationActivity.class));
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        finish();
    }

    /**
     * With nothing typed, zero sets numberText to "0" instead of appending. Later presses append
     * the button tag, so two presses give "00".
     */
    public void onClickListener0(View v) {
        // After '=', the reset clears the old result so this digit starts a new number.
        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        if (!numberText.isEmpty()) {
            digit0 = (String) button0.getTag();
            numberText += digit0;
            answerField.setText(numberText);
        } else {
            numberText = "0";
            answerField.setText("0");
        }
    }

    /**
     * Same transition as openLockList, but leads to MainActivity. finish drops the calculator from
     * the back stack.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        finish();
    }

    /**
     * Same pattern as the other non-zero digits: reset after '=', read the button tag, append it
     * to numberText and show the result.
     */
    public void onClickListener1(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit1 = (String) button1.getTag();
        numberText += digit1;
        answerField.setText(numberText);

    }

    public void onClickListener2(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        if (last_pressed_op == '=') {
            onClickListenerEqual(equalButton);
        }
        digit2 = (String) button2.getTag();
        numberText += digit2;
        answerField.setText(numberText);

    }

    public void onClickListener3(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit3 = (String) button3.getTag();
        numberText += digit3;
        answerField.setText(numberText);

    }

    public void onClickListener4(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit4 = (String) button4.getTag();
        numberText += digit4;
        answerField.setText(numberText);

    }

    public void onClickListener5(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit5 = (String) button5.getTag();
        numberText += digit5;
        answerField.setText(numberText);

    }

    public void onClickListener6(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit6 = (String) button6.getTag();
        numberText += digit6;
        answerField.setText(numberText);

    }

    public void onClickListener7(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit7 = (String) button7.getTag();
        numberText += digit7;
        answerField.setText(numberText);

    }

    public void onClickListener8(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit8 = (String) button8.getTag();
        numberText += digit8;
        answerField.setText(numberText);

    }

    public void onClickListener9(View v) {

        if (last_pressed_op == '=') {
            onClickListenerReset(resetButton);
        }
        digit9 = (String) button9.getTag();
        numberText += digit9;
        answerField.setText(numberText);

    }

    /**
     * First finishes a pending -, * or / through onClickListenerEqual. Then it adds the displayed
     * value, not numberText, to last_result. For 5 - 3 +, the pending minus gives 2, numberText is
     * then empty, and the else branch shows 2 with "2 +" above.
     */
    public void onClickListenerPlus(View v) {

        if (last_pressed_op == '-') {
            onClickListenerEqual(minusButton);
        } else if (last_pressed_op == '*') {
            onClickListenerEqual(multiplyButton);
        } else if (last_pressed_op == '/') {
            onClickListenerEqual(divideButton);
        }

        last_pressed_op = '+';
        if (!numberText.isEmpty()) {
            try {
                last_result += Float.parseFloat(answerField.getText().toString());

            } catch (Exception e) {
                Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                last_result = 0f;
            }
            answerField
                    .setText(new DecimalFormat("#.####").format(last_result));
            // res and product take the total, so a following * or / continues from it instead of
            // from 1.
            res = last_result;
            product = last_result;
            numberText = "";
        } else {
            answerField
                    .setText(new DecimalFormat("#.####").format(last_result));

            res = last_result;
            product = last_result;
            numberText = "";
        }

        expressionText.setText(answerField.getText().toString() + " " + last_pressed_op);

        // onClickListenerEqual passes null, which keeps the result on screen. A real button press
        // clears the display to "0" for the next operand.
        if (v != null) {
            answerField.setText("0");
        }

    }

    /**
     * Finishes a pending +, * or / first, then subtracts numberText from last_result. The parsed
     * display value is kept in operand.
     */
    public void onClickListenerMinus(View v) {

        if (last_pressed_op == '+') {
            onClickListenerEqual(plusButton);
        } else if (last_pressed_op == '*') {
            onClickListenerEqual(multiplyButton);
        } else if (last_pressed_op == '/') {
            onClickListenerEqual(divideButton);
        }

        last_pressed_op = '-';
        enteredText = answerField.getText().toString();
        try {
            operand = Float.parseFloat(enteredText);
        } catch (Exception e) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        // With no total and nothing typed, minus starts a negative number instead: pressing - then
        // 5 after a reset gives numberText "-5".
        if (numberText.isEmpty() && (last_result == 0)) {
            numberText += "-";
        } else {
            if (!numberText.isEmpty()) {
                // When there is no total yet, the typed number becomes the total: 5 - 0 = 5.
                if ((last_result == 0)) {
                    try {
                        last_result = Float.parseFloat(numberText) - last_result;
                    } catch (Exception e) {
                        Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                        last_result = 0f;
                    }
                    answerField
                            .setText(new DecimalFormat("#.####").format(last_result));
                    res = last_result;
                    product = last_result;
                    numberText = "";
                } else {
                    try {
                        last_result -= Float.parseFloat(numberText);
                    } catch (Exception e) {
                        Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
                        last_result = 0f;
                    }
                    answerField
                            .setText(new DecimalFormat("#.####").format(last_result));
                    res = last_result;
                    product = last_result;
                    numberText = "";
                }
            }
        }

        expressionText.setText(answerField.getText().toString() + " " + last_pressed_op);
        if (v != null) {
            answerField.setText("0");
        }
    }

    /**
     * Finishes a pending /, + or - first, then multiplies product by the value on the display. For
     * 4 * 5 =: pressing * gives product 1 * 4 = 4, and = calls this with null, giving 4 * 5 = 20.
     */
    public void onClickListenerMultiply(View v) {

        if (last_pressed_op == '/') {
            onClickListenerEqual(divideButton);
        } else if (last_pressed_op == '+') {
            onClickListenerEqual(plusButton);
        } else if (last_pressed_op == '-') {
            onClickListenerEqual(minusButton);
        }
        last_pressed_op = '*';
        enteredText = answerField.getText().toString();
        try {
            operand = Float.parseFloat(enteredText);
        } catch (Exception e) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        if (!numberText.isEmpty()) {
            product = product * operand;
            last_result = product;
            res = product;
            answerField
                    .setText(new DecimalFormat("#.####").format(product));
            numberText = "";
        } else {
            answerField.setText(enteredText);
            numberText = "";
        }

        expressionText.setText(answerField.getText().toString() + " " + last_pressed_op);
        if (v != null) {
            answerField.setText("0");
        }

    }

    /**
     * Finishes a pending +, - or * first. A res of exactly 1 counts as "no quotient yet". For 8 /
     * 2 =: the first / sets res = 8 / 1 = 8 and counter to 1, then = takes the res != 1 branch and
     * gives 8 / 2 = 4.
     */
    public void onClickListenerDivide(View v) {

        if (last_pressed_op == '+') {
            onClickListenerEqual(plusButton);
        } else if (last_pressed_op == '-') {
            onClickListenerEqual(minusButton);
        } else if (last_pressed_op == '*') {
            onClickListenerEqual(multiplyButton);
        }

        last_pressed_op = '/';
        enteredText = answerField.getText().toString();
        try {
            expressionText.setText(answerField.getText().toString() + " " + last_pressed_op);
            operand = Float.parseFloat(enteredText);
        } catch (Exception e) {
            Toast.makeText(this, "this calculation not possible", Toast.LENGTH_LONG).show();
            operand = 0;
        }
        if (!numberText.isEmpty() && res == 1) {
            if (counter == 0) {
                res = operand / res;
                counter++;
            } else {
                res = res / operand;
            }
            last_result = res;
            product = res;
            answerField
                    .setText(new DecimalFormat("#.####").format(res));
            numberText = "";
        } else if (!numberText.isEmpty() && res != 1) {
            try {
                // Float division by zero gives Infinity instead of throwing, so the exception is
                // raised by hand. The catch shows a toast and leaves res unchanged.
                if (operand == 0)
                    throw new ArithmeticException("divide by zero");
                res = res / operand;
            } catch (Exception e) {
                Toast.makeText(this, "cant divide by zero", Toast.LENGTH_LONG).show();
            }
            last_result = res;
            product = res;
            answerField
                    .setText(new DecimalFormat("#.####").format(res));
            numberText = "";
        } else {
            answerField.setText(enteredText);
            numberText = "";
        }

        expressionText.setText(answerField.getText().toString() + " " + last_pressed_op);
        if (v != null) {
            answerField.setText("0");
        }

    }

    /**
     * Completes the pending operation by calling its handler with null, so the result stays on the
     * display. It then compares the display with the password using exact equality, which unlocks
     * even when needEqual is set.
     */
    public void onClickListenerEqual(View v) {

        if (last_pressed_op == '+') {
            onClickListenerPlus(null);
        } else if (last_pressed_op == '-') {
            onClickListenerMinus(null);
        } else if (last_pressed_op == '*') {
            onClickListenerMultiply(null);
        } else if (last_pressed_op == '/') {
            onClickListenerDivide(null);
        }

        if (answerField.getText().toString().equals(password)) {
            openMain();
        } else if (answerField.getText().toString().equals(reversedPassword))
            openLockList();

        // A display of exactly "11223344" after '=' opens ResetActivity and closes the calculator.
        if (answerField.getText().toString().equals("11223344")) {
            startActivity(new Intent(getApplicationContext(), ResetActivity.class));
            finish();
        }
        // Marks the result as finished, so the next digit press resets through the digit handlers.
        last_pressed_op = '=';
        expressionText.setText("");
    }

    /**
     * Restores the starting state: total 0, product and quotient back to their starting value 1,
     * division counter 0, no operator, and "0" on the display. Also used by the delete long-press
     * and by digit presses after '='.
     */
    public void onClickListenerReset(View v) {
        numberText = "";
        pendingcount = 0;
        expressionText.setText("");
        last_result = 0.0f;
        product = 1.0f;
        res = 1.0f;
        last_pressed_op = ' ';
        counter = 0;
        answerField.setText(new DecimalFormat("#.####").format(last_result));
    }

    /**
     * Removes the last typed character, so "123" becomes "12". With nothing typed, it does a full
     * reset.
     */
    public void onClickListener_del(View v) {

        if (!numberText.isEmpty()) {
            final StringBuilder buf = new StringBuilder(80);
            buf.append(numberText);
            numberText = buf.deleteCharAt(buf.length() - 1).toString();
            answerField.setText(numberText);
        } else {
            onClickListenerReset(null);

        }
    }

    /**
     * Handles only the setup request. On success it clears the first-run flag, takes the "pass"
     * extra as the new password, rebuilds the reversed form, shows hints and plays each button's
     * animation. Any other result finishes the activity, because the calculator cannot be used
     * without a password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            // This local editor hides the field of the same name. Both come from the same prefs.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstTime", false);
            editor.commit();
            password = data.getStringExtra("pass");
            reversedPassword = new StringBuffer(password).reverse().toString();
            Toast.makeText(this, "Enter or Calculate password to open Locker", Toast.LENGTH_LONG).show();
            DialogHelper.showHint(this);

            button0.playAnimation();
            button1.playAnimation();
            button2.playAnimation();
            button3.playAnimation();
            button4.playAnimation();
            button5.playAnimation();
            button6.playAnimation();
            button7.playAnimation();
            button8.playAnimation();
            button9.playAnimation();
            deleteButton.playAnimation();
            divideButton.playAnimation();
            minusButton.playAnimation();
            multiplyButton.playAnimation();
            plusButton.playAnimation();
            resetButton.playAnimation();
        } else if (requestCode == this.requestCode && resultCode != RESULT_OK) {
            Toast.makeText(this, "You have to set password to start Application", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Appends a decimal point only if numberText does not already have one: "3" becomes "3.",
     * while "3.1" stays unchanged.
     */
    public void onClickListenerPoint(View v) {

        boolean hasPoint = false;
        if (numberText != null) {
            for (int i = 0; i < numberText.length(); i++) {
                if (numberText.charAt(i) == '.') {
                    hasPoint = true;
                    break;
                }
            }
        }
        if (!hasPoint) {
            if (numberText == null) {
                numberText += "0.";
            } else {
                numberText += ".";
            }
        }

        answerField.setText(numberText);
    }

    /**
     * Declares a single no-argument callback, onSuccess.
     */
    public interface AuthListener {
        void onSuccess();
    }

    /**
     * Writes the bitmap to lock_bg.jpg in internal storage as a JPEG at quality 100. It runs in an
     * AsyncTask so compression does not block the UI thread, and an IOException is only printed.
     */
    void saveBackground(Context context, final Bitmap bitmap) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(getFilesDir() + "/" + "lock_bg.jpg"));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Generates the AES key "sample_key" in AndroidKeyStore for encrypt and decrypt with CBC and
     * PKCS7. setUserAuthenticationRequired ties every use of the key to a user authentication.
     * Generator or parameter failures become RuntimeException, which ends onCreate.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Generate the key
        try {

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            // A KeyStore must be loaded before use. AndroidKeyStore takes a null parameter here.
            keyStore.load(null);

            // Initialize the KeyGenerator
            keyGenerator.init(
                    // Specify the operation(s) this key can be used for
                    new KeyGenParameterSpec.Builder("sample_key",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            // Require the user to authenticate with a fingerprint to authorize every use
                            // of the key
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());

            // Generate the key
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds "AES/CBC/PKCS7Padding" from KeyProperties so it matches the block mode and padding
     * the key was created with. It then initialises encryption with "sample_key". Any failure
     * while loading the key or initialising shows a toast and returns false, and onCreate then
     * skips fingerprint authentication.
     */
    public boolean initCipher() {
        try {
            // Obtain a cipher instance and configure it with the properties required for
            // fingerprint authentication
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("sample_key", null));
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Faile to init cifer", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Restarts authentication only when a handler exists and its cancellationSignal is
        // non-null. resetAuth runs before startAuth, and the callbacks match the ones registered
        // in onCreate.
        if (fingerprintHandler != null && fingerprintHandler.cancellationSignal != null) {
            fingerprintHandler.resetAuth();
            fingerprintHandler.startAuth(fingerprintManager, cryptoObject, new FingerprintHandler.Callback() {
                @Override
                public void onAuthenticated() {
                    openMain();
                }

                @Override
                public void onAuthFailed() {
                    vibrator.vibrate(100);
                }
            });
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops listening for fingerprints while the activity is paused. onResume starts listening
        // again.
        if (fingerprintHandler != null && fingerprintHandler.cancellationSignal != null) {
            fingerprintHandler.stopAuth();
        }
        super.onPause();
    }
}
