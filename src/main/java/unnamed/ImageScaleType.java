package unnamed;

/** How ImageLoader sizes a decoded picture: NONE keeps it at full size, IN_SAMPLE_SIZE samples it down to the view. */
public enum ImageScaleType {
    NONE,
    IN_SAMPLE_SIZE
}
