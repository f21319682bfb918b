package unnamed;

/**
 * Told the number of selected items each time a picker grid's selection changes.
 */
public interface SelectionCountListener {
    void updateSelectedCount(int count);
}
