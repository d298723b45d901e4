/*
 * Plays a video stream in full screen for an address given in ipAddressExtra. It keeps the screen
 * on and places a VideoStreamFragment in a placeholder.
 */
package vivid.planet.roco.activities.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.videostream.VideoStreamFragment;

public class VideoStreamActivity extends FragmentActivity {

    /**
     * ControlPanelFragmentActivity.onTextSet puts the entered text under this key.
     */
    public static String ipAddressExtra = "ipAddress";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_video_stream);

        // make sure the screen stays on while the stream is active
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Null when the intent carries no such extra; the value is handed to the fragment as it
        // is.
        String ipAddress = getIntent().getStringExtra(ipAddressExtra);

        VideoStreamFragment stream = (VideoStreamFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_video_stream_fragment_placeholder);
        // A fragment restored after recreation is reused, so the stream fragment is created only
        // once for the placeholder.
        if (stream == null) {
            // create the fragment for the ip address
            stream = VideoStreamFragment.newInstance(ipAddress, true);

            // add the video stream fragment to the placeholder
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.c_act_video_stream_fragment_placeholder, stream);
            ft.commit();
        }
        // The listener is set outside the null check so that a restored fragment also gets a
        // listener bound to this activity instance.
        stream.setListener(new VideoStreamBackListener(this));
    }

}
