package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The picker grid for videos: the same grid with the video mark on each thumbnail.
 */
public class VideoGridAdapter extends ImagePickerAdapter {
    public VideoGridAdapter(Context context, ArrayList<ImageItem> items, SelectionCountListener listener) {
        super(context, items, true, listener);
    }
}
