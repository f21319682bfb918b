package unnamed;

/** Extra part of an ImageLoader cache key: a new value (e.g. a file's modification time) means a new image. */
public class SignatureKey {
    final String key;

    public SignatureKey(String key) {
        this.key = key;
    }
}
