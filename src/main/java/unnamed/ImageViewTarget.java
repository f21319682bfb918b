package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Receives the bitmap an ImageLoader request decoded for an ImageView, on the main thread. */
public abstract class ImageViewTarget {
    final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    protected abstract void onResourceReady(Bitmap resource);
}
