/*
 * Draws a thin blue line up to progress percent of the width left after the label, then the label
 * after a small gap, then a grey line for the rest; setProgress only stores the value and redraws.
 */
package talvaro.custom.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** Horizontal bar out of 100 with the percentage drawn where the filled part ends. */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Used as given, with no clamping: 150 would push the bar and the label past the right edge.
     */
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float gap = 4 * density, half = 1.5f * density, centerY = getHeight() / 2f;
        float textWidth = paint.measureText(text);
        // Room for the text and a gap on each side is taken off first, so at 100 the label ends at
        // the right edge. With width 400, text 30 and gap 8, the bar is 354 px long at 100% and
        // 177 px at 50%.
        float reachedEnd = (getWidth() - textWidth - 2 * gap) * progress / 100f;
        paint.setColor(0xFF3498DB);
        canvas.drawRect(0, centerY - half, reachedEnd, centerY + half, paint);
        // The baseline is moved by half of ascent plus descent, so the text is centred vertically
        // on the bar.
        canvas.drawText(text, reachedEnd + gap, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(reachedEnd + textWidth + 2 * gap, centerY - half, getWidth(), centerY + half, paint);
    }
}
