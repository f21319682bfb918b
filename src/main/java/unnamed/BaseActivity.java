package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import talvaro.solution.vs.calcvault.R;

/**
 * Base of the vault screens.
 */
public class BaseActivity extends Activity {

    /** Colours the status bar as the vault's normal (not edit mode) header has it. */
    protected static void applyStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_color));
        }
    }
}
