/*
 * A Robolectric test covers the lock background path from the gallery pick through cropping to the
 * saved file. The themes screen asks for a picture, gets a file URI back and starts the cropper
 * with the file path. The cropper fits its frame to the screen's aspect ratio, keeps the frame
 * inside the picture, and writes lock_bg.jpg. The themes screen then finishes when the crop result
 * comes back.
 */
package talvaro.solution.vs.calcvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calculator.applock.BackGroundsActivity;
import calculator.applock.LockThemesTest;

@RunWith(RobolectricTestRunner.class)
public class CropBgActivityTest {

    @Test
    public void galleryPictureIsCroppedToScreenProportionsAndApplied() throws Exception {
        // AsyncTasks now run on the calling thread, so loading and saving finish inside the click
        // calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BackGroundsActivity themes = LockThemesTest.openThemes(false);
        themes.findViewById(R.id.rlBtnGallery).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // the gallery hands back a 360x640 picture
        File picture = new File(themes.getFilesDir(), "DCIM/photo.jpg");
        FileUtils.copyFile(new File(LockThemesTest.IMAGES, "applock/blue.jpg"), picture);
        // The picked picture is delivered as a file URI, and the themes screen passes its path on
        // as the "path" extra.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(themes).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("path"));

        CropBgActivity cropper = Robolectric.buildActivity(CropBgActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics screen = cropper.getResources().getDisplayMetrics();
        float ratio = (float) screen.widthPixels / screen.heightPixels;
        // The frame is measured in the picture's pixels, as the 360 and 640 checks show. It keeps
        // the screen's width-to-height ratio and spans the full picture width.
        assertEquals(ratio, cropper.cropView.crop.width() / cropper.cropView.crop.height(), 0.01f);
        assertEquals(360, cropper.cropView.crop.width(), 0.5f);
        // dragging far down stops the frame at the picture's bottom edge
        cropper.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cropper.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 900, 0));
        // A drag of 800 px would push the frame past the picture, so its bottom is held at the
        // picture's height.
        assertEquals(640, cropper.cropView.crop.bottom, 0.5f);
        cropper.findViewById(R.id.btnCropSet).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check the saved size.
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(themes.getFilesDir(), "lock_bg.jpg").getPath(), saved);
        assertEquals(360, saved.outWidth);
        assertEquals(ratio, (float) saved.outWidth / saved.outHeight, 0.01f);

        shadowOf(themes).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(themes.isFinishing());
    }
}
