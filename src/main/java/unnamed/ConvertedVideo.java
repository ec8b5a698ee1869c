/*
 * Records one converted video, mapped to JSON keys by Gson: an id, a numeric type, a file path,
 * and duration, size, creation, title and update values that are all kept as strings. Each setter
 * returns the same object, so a record can be filled in one chained expression, such as new
 * ConvertedVideo().setId(1).setVideoPath(path).setVideoType(2).
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConvertedVideo implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A primitive int, unlike the Integer id, so a record whose JSON lacks this key reads as 0
     * rather than null. Its JSON key is camelCase, while the other keys use underscores.
     */
    @SerializedName("videoType")
    @Expose
    private int videoType;
    @SerializedName("video_path")
    @Expose
    private String videoPath;
    /**
     * Duration and size are kept as strings, so any arithmetic on them needs the caller to parse
     * them first.
     */
    @SerializedName("video_duration")
    @Expose
    private String videoDuration;
    @SerializedName("video_size")
    @Expose
    private String videoSize;
    @SerializedName("video_create")
    @Expose
    private String videoCreate;
    @SerializedName("video_title")
    @Expose
    private String videoTitle;
    @SerializedName("video_update")
    @Expose
    private String videoUpdate;

    public Integer getId() {
        return id;
    }

    public ConvertedVideo setId(Integer id) {
        this.id = id;
        return this;
    }

    public int getVideoType() {
        return videoType;
    }

    public ConvertedVideo setVideoType(int videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public ConvertedVideo setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public ConvertedVideo setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public ConvertedVideo setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    /**
     * Prints only id, type, path, duration and size, leaving out the creation, title and update
     * values.
     */
    @Override
    public String toString() {
        return "ConvertedVideo{" +
                "id=" + id +
                ", videoType=" + videoType +
                ", videoPath='" + videoPath + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                ", videoSize='" + videoSize + '\'' +
                '}';
    }

    public String getVideoCreate() {
        return videoCreate;
    }

    public ConvertedVideo setVideoCreate(String videoCreate) {
        this.videoCreate = videoCreate;
        return this;
    }

    public String getVideoUpdate() {
        return videoUpdate;
    }

    public ConvertedVideo setVideoUpdate(String videoUpdate) {
        this.videoUpdate = videoUpdate;
        return this;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public ConvertedVideo setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }
}
