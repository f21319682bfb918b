package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the lock state of each package (1 locked, 0 unlocked) across restarts.
 */
public class PackageComponentToggler {
    private final SharedPreferences store;

    public PackageComponentToggler(Context context) {
        store = context.getSharedPreferences("lockedPackages", Context.MODE_PRIVATE);
    }

    /** Keeps the package with the given state unless it is kept already. */
    public void addPackage(String packageName, int state) {
        if (!store.contains(packageName))
            setPackageState(packageName, state);
    }

    public void setPackageState(String packageName, int state) {
        store.edit().putInt(packageName, state).commit();
    }

    public List<String> getLockedApps() {
        List<String> locked = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet())
            if (Integer.valueOf(1).equals(entry.getValue()))
                locked.add(entry.getKey());
        return locked;
    }
}
