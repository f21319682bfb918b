package unnamed;

/**
 * One file or folder of the vault. MainActivity.scanFolder sets isFile to true for plain files
 * and false for folders.
 */
public class FileItem {
    public String path;
    public boolean isFile;
    public String name;
    public int fileType;
    public boolean checked;
    public boolean highlighted;

    public FileItem(String path, boolean isFile, String name, boolean hasThumb, int fileType) {
        this.path = path;
        this.isFile = isFile;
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
