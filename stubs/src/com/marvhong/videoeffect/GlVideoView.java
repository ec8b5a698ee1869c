// Stand-in for com.marvhong.videoeffect.GlVideoView, a GL video-filter renderer view. Plain stand-in: an
// empty view that lets layouts holding it inflate; it renders nothing.
package com.marvhong.videoeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GlVideoView extends View {
    public GlVideoView(Context context) {
        super(context);
    }

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
