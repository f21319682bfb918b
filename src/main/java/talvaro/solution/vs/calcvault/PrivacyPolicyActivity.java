/*
 * Shows the privacy policy text under the shared night-mode setting, with a back control that just
 * closes the screen.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.AppLockUtils;

/** Shows the privacy policy text. */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        ((TextView) findViewById(R.id.tvPolicy)).setText(R.string.privacy_policy_text);
        findViewById(R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
