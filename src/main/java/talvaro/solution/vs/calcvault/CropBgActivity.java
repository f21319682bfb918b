/*
 * Lets the user pick the part of a picture to use as the lock screen background. The picture is
 * decoded at about screen size and handed to CropView. CropView centres a frame with the screen's
 * width-to-height ratio and lets drags move the frame without resizing it. The frame is held in
 * picture pixels, so Set can cut it straight out of the bitmap and write it as a JPEG at quality
 * 100.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppLockUtils;

/**
 * Shows the picture at "path" with a frame of the screen's proportions, which can be dragged;
 * "Set" saves the framed part as files/lock_bg.jpg and returns RESULT_OK.
 */
public class CropBgActivity extends Activity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bg);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A null bitmap ends the screen with a message before CropView is created, so the Set
        // handler never runs without a picture.
        Bitmap picture = AppLockUtils.decodeFileBitmap(getIntent().getStringExtra("path"), metrics.widthPixels, metrics.heightPixels);
        if (picture == null) {
            Toast.makeText(this, "Could not open this picture", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The ratio is display width over height, e.g. 1080 / 1920 = 0.5625 on a portrait screen.
        cropView = new CropView(this, picture, (float) metrics.widthPixels / metrics.heightPixels);
        ((FrameLayout) findViewById(R.id.flCrop)).addView(cropView);
        findViewById(R.id.btnCropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnCropSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RectF crop = cropView.crop;
                // The frame's float edges are truncated to whole pixels; the drag clamps in
                // onTouchEvent keep the frame inside the bitmap.
                Bitmap part = Bitmap.createBitmap(cropView.bitmap, (int) crop.left, (int) crop.top, (int) crop.width(), (int) crop.height());
                // A write failure is only logged; RESULT_OK is still returned afterwards.
                try (FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"))) {
                    part.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The picture fitted in the view, dimmed outside the frame; the frame is kept in picture pixels. */
    static class CropView extends View {
        final Bitmap bitmap;
        final RectF crop = new RectF();
        final Paint dim = new Paint(), border = new Paint();
        float lastX, lastY;

        CropView(Context context, Bitmap bitmap, float ratio) {
            super(context);
            this.bitmap = bitmap;
            // This is the widest frame of the given ratio that fits. For a 2000x1000 picture and
            // ratio 0.5625, w = min(2000, 562.5) = 562.5 and h = 1000, so the frame spans the full
            // height and is centred across.
            float w = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratio), h = w / ratio;
            crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
            dim.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
        }

        /**
         * The smaller of the two axis ratios fits the whole picture in the view without
         * distortion.
         */
        float scale() {
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = scale();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Centring and then scaling lets the rest of onDraw use picture coordinates, the same
            // ones the frame is stored in.
            canvas.translate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
            canvas.scale(s, s);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Four bands (top, bottom, left, right) dim everything outside the frame without
            // painting over it.
            canvas.drawRect(0, 0, w, crop.top, dim);
            canvas.drawRect(0, crop.bottom, w, h, dim);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
            canvas.drawRect(crop.right, crop.top, w, crop.bottom, dim);
            // Dividing by the scale keeps the border about 3 screen pixels wide after canvas
            // scaling.
            border.setStrokeWidth(3 / s);
            canvas.drawRect(crop, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float s = scale();
                // The finger's movement on screen is turned into picture pixels and clamped, so dx
                // lies between -left and width minus right and the frame cannot leave the picture.
                float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, (event.getX() - lastX) / s));
                float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, (event.getY() - lastY) / s));
                crop.offset(dx, dy);
                invalidate();
            }
            // The position is recorded on every event, ACTION_DOWN included, so the first move is
            // measured from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
