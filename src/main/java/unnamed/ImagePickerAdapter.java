/*
 * Shows a grid of pickable pictures or videos and keeps the selection in each item's checked flag.
 * getView binds a thumbnail through ImageLoader, the video mark and the check mark, and sets a
 * click listener that toggles the tapped item. Every change to the selection, whether from a tap
 * or from selectAll or deselectAll, redraws the grid and reports the number of checked items to
 * the listener. Mode 0 allows many selections; in any other mode, checking an item first clears
 * all the others.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import talvaro.solution.vs.calcvault.R;

/**
 * Grid of the phone's pictures (or videos) of one album; a tap selects or unselects an item and
 * the listener gets the new count. Mode 0 picks many, any other mode picks one.
 */
public class ImagePickerAdapter extends BaseAdapter {
    Context context;
    ArrayList<ImageItem> items;
    boolean isVideo;
    SelectionCountListener listener;
    /**
     * This is 0 by default, so the grid allows many selections until setMode changes it.
     */
    int mode;

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> items, boolean isVideo,
                              SelectionCountListener listener) {
        this.context = context;
        this.items = items;
        this.isVideo = isVideo;
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false);
        }
        ImageItem item = items.get(position);
        int placeholder = isVideo ? R.drawable.error_video : R.drawable.error_image;
        ImageView thumb = view.findViewById(R.id.ivThumb);
        // An item without a thumbnail shows the placeholder at once and skips the decode.
        if (item.hasThumb) {
            ImageLoader.with(context).load(item.path).cache().centerCrop()
                    .placeholder(placeholder).error(placeholder).into(thumb);
        } else {
            thumb.setImageResource(placeholder);
        }
        view.findViewById(R.id.ivVideoMark).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The marks are set both ways on every bind, because a recycled cell still carries the
        // previous item's marks.
        view.findViewById(R.id.ivChecked).setVisibility(item.checked ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem tapped = items.get(position);
                // In single mode, checking a new item clears every other item. Tapping the already
                // checked item only unchecks it, which leaves nothing selected.
                if (mode != 0 && !tapped.checked) {
                    setAllChecked(false);
                }
                tapped.checked = !tapped.checked;
                selectionChanged();
            }
        });
        return view;
    }

    public void selectAll() {
        setAllChecked(true);
        selectionChanged();
    }

    public void deselectAll() {
        setAllChecked(false);
        selectionChanged();
    }

    private void setAllChecked(boolean checked) {
        for (ImageItem item : items) {
            item.checked = checked;
        }
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        // The count is found by scanning every item, so three checked items out of twenty report
        // 3.
        listener.updateSelectedCount(getSelectedPaths().size());
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            if (item.checked) {
                paths.add(item.path);
            }
        }
        return paths;
    }
}
