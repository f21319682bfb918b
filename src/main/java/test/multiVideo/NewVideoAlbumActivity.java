/*
 * Reuses the whole album screen for videos by overriding its hooks: the video content URI, the
 * video picker, the videos title and a video fallback image.
 */
package test.multiVideo;

import android.net.Uri;
import android.provider.MediaStore;

import talvaro.solution.vs.calcvault.R;
import test.multiImage.NewImageAlbumActivity;

/**
 * The album list for the phone's videos; a tap opens the video picker.
 */
public class NewVideoAlbumActivity extends NewImageAlbumActivity {
    public static NewVideoAlbumActivity instance;

    @Override
    protected void keepInstance() {
        // Replaces the parent hook, so this screen is stored here and
        // NewImageAlbumActivity.instance is left untouched.
        instance = this;
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected Class<?> pickerClass() {
        return NewVidePhotoActivity.class;
    }

    @Override
    protected int titleText() {
        return R.string.album_videos;
    }

    @Override
    protected int errorImage() {
        return R.drawable.error_video;
    }
}
