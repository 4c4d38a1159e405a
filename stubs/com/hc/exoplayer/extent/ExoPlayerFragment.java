// Stand-in for the ExoPlayer fragment: nothing is streamed; it shows its "streaming_url" argument
// and a fullscreen button that calls the listener set by setOnFullscreenClickListener.
package com.hc.exoplayer.extent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExoPlayerFragment extends Fragment {
    private View.OnClickListener fullscreenListener;

    public void setOnFullscreenClickListener(View.OnClickListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView url = new TextView(context);
        url.setTextColor(Color.WHITE);
        url.setText("Stream: " + (getArguments() != null ? getArguments().getString("streaming_url") : ""));
        Button fullscreen = new Button(context);
        fullscreen.setText("Fullscreen");
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreenListener != null) {
                    fullscreenListener.onClick(v);
                }
            }
        });
        root.addView(url);
        root.addView(fullscreen);
        return root;
    }
}
