/*
 * Holds one audio entry as a Gson-mapped, Serializable bean. Each private field binds to the JSON
 * key given in its @SerializedName, and @Expose marks it for Gson setups that only include exposed
 * fields. Every setter returns this, so calls can be chained while building an item.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioItem implements Serializable {

    @SerializedName("Audio_create")
    @Expose
    private String audioCreate;
    @SerializedName("Audio_duration")
    @Expose
    private String audioDuration;
    @SerializedName("Audio_path")
    @Expose
    private String audioPath;
    @SerializedName("Audio_size")
    @Expose
    private String audioSize;
    @SerializedName("Audio_title")
    @Expose
    private String audioTitle;
    /**
     * Unlike the other fields, audioType is a primitive int, so it reads 0 when the JSON key is
     * absent, while a missing id stays null.
     */
    @SerializedName("AudioType")
    @Expose
    private int audioType;
    @SerializedName("Audio_update")
    @Expose
    private String audioUpdate;
    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }

    /**
     * Setters return the same instance, so calls chain, as in new
     * AudioItem().setId(3).setAudioType(1).
     */
    public AudioItem setId(Integer id) {
        this.id = id;
        return this;
    }

    public int getAudioType() {
        return audioType;
    }

    public AudioItem setAudioType(int audioType) {
        this.audioType = audioType;
        return this;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public AudioItem setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public AudioItem setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
        return this;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public AudioItem setAudioSize(String audioSize) {
        this.audioSize = audioSize;
        return this;
    }

    @Override
    public String toString() {
        // The text starts with ConvertedAudio rather than the class name. It prints every field,
        // and a null field appears as the literal null, so an empty item logs as id=null,
        // audioType=0 and so on.
        return "ConvertedAudio{" +
                "id=" + id +
                ", audioType=" + audioType +
                ", audioPath='" + audioPath + '\'' +
                ", audioDuration='" + audioDuration + '\'' +
                ", audioSize='" + audioSize + '\'' +
                ", audioTitle='" + audioTitle + '\'' +
                ", audioCreate='" + audioCreate + '\'' +
                ", audioUpdate='" + audioUpdate + '\'' +
                '}';
    }

    public String getAudioCreate() {
        return audioCreate;
    }

    public AudioItem setAudioCreate(String audioCreate) {
        this.audioCreate = audioCreate;
        return this;
    }

    public String getAudioUpdate() {
        return audioUpdate;
    }

    public AudioItem setAudioUpdate(String audioUpdate) {
        this.audioUpdate = audioUpdate;
        return this;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public AudioItem setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
        return this;
    }
}
