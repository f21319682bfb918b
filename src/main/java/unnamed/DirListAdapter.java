/*
 * Adapts two parallel lists, folder labels and their paths, to a list view that uses the
 * platform's two-line row layout. The count comes from the names list, so the paths list must be
 * at least as long, or getView fails on the extra positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of the restore destination list: the folder's label over its path (the lists are parallel). */
public class DirListAdapter extends BaseAdapter {
    private final ArrayList<String> names;
    private final ArrayList<String> paths;
    private final Context context;

    public DirListAdapter(ArrayList<String> names, ArrayList<String> paths, Context context) {
        this.names = names;
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Otherwise it inflates the two-line layout
        // against the parent without attaching it, because the list attaches rows itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(names.get(position));
        ((TextView) row.findViewById(android.R.id.text2)).setText(paths.get(position));
        return row;
    }
}
