/*
 * Lets a user who answers the stored security question set a new secret, in two steps. check_btn
 * compares the answer and, on a match, swaps the question panel for the new-password panel;
 * save_btn then checks the new value and its repeat. Without the "isFromReset" extra, save writes
 * "mpass" and opens the calculator. With it, save writes a four-character "password", sets
 * "isPattern" to false and just closes.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppLockUtils;

/** Recovery by the security answer: sets "mpass", or with "isFromReset" the 4-digit app lock "password". */
public class ResetActivity extends Activity implements View.OnClickListener {

    SharedPreferences prefs;
    boolean isFromReset;
    EditText answerText, newPassText, repeatPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isFromReset = getIntent().getBooleanExtra("isFromReset", false);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        ((TextView) findViewById(R.id.tvQue)).setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        answerText = findViewById(R.id.et_ans);
        newPassText = findViewById(R.id.new_pwd);
        repeatPassText = findViewById(R.id.repeat_pwd);
        if (isFromReset) {
            newPassText.setHint("New 4 digit passcode");
        }
        findViewById(R.id.check_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            finish();
            return;
        }
        if (v.getId() == R.id.check_btn) {
            // The answer is trimmed and compared ignoring case. With no "seq_answer" stored,
            // equalsIgnoreCase against null is false, so no answer passes.
            if (answerText.getText().toString().trim().equalsIgnoreCase(prefs.getString("seq_answer", null))) {
                findViewById(R.id.llQuestion).setVisibility(View.GONE);
                findViewById(R.id.llNewPass).setVisibility(View.VISIBLE);
            } else {
                showToast("Wrong answer");
            }
            return;
        }
        String newPass = newPassText.getText().toString();
        // In isFromReset mode the length must be exactly 4; otherwise any non-empty value is
        // accepted.
        if (newPass.length() < 1 || (isFromReset && newPass.length() != 4)) {
            showToast(isFromReset ? "Please Enter 4 digit Passcode" : "Please Enter New Password");
        } else if (!newPass.equals(repeatPassText.getText().toString())) {
            showToast("Please reEnter Correct Password");
        } else if (isFromReset) {
            prefs.edit().putString("password", newPass).putBoolean("isPattern", false).commit();
            showToast("Passcode has been set");
            finish();
        } else {
            prefs.edit().putString("mpass", newPass).commit();
            showToast("Password has been reset");
            // The calculator is opened before this screen finishes, so the user lands on it after
            // the reset.
            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
            finish();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
