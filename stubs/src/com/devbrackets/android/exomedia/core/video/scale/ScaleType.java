// Stand-in for exomedia's ScaleType (video renderer view scaling).
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    NONE
}
