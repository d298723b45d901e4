/*
 * A dialog fragment that shows a VideoStreamView for one address, either at its layout size or
 * stretched to fill its parent in fullscreen mode. newInstance sets the address and the mode, and
 * onSaveInstanceState and onCreate carry them across recreation. onCreateView wires the three
 * buttons and applies the mode, and onStart starts the stream. Button taps reach the host only
 * through the listener set with setListener.
 */
package vivid.planet.roco.videostream;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import vivid.planet.roco.R;

public final class VideoStreamFragment extends android.support.v4.app.DialogFragment {
    String ipAddress;

    VideoStreamView streamView;

    int videoWidth = 0;
    int videoHeight = 0;
    int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    boolean fullscreen = false;

    /**
     * Receives button taps; it is null until setListener is called, and each click listener checks
     * for null.
     */
    VideoStreamFragmentListener listener;

    /**
     * The fields are set directly rather than through fragment arguments, so after recreation they
     * come back only from the saved state.
     */
    public static VideoStreamFragment newInstance(String address, boolean fullscreen) {
        VideoStreamFragment f = new VideoStreamFragment();
        f.ipAddress = address;
        f.fullscreen = fullscreen;
        return f;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The listener is not part of this saved state; the host sets it again.
        super.onSaveInstanceState(outState);
        // Save the IP address
        outState.putString("ipAddress", ipAddress);
        outState.putBoolean("fullscreen", fullscreen);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore state
        if (savedInstanceState != null) {
            // onCreate runs before onCreateView, so the layout code reads the restored fullscreen
            // flag.
            ipAddress = savedInstanceState.getString("ipAddress");
            fullscreen = savedInstanceState.getBoolean("fullscreen");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // streamView is set only in onCreateView, which runs before onStart; a fragment without a
        // view skips starting the stream.
        if (streamView != null) {
            streamView.start(ipAddress);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragment = inflater.inflate(R.layout.frag_videostream, container, false);

        streamView = (VideoStreamView) fragment.findViewById(R.id.c_frag_videostream_streamview);

        ImageView btn = (ImageView) fragment.findViewById(R.id.c_frag_videostream_close);
        btn.setOnClickListener(new CloseClickListener(this));

        ImageView btn2 = (ImageView) fragment.findViewById(R.id.c_frag_videostream_close_fullscreen);
        btn2.setOnClickListener(new CloseFullscreenClickListener(this));

        ImageView btn3 = (ImageView) fragment.findViewById(R.id.c_frag_videostream_fullscreen);
        btn3.setOnClickListener(new FullscreenClickListener(this));

        // Fullscreen stretches the stream view to its parent, hides the close and fullscreen
        // buttons and shows close-fullscreen. Otherwise size and visibility come from the inflated
        // layout.
        if (fullscreen) {
            ViewGroup.LayoutParams params = streamView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            streamView.setLayoutParams(params);
            btn.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
        }

        return fragment;
    }

    @Override
    public final Dialog getDialog() {
        Dialog result = super.getDialog();
        // Each call re-applies cancel-on-touch-outside to the dialog before returning it.
        result.setCanceledOnTouchOutside(true);
        return result;
    }

    public final void setListener(VideoStreamFragmentListener listener) {
        this.listener = listener;
    }
}
