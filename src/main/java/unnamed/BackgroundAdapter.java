/*
 * Feeds a grid of background choices from a caller-owned list of BackgroundItem. Each row decodes
 * its preview on first display, from the app's assets or from a local file, and stores the bitmap
 * on the item so later scrolls reuse it. Items not yet downloaded show the download mark.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import talvaro.solution.vs.calcvault.R;

/** The grid of backgrounds: each shows its preview; those still on the server carry a download mark. */
public class BackgroundAdapter extends BaseAdapter {
    /**
     * Target size in pixels for previews; BackgroundScanner decodes server previews to the same
     * size.
     */
    static final int PREVIEW_SIZE = 200;
    private final Context context;
    private final ArrayList<BackgroundItem> items;
    private final String assetFolder;

    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items, String assetFolder) {
        this.context = context;
        this.items = items;
        this.assetFolder = assetFolder;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        // Asset previews keep only the file name of the path. An item ending in a.jpg with
        // assetFolder bg decodes the asset bg/a.jpg, and any other path decodes as a local file.
        BackgroundItem item = items.get(position);
        // Local previews are decoded once and kept on the item; remote ones come with the scan.
        if (item.preview == null)
            item.preview = item.path.startsWith("file:///android_asset/")
                    ? AppLockUtils.decodeAssetBitmap(context, assetFolder + "/" + new File(item.path).getName(), PREVIEW_SIZE, PREVIEW_SIZE)
                    : AppLockUtils.decodeFileBitmap(item.path, PREVIEW_SIZE, PREVIEW_SIZE);
        ((ImageView) convertView.findViewById(R.id.bgPreview)).setImageBitmap(item.preview);
        // The download mark is hidden once the item is on the phone.
        convertView.findViewById(R.id.bgDownload).setVisibility(item.downloaded ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
