/*
 * Supplies a grid widget with one round colour swatch per entry of the given colour array,
 * position i drawn in colors[i]. getView reuses a recycled view when the grid offers one, sizes it
 * to the full column width and 48 dp tall, and gives it a new oval drawable filled with that
 * colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** Round colour swatches for the calculator theme grid; position i is colors[i]. */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public ColorGridAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        // The height is 48 dp converted to pixels by the screen density, so at density 2.0 the
        // swatch is 96 px tall. AbsListView.LayoutParams is the type a grid expects for its
        // children.
        swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colors[position]);
        swatch.setBackground(circle);
        return swatch;
    }
}
