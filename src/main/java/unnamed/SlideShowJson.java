/*
 * Holds the settings of one slideshow video (effect, aspect, timing, frame rate, music and frame
 * paths, and the list of TemplateJson slides) in a form Gson writes to and reads from JSON under
 * the snake_case keys given by @SerializedName. The static createVideoJsonFromImages overloads
 * build instances from SlideShowUtility defaults or from caller values. copy() makes an
 * independent instance by serializing and then parsing. manipulateJsonImgResources rewrites the
 * stored resource paths, including those inside each slide's background, frame, sticker and
 * image-sticker objects, so that they point into one folder. Instances are mutable and change in
 * place through plain setters.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Cloneable but does not override clone(), so copy() is the way this class defines to
 * duplicate an instance.
 */
public class SlideShowJson implements Serializable, Cloneable {
    @SerializedName("effect_type")
    @Expose
    private Integer effectType;

    @SerializedName("effect_id")
    @Expose
    private Integer effectId;

    @SerializedName("no_of_frames_per_second")
    @Expose
    private Float noOfFramesPerSecond = SlideShowUtility.defaultFrameRate;

    @SerializedName("music_file_path")
    @Expose
    private String musicFilePath;

    @SerializedName("frame_file_path")
    @Expose
    private String frameFilePath;

    @SerializedName("delay_time_in_sec")
    @Expose
    private Float delayTimeInSec;

    @SerializedName("transition_time_in_sec")
    @Expose
    private Float transitionTimeInSec;

    @SerializedName("image_sequence")
    @Expose
    private ArrayList<TemplateJson> imageSequence = null;

    @SerializedName("is_preview_original")
    @Expose
    private Boolean isPreviewOriginal = true;

    @SerializedName("sample_video")
    @Expose
    private String sampleVideo;

    @SerializedName("is_offline")
    @Expose
    private Integer isOffline = 0;

    @SerializedName("video_aspect_x")
    @Expose
    private Float videoAspectX;

    @SerializedName("video_aspect_y")
    @Expose
    private Float videoAspectY;

    @SerializedName("video_duration_in_millis")
    @Expose
    private Long videoDurationInMillis;

    @SerializedName("reedit_Id")
    @Expose
    private Integer reEdit_Id;

    @SerializedName("video_duration")
    @Expose
    private String videoDuration;

    @SerializedName("music_file_title")
    @Expose
    private String musicFileTitle;

    @SerializedName("unique_id")
    @Expose
    private String uniqueId;

    @SerializedName("music_duration_in_sec")
    @Expose
    private Float musicDurationInSec;

    @SerializedName("effect_name")
    @Expose
    private String effectName;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    @SerializedName("height")
    @Expose
    private float height;

    @SerializedName("width")
    @Expose
    private float width;

    /**
     * Starts empty rather than null and is changed by manipulateJsonImgResources only when that
     * method gets a non-empty folder.
     */
    @SerializedName("zipFolderPath")
    @Expose
    private String zipFolderPath = "";

    private float zoomValue = 1.0f;
    private boolean isZoomChecked = false;
    private int currZoomType = 0;


    public ArrayList<TemplateJson> getImageSequence() {
        return imageSequence;
    }

    public void setImageSequence(ArrayList<TemplateJson> imageSequence) {
        this.imageSequence = imageSequence;
    }

    public Boolean getPreviewOriginal() {
        return isPreviewOriginal;
    }

    public void setPreviewOriginall(Boolean previewOriginal) {
        isPreviewOriginal = previewOriginal;
    }

    public Integer getEffectType() {
        return effectType;
    }

    public void setEffectType(Integer effectType) {
        this.effectType = effectType;
    }

    public Integer getEffectId() {
        return effectId;
    }

    public void setEffectId(Integer effectId) {
        this.effectId = effectId;
    }

    public Float getVideoAspectX() {
        return videoAspectX;
    }

    public void setVideoAspectX(Float videoAspectX) {
        this.videoAspectX = videoAspectX;
    }

    public Float getVideoAspectY() {
        return videoAspectY;
    }

    public void setVideoAspectY(Float videoAspectY) {
        this.videoAspectY = videoAspectY;
    }

    public Float getNoOfFramesPerSecond() {
        return noOfFramesPerSecond;
    }

    public void setNoOfFramesPerSecond(Float noOfFramesPerSecond) {
        this.noOfFramesPerSecond = noOfFramesPerSecond;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public Float getTransitionTimeInSec() {
        return transitionTimeInSec;
    }

    public void setTransitionTimeInSec(Float transitionTimeInSec) {
        this.transitionTimeInSec = transitionTimeInSec;
    }

    public Float getDelayTimeInSec() {
        return delayTimeInSec;
    }

    public void setDelayTimeInSec(Float delayTimeInSec) {
        this.delayTimeInSec = delayTimeInSec;
    }

    public String getSampleVideo() {
        return sampleVideo;
    }

    public void setSampleVideo(String sampleVideo) {
        this.sampleVideo = sampleVideo;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    public String getFrameFilePath() {
        return frameFilePath;
    }

    public void setFrameFilePath(String frameFilePath) {
        this.frameFilePath = frameFilePath;
    }

    public Long getVideoDurationInMillis() {
        return videoDurationInMillis;
    }

    public void setVideoDurationInMillis(Long videoDurationInMillis) {
        this.videoDurationInMillis = videoDurationInMillis;
    }

    public Integer getReEdit_Id() {
        return reEdit_Id;
    }

    public void setReEdit_Id(Integer reEdit_Id) {
        this.reEdit_Id = reEdit_Id;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String mUniqueId) {
        this.uniqueId = mUniqueId;
    }

    @Override
    public String toString() {
        // Lists effectName but not imageSequence, while toStringForDisplay does the opposite.
        // Neither includes frame rate, preview flag, music title or duration, isFree, size, zip
        // folder or zoom fields.
        return "SlideShowJson{" +
                "uniqueId='" + uniqueId +
                ", effectName=" + effectName +
                ", effectType=" + effectType +
                ", effectId=" + effectId +
                ", videoAspectX=" + videoAspectX +
                ", videoAspectY=" + videoAspectY +
                ", musicFilePath='" + musicFilePath + '\'' +
                ", frameFilePath='" + frameFilePath + '\'' +
                ", transitionTimeInSec=" + transitionTimeInSec +
                ", delayTimeInSec=" + delayTimeInSec +
                ", sampleVideo='" + sampleVideo + '\'' +
                ", videoDurationInMillis=" + videoDurationInMillis +
                ", videoDuration='" + videoDuration + '\'' +
                ", isOffline=" + isOffline +
                ", reEdit_Id=" + reEdit_Id +
                '}';
    }

    public String toStringForDisplay() {
        // Appends imageSequence through the list's own string form, which calls toString on each
        // TemplateJson, so the output grows with the number of slides.
        return "SlideShowJson{" +
                "uniqueId='" + uniqueId +
                ", effectType=" + effectType +
                ", effectId=" + effectId +
                ", videoAspectX=" + videoAspectX +
                ", videoAspectY=" + videoAspectY +
                ", musicFilePath='" + musicFilePath + '\'' +
                ", frameFilePath='" + frameFilePath + '\'' +
                ", transitionTimeInSec=" + transitionTimeInSec +
                ", delayTimeInSec=" + delayTimeInSec +
                ", sampleVideo='" + sampleVideo + '\'' +
                ", videoDurationInMillis=" + videoDurationInMillis +
                ", videoDuration='" + videoDuration + '\'' +
                ", isOffline=" + isOffline +
                ", reEdit_Id=" + reEdit_Id +
                ", imageSequence=" + imageSequence +
                '}';
    }

    // Deep copy through a JSON round trip
    public SlideShowJson copy() {
        // Gson builds the result with the no-argument constructor and by default omits null fields
        // when writing, so a field that is null here takes its initializer value in the copy. For
        // example, a null isPreviewOriginal comes back as true, and a null noOfFramesPerSecond
        // comes back as SlideShowUtility.defaultFrameRate. Transient fields in nested objects are
        // not carried over.
        String jsonString = new Gson().toJson(this);
        return new Gson().fromJson(jsonString, SlideShowJson.class);
    }

    /**
     * Sets effect type 2 and effect id 0. Aspect, frame rate, transition and delay come from
     * SlideShowUtility, music and frame paths are empty, and isOffline is 0. uniqueId, durations,
     * re-edit id and sample video stay null.
     */
    public static SlideShowJson createVideoJsonFromImages(ArrayList<TemplateJson> imageSequence) {
        SlideShowJson videoJson = new SlideShowJson();
        videoJson.setImageSequence(imageSequence);
        videoJson.setEffectType(2);
        videoJson.setEffectId(0);
        videoJson.setVideoAspectX(SlideShowUtility.aspectWidth);
        videoJson.setVideoAspectY(SlideShowUtility.aspectHeight);
        videoJson.setNoOfFramesPerSecond(SlideShowUtility.defaultFrameRate);
        videoJson.setMusicFilePath("");
        videoJson.setFrameFilePath("");
        videoJson.setTransitionTimeInSec(SlideShowUtility.defaultTransitionTime);
        videoJson.setDelayTimeInSec(SlideShowUtility.defaultDelayTime);
        videoJson.setIsOffline(0);
        return videoJson;
    }

    /**
     * Copies each argument into its field: musicDuration goes to musicDurationInSec, isChecked to
     * isZoomChecked, shapeValue to zoomValue and currentZoomtype to currZoomType. isOffline is
     * forced to 0. musicFileTitle, isFree, height, width, zipFolderPath and isPreviewOriginal are
     * not parameters and keep their defaults. Primitive arguments are boxed, so the numeric fields
     * set here are never null.
     */
    public static SlideShowJson createVideoJsonFromImages(ArrayList<TemplateJson> imageSequence, float videoAspectX, float videoAspectY,
                                                          String musicFilePath, float musicDuration, int reEditId,
                                                          String sampleVideo, String uniqueId, String videoDuration,
                                                          long videoDurationMillis, String frameFilePath, int effectId,
                                                          int effectType, String effectName, float delayTimeInSec,
                                                          float transitionTimeInSec, float noOfFramesPerSecond, boolean isChecked, float shapeValue, int currentZoomtype) {
        Log.i("SlideShowJson", "[createVideoJsonFromImages]imageSequence videoAspectX videoAspectY");

        SlideShowJson videoJson = new SlideShowJson();
        videoJson.setImageSequence(imageSequence);
        videoJson.setEffectType(effectType);
        videoJson.setEffectId(effectId);
        videoJson.setVideoAspectX(videoAspectX);
        videoJson.setVideoAspectY(videoAspectY);
        videoJson.setNoOfFramesPerSecond(noOfFramesPerSecond);
        videoJson.setMusicFilePath(musicFilePath);
        videoJson.setMusicDurationInSec(musicDuration);
        videoJson.setFrameFilePath(frameFilePath);
        videoJson.setTransitionTimeInSec(transitionTimeInSec);
        videoJson.setDelayTimeInSec(delayTimeInSec);
        videoJson.setIsOffline(0);
        videoJson.setReEdit_Id(reEditId);
        videoJson.setSampleVideo(sampleVideo);
        videoJson.setUniqueId(uniqueId);
        videoJson.setVideoDuration(videoDuration);
        videoJson.setVideoDurationInMillis(videoDurationMillis);
        videoJson.setEffectName(effectName);
        videoJson.setZoomChecked(isChecked);
        videoJson.setZoomValue(shapeValue);
        videoJson.setCurrZoomType(currentZoomtype);
        return videoJson;
    }

    /**
     * Same defaults as the list overload, but imageSequence stays null, so code that walks the
     * slides must handle that null, as manipulateJsonImgResources does.
     */
    public static SlideShowJson createVideoJsonFromImages() {
        Log.i("SlideShowJson", "[createVideoJsonFromImages] With out parameter");
        SlideShowJson videoJson = new SlideShowJson();
        videoJson.setEffectType(2);
        videoJson.setEffectId(0);
        videoJson.setVideoAspectX(SlideShowUtility.aspectWidth);
        videoJson.setVideoAspectY(SlideShowUtility.aspectHeight);
        videoJson.setNoOfFramesPerSecond(SlideShowUtility.defaultFrameRate);
        videoJson.setMusicFilePath("");
        videoJson.setFrameFilePath("");
        videoJson.setTransitionTimeInSec(SlideShowUtility.defaultTransitionTime);
        videoJson.setDelayTimeInSec(SlideShowUtility.defaultDelayTime);
        videoJson.setIsOffline(0);
        return videoJson;
    }

    /**
     * Like the no-argument overload, except that the aspect comes from the arguments instead of
     * SlideShowUtility.
     */
    public static SlideShowJson createVideoJsonFromImages(float videoAspectX, float videoAspectY) {
        Log.i("SlideShowJson", "[createVideoJsonFromImages] With paramter videoAspectX videoAspectY  ");

        SlideShowJson videoJson = new SlideShowJson();
        videoJson.setEffectType(2);
        videoJson.setEffectId(0);
        videoJson.setVideoAspectX(videoAspectX);
        videoJson.setVideoAspectY(videoAspectY);
        videoJson.setNoOfFramesPerSecond(SlideShowUtility.defaultFrameRate);
        videoJson.setMusicFilePath("");
        videoJson.setFrameFilePath("");
        videoJson.setTransitionTimeInSec(SlideShowUtility.defaultTransitionTime);
        videoJson.setDelayTimeInSec(SlideShowUtility.defaultDelayTime);
        videoJson.setIsOffline(0);
        return videoJson;
    }

    // Rebases every resource path of the slideshow onto the given folder
    public static void manipulateJsonImgResources(SlideShowJson slideShowJson, String fileFolderPath, String ZipFolderPath) {

        Log.i("SlideShowJson", "[manipulateJsonImgResources] " + fileFolderPath);

        // A null object is left alone. Otherwise the method works only by changing slideShowJson
        // and the TemplateJson objects in its list, which callers holding the same list also see.
        if (slideShowJson == null)
            return;

        if (slideShowJson.getSampleVideo() != null && slideShowJson.getSampleVideo().length() > 0) {
            Log.i("SlideShowJson", "[manipulateJsonImgResources]getSampleVideo: " + slideShowJson.getSampleVideo());
            slideShowJson.setSampleVideo(slideShowJson.getSampleVideo());
        }

        // Each path is rewritten only when it is non-null and non-empty, so the empty music and
        // frame paths set by the default factories stay empty. No separator is added between
        // folder and name: with fileFolderPath "/data/show/" and a getFileName result of
        // "song.mp3", the new path is "/data/show/song.mp3".
        if (slideShowJson.getMusicFilePath() != null && slideShowJson.getMusicFilePath().length() > 0) {
            slideShowJson.setMusicFilePath(fileFolderPath + MediaFileUtils2.getFileName(slideShowJson.getMusicFilePath()));
        }

        if (slideShowJson.getFrameFilePath() != null && slideShowJson.getFrameFilePath().length() > 0) {
            slideShowJson.setFrameFilePath(fileFolderPath + MediaFileUtils2.getFileName(slideShowJson.getFrameFilePath()));
        }

        // The zip folder is stored only when fileFolderPath is non-empty, and ZipFolderPath is
        // then stored exactly as given.
        if (fileFolderPath != null && !fileFolderPath.isEmpty())
            slideShowJson.setZipFolderPath(ZipFolderPath);

        // Null slides are skipped. For each slide, the sample, background and frame images are
        // rewritten only when their holder object exists and the path is non-empty.
        if (slideShowJson.getImageSequence() != null && slideShowJson.getImageSequence().size() > 0) {
            for (TemplateJson templateJson : slideShowJson.getImageSequence()) {
                if (templateJson == null)
                    continue;

                if (templateJson.getSampleImg() != null && templateJson.getSampleImg().length() > 0) {
                    templateJson.setSampleImg(fileFolderPath + MediaFileUtils2.getFileName(templateJson.getSampleImg()));
                }

                if (templateJson.getBackgroundJson() != null && templateJson.getBackgroundJson().getBackgroundImage() != null &&
                        templateJson.getBackgroundJson().getBackgroundImage().length() > 0)
                    templateJson.getBackgroundJson().setBackgroundImage(fileFolderPath + MediaFileUtils2.getFileName(templateJson.getBackgroundJson().getBackgroundImage()));

                if (templateJson.getFrameJson() != null && templateJson.getFrameJson().getFrameImage() != null &&
                        templateJson.getFrameJson().getFrameImage().length() > 0)
                    templateJson.getFrameJson().setFrameImage(fileFolderPath + MediaFileUtils2.getFileName(templateJson.getFrameJson().getFrameImage()));

                // Null stickers and stickers without an image path are skipped, and the rest get
                // the same folder prefix. getStickerJson() must return a non-null collection for
                // this loop to run.
                for (StickerJson stickerJson : templateJson.getStickerJson()) {
                    if (stickerJson == null || stickerJson.getStickerImage() == null || stickerJson.getStickerImage().length() <= 0)
                        continue;

                    stickerJson.setStickerImage(fileFolderPath + MediaFileUtils2.getFileName(stickerJson.getStickerImage()));
                }

                // Same rule for image stickers, again over a collection that must not be null.
                for (ImageStickerJson imageStickerJson : templateJson.getImageStickerJson()) {
                    if (imageStickerJson == null || imageStickerJson.getImageStickerImage() == null || imageStickerJson.getImageStickerImage().length() <= 0)
                        continue;

                    imageStickerJson.setImageStickerImage(fileFolderPath + MediaFileUtils2.getFileName(imageStickerJson.getImageStickerImage()));
                }
            }
        }
    }

    public String getMusicFileTitle() {
        return musicFileTitle;
    }

    public void setMusicFileTitle(String musicFileTitle) {
        this.musicFileTitle = musicFileTitle;
    }

    public Float getMusicDurationInSec() {
        return musicDurationInSec;
    }

    public void setMusicDurationInSec(Float musicDurationInSec) {
        this.musicDurationInSec = musicDurationInSec;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getZipFolderPath() {
        return zipFolderPath;
    }

    public void setZipFolderPath(String zipFolderPath) {
        this.zipFolderPath = zipFolderPath;
    }

    public float getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    public boolean isZoomChecked() {
        return isZoomChecked;
    }

    public void setZoomChecked(boolean zoomChecked) {
        isZoomChecked = zoomChecked;
    }

    public int getCurrZoomType() {
        return currZoomType;
    }

    public void setCurrZoomType(int currZoomType) {
        this.currZoomType = currZoomType;
    }
}
