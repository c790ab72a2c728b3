// Replacement for the bridge on Android: the item that carries a video player's view (USE_GUI_PRIMITIVE).
package com.lannonia.droidbridge.device.android.media;

import android.view.View;
import android.view.ViewGroup;

public class AndroidMediaItem {
    private View mVideoView;

    // The label is not shown: the bridge passes none.
    public AndroidMediaItem(String label) {
    }

    public void setVideoView(View view) {
        mVideoView = view;
    }

    // The view is laid out at the preferred size wherever it is added.
    public void setVideoPreferredSize(int width, int height) {
        if (mVideoView != null) {
            mVideoView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }
}
