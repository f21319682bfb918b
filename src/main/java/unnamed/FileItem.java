package unnamed;

/**
 * One file or folder of the vault. MainActivity.scanFolder sets isDirectory to true for plain
 * files and false for folders; the screens read it that way.
 */
public class FileItem {
    public String path;
    public boolean isDirectory;
    public String name;
    public int fileType;
    public boolean checked;
    public boolean highlighted;

    public FileItem(String path, boolean isDirectory, String name, boolean hasThumb, int fileType) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
        this.fileType = fileType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
