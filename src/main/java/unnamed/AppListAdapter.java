/*
 * Backs the app lock list with rows loaded once by a background AsyncTask that the constructor
 * starts. Until the task finishes the list is empty. onPostExecute then swaps in the full row list
 * on the main thread, refreshes the view and tells the listener whether any entry is locked. The
 * rows are two headings with no package, fixed Wifi and Bluetooth entries, and each launchable app
 * once, sorted by display name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import talvaro.solution.vs.calcvault.R;

/** The app lock list: headings, the Wifi and Bluetooth rows, then the launchable apps with their lock state. */
public class AppListAdapter extends BaseAdapter {

    /**
     * Both callbacks run on the main thread, onLoaded first and then onLockStateChanged, once per
     * load.
     */
    public interface LoadListener {
        void onLoaded();

        void onLockStateChanged(boolean locked);
    }

    private final Context context;
    private List<AppItem> items = new ArrayList<>();
    /**
     * Read only when loading ends, so a listener set after that gets no callbacks.
     */
    private LoadListener listener;

    public AppListAdapter(Context context) {
        this.context = context;
        new LoadTask().execute();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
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
        // Positions serve as ids because the rows have no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.applist_row, parent, false);
        AppItem item = items.get(position);
        ImageView icon = convertView.findViewById(R.id.applist_item_icon);
        ImageView lock = convertView.findViewById(R.id.applist_item_image);
        ((TextView) convertView.findViewById(R.id.applist_item_name)).setText(item.name);
        icon.setImageDrawable(item.icon);
        icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
        // Headings get no lock mark, and rows without an icon collapse the icon view.
        lock.setVisibility(item.isLockable() ? View.VISIBLE : View.GONE);
        lock.setImageResource(item.locked ? R.drawable.app_lock : R.drawable.app_unlock);
        return convertView;
    }

    private class LoadTask extends AsyncTask<Void, Void, List<AppItem>> {
        private boolean anyLocked;

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            PackageManager pm = context.getPackageManager();
            // Locked package names from PackageComponentToggler. The Wifi and Bluetooth rows are
            // matched by their fixed "com.wifi" and "com.bt" keys.
            List<String> locked = new PackageComponentToggler(context).getLockedApps();
            List<AppItem> list = new ArrayList<>();
            list.add(new AppItem(null, context.getString(R.string.applist_header_device), null, false));
            list.add(new AppItem("com.wifi", "Wifi", context.getResources().getDrawable(R.drawable.wifi),
                    locked.contains("com.wifi")));
            list.add(new AppItem("com.bt", "Bluetooth", context.getResources().getDrawable(R.drawable.bluetooth),
                    locked.contains("com.bt")));
            list.add(new AppItem(null, context.getString(R.string.applist_header_apps), null, false));
            List<ResolveInfo> infos = pm.queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
            Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
            Set<String> seen = new HashSet<>();
            // Seeding the set with this app's package keeps it out of the list. Set.add returns
            // false for a package already seen, so an app with several launcher activities gets
            // one row, labelled by its first activity in sorted order.
            seen.add(context.getPackageName());
            for (ResolveInfo info : infos) {
                String pack = info.activityInfo.packageName;
                if (seen.add(pack))
                    list.add(new AppItem(pack, info.loadLabel(pm).toString(), info.loadIcon(pm), locked.contains(pack)));
            }
            // True whenever the stored lock list is non-empty, even if none of its packages appear
            // among the rows.
            anyLocked = !locked.isEmpty();
            return list;
        }

        @Override
        protected void onPostExecute(List<AppItem> result) {
            items = result;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onLoaded();
                listener.onLockStateChanged(anyLocked);
            }
        }
    }
}
