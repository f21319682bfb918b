/*
 * Builds the app's alert dialogs, all through one builder that uses the light Material alert
 * theme, and wires their buttons to shared preferences or to the calling activity. The hint text
 * depends on the "needEqual" preference. The vault's variant of the hint also stores
 * "showHinttNew" as false and offers a button that sets "forgetHintNew". The rate dialog sets
 * "neverRate" from both Rate now and Never, and the usage-access and lock-type dialogs hand the
 * user's choice back to methods of the passed activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;

import calculator.applock.ApplockSettingActivity;
import calculator.applock.ListApplicationActivity;
import talvaro.solution.vs.calcvault.R;

public class DialogHelper {

    /**
     * Every dialog starts here, so all of them share one theme. A null message, as the lock type
     * dialog passes, leaves room for an item list.
     */
    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title).setMessage(message);
    }

    private static AlertDialog.Builder hintBuilder(Activity activity) {
        // The first sentence ends in " and press =." when needEqual is true, and in "." otherwise,
        // including when the preference was never set.
        return builder(activity, "Hint", "Open the vault from the calculator: type your password"
                + (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("needEqual", false) ? " and press =." : ".")
                + "\nType it backwards to open the app lock list.\nForgot it? Type 11223344 and press =.")
                .setIcon(R.drawable.icon_hint).setPositiveButton("Ok Got it", null);
    }

    public static void showHint(Activity activity) {
        hintBuilder(activity).show();
    }

    /** The vault's own showing of the hint: marks it seen and offers never to show it again. */
    public static void showHint(Activity activity, final SharedPreferences.Editor editor) {
        // commit writes the flag synchronously before the dialog appears, so it is stored even if
        // the user closes the dialog without pressing a button. The negative button writes a
        // second key through the same editor.
        editor.putBoolean("showHinttNew", false).commit();
        hintBuilder(activity).setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("forgetHintNew", true).commit();
            }
        }).show();
    }

    /** How to manage hidden files; each showing is counted under "addCount". */
    public static void showEditInfo(Activity activity, SharedPreferences.Editor editor) {
        // The current count is read from the default preferences and count + 1 is written through
        // the passed editor. The editor must therefore belong to the default preferences for the
        // count to grow: starting from 0, a first showing stores 1, a second stores 2.
        editor.putInt("addCount", PreferenceManager.getDefaultSharedPreferences(activity).getInt("addCount", 0) + 1).commit();
        builder(activity, "Your hidden files", "Tap a file to open it.\nLong press to select files, then restore them"
                + " to the phone, move them to another folder or delete them.\nThe menu of each file shares,"
                + " renames, moves, deletes or restores it.").setPositiveButton("Ok", null).show();
    }

    public static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
        builder(activity, "Rate us", "Do you like " + activity.getString(R.string.app_name) + "? Please rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rate now and Never both store neverRate true. Only Later, which has no
                        // listener, closes the dialog without storing it.
                        prefs.edit().putBoolean("neverRate", true).commit();
                        // Opens the Play Store web address for this package with ACTION_VIEW, and
                        // the system picks the app that handles it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("neverRate", true).commit();
                    }
                }).show();
    }

    public static boolean hasUsageAccess(Context context) {
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as access,
        // so MODE_DEFAULT or MODE_IGNORED give false.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void showUsageAccessDialog(final ListApplicationActivity activity) {
        builder(activity, "Usage access", "To see which app is opened, allow usage access for "
                + activity.getString(R.string.app_name) + " in the next screen.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity opens the settings screen itself; this dialog only asks
                        // first.
                        activity.requestUsageAccess();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    public static void showLockTypeDialog(final ApplockSettingActivity activity) {
        builder(activity, "Lock type", null)
                .setItems(new CharSequence[] { "Passcode", "Pattern" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is Passcode. Any other index, which here can only be 1 for
                        // Pattern, starts pattern setup.
                        if (which == 0) {
                            activity.startPasswordSetup();
                        } else {
                            activity.startPatternSetup();
                        }
                    }
                }).show();
    }
}
