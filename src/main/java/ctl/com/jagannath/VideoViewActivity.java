package ctl.com.jagannath;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video. The "Position" extra is one above the index into MainActivity.Video_Link,
 * as the list's header is row 0.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_video_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int position = extras.getInt("Position");
			VideoView videoView = (VideoView) findViewById(R.id.video_View);
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(Uri.parse(MainActivity.Video_Link[position - 1]));
			videoView.requestFocus();
			videoView.start();
		}
	}
}
