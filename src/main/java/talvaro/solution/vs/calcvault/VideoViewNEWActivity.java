/*
 * Plays one video file whose path comes in the launching intent's "videoPath" extra, starting at
 * once, and a single text button toggles between pausing and resuming. Each time the screen stops,
 * a VaultLeaveCheck for this activity is scheduled one second later on a fresh Timer thread.
 */
package talvaro.solution.vs.calcvault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;

import unnamed.AppLockUtils;

/**
 * Plays the vault video given as "videoPath"; the button pauses and resumes it.
 */
public class VideoViewNEWActivity extends Activity implements View.OnClickListener {
    VideoView videoView;
    TextView playPauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        videoView = findViewById(R.id.videoView);
        playPauseButton = findViewById(R.id.tvPlayPause);
        playPauseButton.setTypeface(AppLockUtils.typeface);
        playPauseButton.setOnClickListener(this);
        // A missing extra gives a null path. VideoView accepts start before the source is prepared
        // and begins playback once it is.
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        // The state is read from the player, not kept in a field, so the label follows whatever
        // the player is doing at the moment of the tap.
        if (videoView.isPlaying()) {
            videoView.pause();
            playPauseButton.setText(R.string.video_play);
        } else {
            videoView.start();
            playPauseButton.setText(R.string.video_pause);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        new Timer().schedule(new VaultLeaveCheck(this), 1000);
    }
}
