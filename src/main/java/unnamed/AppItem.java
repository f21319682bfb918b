package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One row of the app lock list: an app, the Wifi or Bluetooth row, or a heading (no package).
 */
public class AppItem {
    public String packageName;
    public String name;
    public Drawable icon;
    public boolean locked;

    public AppItem(String packageName, String name, Drawable icon, boolean locked) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.locked = locked;
    }

    public boolean isLockable() {
        return packageName != null;
    }
}
