/*
 * Carries one sample entry as Gson maps it from JSON: an id, image, video and zip paths, several
 * integer flags, a size and an update time, each under the snake_case key given in its annotation.
 * It is a plain holder with getters, setters and a toString for logging, and its only constructor
 * needs the id.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SampleJson implements Serializable {

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;
    @SerializedName("sample_image")
    @Expose
    private String sampleImage;
    @SerializedName("video_file")
    @Expose
    private String videoFile;
    /**
     * Starts as an empty string and isOffline as 0, but only in objects built by the constructor;
     * Gson can create instances of a class with no no-argument constructor without running field
     * initializers, and then a key missing from the JSON leaves these null.
     */
    @SerializedName("zip_file")
    @Expose
    private String zipFile = "";
    @SerializedName("is_free")
    @Expose
    private Integer isFree;
    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;
    @SerializedName("is_portrait")
    @Expose
    private Integer isPortrait;
    /**
     * Height and width are boxed Integer values, so either is null when never set, and unboxing a
     * null one throws NullPointerException.
     */
    @SerializedName("height")
    @Expose
    private Integer height;
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("is_offline")
    @Expose
    private Integer isOffline = 0;

    /**
     * Takes a primitive int, so jsonId is never null right after construction; every other field
     * keeps its default until a setter or Gson fills it.
     */
    public SampleJson(int json_id) {
        this.jsonId = json_id;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public String getSampleImage() {
        return sampleImage;
    }

    public void setSampleImage(String sampleImage) {
        this.sampleImage = sampleImage;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getIsPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null path prints as
        // 'null' and a null flag as null.
        return "SampleJson{" +
                "jsonId=" + jsonId +
                ", sampleImage='" + sampleImage + '\'' +
                ", videoFile='" + videoFile + '\'' +
                ", zipFile='" + zipFile + '\'' +
                ", isFree=" + isFree +
                ", isFeatured=" + isFeatured +
                ", isPortrait=" + isPortrait +
                ", height=" + height +
                ", width=" + width +
                ", updatedAt='" + updatedAt + '\'' +
                ", isOffline=" + isOffline +
                '}';
    }
}
