/*
 * Starts whatever activity the app's manifest marks as the launcher, prints the visible text in
 * its view tree, and saves a PNG of the whole window. The launcher is found by resolving a
 * MAIN/LAUNCHER intent limited to the app's own package, so no activity class is named in the
 * test. print walks the tree depth first before the decor view is drawn into a bitmap the size of
 * its laid-out bounds.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as the host would: the launcher activity, its texts printed, a screenshot written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; a package with no launcher activity yields an empty list,
        // and this throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the decor view has been measured
        // and laid out before its size is read below.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + cls.getSimpleName());
        print(root);

        // The bitmap takes the decor view's laid-out width and height; createBitmap throws if
        // either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir") + "/target/screenshot.png");
        // Creates the target folder under the working directory when it doesn't exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    private static void print(View view) {
        // A view that is invisible or gone ends the walk for its whole subtree, so text inside a
        // hidden container is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
