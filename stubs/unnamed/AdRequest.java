// Stand-in for the Google Mobile Ads SDK ad request; the stand-in ads never load.
package unnamed;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
