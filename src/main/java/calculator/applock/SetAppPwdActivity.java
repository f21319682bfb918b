/*
 * Takes a four-character code twice in one field. The first valid entry is held in firstCode, and
 * the second must match it before it is committed to the default preferences as "password" and the
 * activity finishes with RESULT_OK. The title shows the change text when the activity is started
 * with "isFromReset".
 */
package calculator.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talvaro.solution.vs.calcvault.R;

/**
 * Sets the app lock passcode: four digits, entered twice, kept as "password".
 */
public class SetAppPwdActivity extends Activity {
    EditText codeField;
    TextView promptText;
    /**
     * The first entry, kept while waiting for the confirmation; null means the next valid entry
     * starts over.
     */
    String firstCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_app_pwd);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.tvSetPwdTitle)).setText(getIntent().getBooleanExtra("isFromReset", false)
                ? R.string.change_passcode_title : R.string.set_passcode_title);
        promptText = findViewById(R.id.tvSetPwdPrompt);
        codeField = findViewById(R.id.etSetPwd);
        findViewById(R.id.btnSetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeField.getText().toString();
                // The field is cleared on every press, so each entry is typed fresh.
                codeField.setText("");
                // Any length other than 4 only shows a toast and keeps the current step; for
                // example, "123" on the confirm step leaves firstCode as it was.
                if (code.length() != 4) {
                    Toast.makeText(getApplicationContext(), R.string.enter_passcode, Toast.LENGTH_SHORT).show();
                } else if (firstCode == null) {
                    firstCode = code;
                    promptText.setText(R.string.confirm_passcode);
                } else if (code.equals(firstCode)) {
                    prefs.edit().putString("password", code).commit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A mismatch drops the first entry, so the user must enter and confirm a new
                    // code from scratch.
                    firstCode = null;
                    promptText.setText(R.string.enter_passcode);
                    Toast.makeText(getApplicationContext(), "Passcodes do not match", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
