/*
 * Describes one audio track parsed by Gson from a music listing: an id, an audio file string,
 * several content flags, format, duration, size, bit rate, genre, title and tag. It also holds a
 * downloaded flag that lives only in memory. Its only constructor ignores its argument, so an
 * instance built in code starts with every exposed field null and isDownloaded false until setters
 * fill them.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MusicItem implements Serializable {
    @SerializedName("img_id")
    @Expose
    private Integer imgId;
    @SerializedName("audio_file")
    @Expose
    private String audioFile;
    @SerializedName("is_json_data")
    @Expose
    private Integer isJsonData;
    @SerializedName("content_type")
    @Expose
    private Integer contentType;
    /**
     * Stored as a String, while the other flags are Integers, so comparisons against it must use
     * string values.
     */
    @SerializedName("is_featured")
    @Expose
    private String isFeatured;
    @SerializedName("is_free")
    @Expose
    private Integer isFree;
    @SerializedName("is_portrait")
    @Expose
    private Integer isPortrait;
    @SerializedName("format_name")
    @Expose
    private String formatName;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * A nullable Double, so unboxing getSize() into a double throws NullPointerException when the
     * JSON had no size.
     */
    @SerializedName("size")
    @Expose
    private Double size;
    @SerializedName("bit_rate")
    @Expose
    private String bitRate;
    @SerializedName("genre")
    @Expose
    private String genre;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("tag")
    @Expose
    private String tag;
    private boolean isDownloaded = false;

    /**
     * The int argument is discarded, and no field is set.
     */
    public MusicItem(int i) {}

    public Integer getImgId() {
        return imgId;
    }

    public void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public Integer getIsJsonData() {
        return isJsonData;
    }

    public void setIsJsonData(Integer isJsonData) {
        this.isJsonData = isJsonData;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getIsPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public String getBitRate() {
        return bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Returns this, unlike the other setters, so the call can be chained or its result used
     * directly as the item.
     */
    public MusicItem setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    @Override
    public String toString() {
        // Prints a subset under the label MusicList: id, audio file, duration, size, title, tag
        // and the downloaded flag. Size appears inside quotes even though it is a Double, for
        // example size='3.5'.
        return "MusicList{" +
                "imgId=" + imgId +
                ", audioFile='" + audioFile + '\'' +
                ", duration='" + duration + '\'' +
                ", size='" + size + '\'' +
                ", title='" + title + '\'' +
                ", tag='" + tag + '\'' +
                ", isDownloaded=" + isDownloaded +
                '}';
    }
}
