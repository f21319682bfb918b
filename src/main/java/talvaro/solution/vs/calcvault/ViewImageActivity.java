/*
 * Shows one picture at a time from the vault listing in MainActivity.fileItems, filtered to image
 * files, starting at the item the user tapped there. Previous and next step through the filtered
 * list and wrap at both ends. The slideshow button posts slideshowStep on the main-thread handler,
 * which advances and reposts itself until stopSlideshow removes it. Pausing the screen always
 * stops the slideshow, and stopping the screen schedules a VaultLeaveCheck a second later.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AppConfig;
import unnamed.AppLockUtils;
import unnamed.FileItem;
import unnamed.ImageLoader;

/** Shows the tapped vault picture; previous, next, and a slideshow every "interval" seconds. */
public class ViewImageActivity extends Activity implements View.OnClickListener {
    /**
     * Indices in this class refer to this filtered list, not to MainActivity.fileItems.
     */
    ArrayList<FileItem> images = new ArrayList<>();
    int current;
    ImageView imageView;
    TextView nameView, slideshowButton;
    Handler handler = new Handler();
    boolean slideshowOn;
    int interval;

    /**
     * Reposts itself after each step, so one post keeps the slideshow running until
     * removeCallbacks. The long multiply keeps a large interval from overflowing int.
     */
    Runnable slideshowStep = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            handler.postDelayed(this, interval * 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        // Read once per screen, in seconds; 2 when the preference was never set.
        interval = PreferenceManager.getDefaultSharedPreferences(this).getInt("interval", 2);
        imageView = findViewById(R.id.ivImage);
        nameView = findViewById(R.id.tvImageName);
        nameView.setTypeface(AppLockUtils.typeface);
        slideshowButton = findViewById(R.id.tvSlideshow);
        findViewById(R.id.tvPrevious).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
        slideshowButton.setOnClickListener(this);
        // Maps the tapped position in the full list to its place among the images. For items
        // [folder, image, text, image] with selectedIndex 3, images gets two entries and current
        // becomes 1. If the tapped item is not an image, current stays 0.
        for (int i = 0; i < MainActivity.fileItems.size(); i++) {
            FileItem item = MainActivity.fileItems.get(i);
            if (item.isFile && item.fileType == AppConfig.IMAGE_TYPE) {
                if (i == MainActivity.selectedIndex) {
                    current = images.size();
                }
                images.add(item);
            }
        }
        show(current);
    }

    /** Shows the picture at the position, wrapping round at either end. */
    void show(int position) {
        // Adding size before the modulo turns -1 into the last index. With 5 images, show(-1)
        // gives 4 and show(5) gives 0. The list must hold at least one image.
        current = (position + images.size()) % images.size();
        FileItem item = images.get(current);
        nameView.setText(item.name);
        ImageLoader.with(this).load(item.path).error(R.drawable.error_image).into(imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPrevious:
                show(current - 1);
                break;
            case R.id.tvNext:
                show(current + 1);
                break;
            case R.id.tvSlideshow:
                if (slideshowOn) {
                    stopSlideshow();
                } else {
                    slideshowOn = true;
                    slideshowButton.setText(R.string.viewer_stop);
                    handler.postDelayed(slideshowStep, interval * 1000L);
                }
                break;
        }
    }

    void stopSlideshow() {
        slideshowOn = false;
        slideshowButton.setText(R.string.viewer_slideshow);
        handler.removeCallbacks(slideshowStep);
    }

    @Override
    protected void onPause() {
        // Runs before super, so the pending step is removed and the button label is reset when the
        // user comes back.
        stopSlideshow();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        new Timer().schedule(new VaultLeaveCheck(this), 1000);
    }
}
