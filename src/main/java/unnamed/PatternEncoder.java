package unnamed;

import android.content.Context;

import java.util.List;

import secret.applock.lockpattern.LockPatternView;

/**
 * Two directions of one encoding. A pattern produced by cellsToPattern is meant to be readable
 * back through patternToCells in the same cell order.
 */
public interface PatternEncoder {
    /**
     * Convert a list of cells into an encoded pattern
     * 
     * @param context
     *            The context
     * @param cells
     *            The list of cells
     * @return The char array representation of the pattern
     */
    public char[] cellsToPattern(Context context, List<LockPatternView.Cell> cells);
    
    /**
     * Convert a char array into a list of cells
     * 
     * @param context
     *            The context
     * @param pattern
     *            The pattern char array
     * @return The list of cells
     */
    public List<LockPatternView.Cell> patternToCells(Context context,
                                                 char[] pattern);
}
