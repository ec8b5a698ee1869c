// Stand-in for exomedia's ExoMediaPlayer (com.devbrackets.android.exomedia, a video renderer's player).
// Plain stand-in: the code only keeps an unassigned field of this type and releases it.
package com.devbrackets.android.exomedia.core.exoplayer;

public class ExoMediaPlayer {
    public void release() {
    }
}
