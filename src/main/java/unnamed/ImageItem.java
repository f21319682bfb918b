package unnamed;

/**
 * A picture or video on the phone as the pickers list it; checked marks it selected in the grid.
 */
public class ImageItem {
    public String path;
    public boolean hasThumb;
    public boolean checked;

    public ImageItem(String path, boolean isFile, String name, boolean hasThumb) {
        this.path = path;
        this.hasThumb = hasThumb;
    }
}
