/*
 * Serializable holder of a video path and a long time value, both of which toString prints.
 */
package unnamed;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    public String path;// 路径
    public long time;// 时长

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
