/*
 * Decodes a picture file, or a video's first frame when the file is not a picture, and puts the
 * result into an ImageView from a background task. Each with() call creates a new builder whose
 * setters record options. into() sizes the request from the view, builds a key from path, size,
 * crop, scale type and signature, and records that key as the view's current request in a static
 * weak map. The decoded bitmap is shown only if the view still wants that key. It is optionally
 * kept in a static memory cache and is then handed to a target, faded in over the placeholder, or
 * set directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a picture, or a video's first frame, into an ImageView off the main thread:
 * ImageLoader.with(context).load(path).centerCrop().placeholder(id).error(id).into(view).
 */
public class ImageLoader {
    /**
     * The cache is sized in bytes. With a 256 MB heap, maxMemory / 8 gives a 32 MB cache, and
     * sizeOf counts each bitmap by getByteCount, so an 8x8 ARGB_8888 bitmap weighs 256 bytes.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    // The picture each view wants now: a recycled list row drops the result of its older request.
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    private final Context context;
    private String path;
    private boolean asBitmap, asFolder, centerCrop, useCache;
    private Drawable placeholder;
    private int errorId;
    /**
     * Sampling down to the view size is the default; NONE decodes at full size.
     */
    private ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_SIZE;
    private SignatureKey signature;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader load(File file) {
        return load(file.getAbsolutePath());
    }

    /** Shows the bitmap as it is, without fading it in over the placeholder. */
    public ImageLoader asBitmap() {
        asBitmap = true;
        return this;
    }

    /** Nothing to decode: the view shows the placeholder icon. */
    public ImageLoader asFolder() {
        asFolder = true;
        return this;
    }

    /** Crops the picture to fill the view. */
    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Keeps the decoded bitmap in memory for the next request of the same picture. */
    public ImageLoader cache() {
        useCache = true;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        return placeholder(context.getDrawable(resId));
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    public ImageLoader scaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoader signature(SignatureKey signature) {
        this.signature = signature;
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void into(ImageViewTarget target) {
        into(target.view, target);
    }

    private void into(final ImageView view, final ImageViewTarget target) {
        if (asFolder) {
            // The empty key replaces any earlier request, so a decode still running for this view
            // discards its result.
            requests.put(view, "");
            view.setImageDrawable(placeholder);
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the measured size first, then a positive layout size, then the screen size. For
        // example, a view that is not yet laid out and has a MATCH_PARENT (-1) width falls back to
        // the screen width.
        final int width = size(view.getWidth(), view.getLayoutParams().width, metrics.widthPixels);
        final int height = size(view.getHeight(), view.getLayoutParams().height, metrics.heightPixels);
        // Two requests share a cached bitmap only if every part matches, as in
        // "/a.jpg|200x200|true|IN_SAMPLE_SIZE". A signature adds one more part, so a changed file
        // gets a new key.
        final String key = path + "|" + width + "x" + height + "|" + centerCrop + "|" + scaleType
                + (signature != null ? "|" + signature.key : "");
        requests.put(view, key);
        // Only requests that called cache() read the cache, and only they write to it.
        Bitmap cached = useCache ? memoryCache.get(key) : null;
        if (cached != null) {
            // A cached bitmap appears without a fade, because there was no wait.
            show(view, target, cached, false);
            return;
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The view was reused for another picture after this task started, and showing
                // this bitmap would put the wrong image in it.
                if (!key.equals(requests.get(view))) {
                    return;
                }
                if (bitmap == null) {
                    // An errorId of 0 means no error image was set, so the placeholder stays.
                    if (errorId != 0) {
                        view.setImageResource(errorId);
                    }
                    return;
                }
                if (useCache) {
                    memoryCache.put(key, bitmap);
                }
                // The picture fades in only when there is a placeholder to fade from and asBitmap
                // was not requested.
                show(view, target, bitmap, !asBitmap && placeholder != null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static int size(int measured, int layoutSize, int screenSize) {
        // Worked example: measured 0, layout 300 and screen 1080 gives 300.
        return measured > 0 ? measured : layoutSize > 0 ? layoutSize : screenSize;
    }

    private Bitmap decode(int width, int height) {
        // NONE decodes the whole file; otherwise AppLockUtils decodes it for the view's width and
        // height.
        Bitmap bitmap = scaleType == ImageScaleType.NONE ? BitmapFactory.decodeFile(path)
                : AppLockUtils.decodeFileBitmap(path, width, height);
        if (bitmap == null) {
            // A file that does not decode as a picture is tried as a video.
            bitmap = videoFrame(path);
        }
        if (bitmap != null && centerCrop) {
            // extractThumbnail scales the bitmap and crops its centre to exactly width x height.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        return bitmap;
    }

    private static Bitmap videoFrame(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }

    private void show(ImageView view, ImageViewTarget target, Bitmap bitmap, boolean fade) {
        if (target != null) {
            // A target receives the bitmap instead of the view, and no fade is applied.
            target.onResourceReady(bitmap);
        } else if (fade) {
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { placeholder,
                    new BitmapDrawable(context.getResources(), bitmap) });
            view.setImageDrawable(drawable);
            // A 200 ms crossfade from the placeholder to the picture.
            drawable.startTransition(200);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
