/*
 * Turns touches into an ordered list of grid cells and draws it. Each touch event, including its
 * batched history points, adds every dot the finger passes over, filling in a skipped middle dot
 * on a straight line. Lifting the finger hands a copy of the list to the OnPatternListener. The
 * owner marks a result with setDisplayMode and can start over with clearPattern, and a new touch
 * also clears the previous drawing. Stealth mode hides the path and lit dots unless the display
 * mode is Wrong.
 */
package secret.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3 by 3 grid of dots; a drag joins the dots it passes into a pattern.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid, shared: {@link #of(int, int)} always gives the same instance.
     */
    public static class Cell {
        /**
         * All nine cells are made once, so of() never allocates, and == or List.equals treat the
         * same position as the same cell.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 3; j++)
                    CELLS[i][j] = new Cell(i, j);
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Row and column must each be 0 to 2; any other index throws
            // ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        /** 0 to 8, row by row. */
        public int getId() {
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in drawing order; drawn marks the same cells by position, so each dot is taken at most
     * once per pattern.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealthMode, inProgress;
    /**
     * The last touch point, used to draw the line from the last dot to the finger while
     * inProgress.
     */
    private float touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn)
            Arrays.fill(row, false);
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the side is the smaller of the two sizes given.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Each column is a third of the padded width, and its dot sits in the middle; with width
        // 300 and no padding, column 2 gives (2 + 0.5) * 100 = 250.
        return getPaddingLeft() + (column + 0.5f) * (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /** The cell whose dot (a circle of a third of the cell) holds the point, or null. */
    private Cell cellAt(float x, float y) {
        // The radius is a ninth of the padded width; at 300 wide it is 33.3, so a touch 30 px from
        // a dot's centre selects that dot and one 40 px away selects none.
        float radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f / 3f;
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                if (Math.hypot(x - centerX(j), y - centerY(i)) <= radius)
                    return Cell.of(i, j);
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // a straight line over a dot between two others takes that dot too
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // Both steps are 0 or ±2, and not both 0 since the cell is new: a jump of two rows, of
            // two columns, or diagonally across the grid. For example, from (0,0) to (0,2) gives
            // dr 0 and dc 2, so the middle cell (0,1) is added first if it is not drawn yet. Other
            // moves, such as (0,0) to (1,2), add no middle cell.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the last pattern and any Wrong mode.
                clearPattern();
                inProgress = true;
                // falls through: the touched dot is taken as in a move
            case MotionEvent.ACTION_MOVE:
                // Goes through every batched history point and then the current one, so a fast
                // swipe does not skip dots between events.
                for (int h = 0; h <= event.getHistorySize(); h++) {
                    Cell cell = h < event.getHistorySize() ? cellAt(event.getHistoricalX(h), event.getHistoricalY(h))
                            : cellAt(touchX, touchY);
                    if (cell != null && !drawn[cell.row][cell.column])
                        addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                invalidate();
                // A touch that never reaches a dot reports nothing; the listener gets a copy, so
                // clearing the view later leaves it intact.
                if (!pattern.isEmpty() && listener != null)
                    listener.onPatternDetected(new ArrayList<>(pattern));
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        int colour = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        // stealth mode hides the path while drawing; a wrong pattern is still shown
        boolean showPath = !stealthMode || displayMode == DisplayMode.Wrong;
        if (showPath && !pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell c = pattern.get(i);
                if (i == 0)
                    path.moveTo(centerX(c.column), centerY(c.row));
                else
                    path.lineTo(centerX(c.column), centerY(c.row));
            }
            // While the finger is down, the path ends at the finger rather than at the last dot.
            if (inProgress)
                path.lineTo(touchX, touchY);
            pathPaint.setColor(colour);
            // Set after setColor, which would otherwise overwrite the alpha.
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(cell / 10f);
            canvas.drawPath(path, pathPaint);
        }
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                // Chosen dots are drawn larger and in the path colour; in stealth mode they look
                // like the others, so the pattern can't be read from the dots.
                boolean on = showPath && drawn[i][j];
                dotPaint.setColor(on ? colour : Color.LTGRAY);
                canvas.drawCircle(centerX(j), centerY(i), on ? cell / 6f : cell / 10f, dotPaint);
            }
    }
}
