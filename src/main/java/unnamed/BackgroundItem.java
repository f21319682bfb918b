package unnamed;

import android.graphics.Bitmap;

/** A lock screen background: its path (asset, saved file or server address), its preview, and whether it is on the phone. */
public class BackgroundItem {
    public String path;
    public Bitmap preview;
    public boolean downloaded;

    public BackgroundItem(String path, Bitmap preview, boolean downloaded) {
        this.path = path;
        this.preview = preview;
        this.downloaded = downloaded;
    }
}
