/*
 * Describes one editable template in the form Gson reads and writes: a sample image, a size, a
 * frame and a background, three item lists (image stickers, text, stickers), single changed_*
 * values of those kinds plus a layer, and integer flags and ids. The copying methods differ in
 * depth: setAllValue and copy share the source's nested objects and lists, while clone gives the
 * copy its own clones of them. createJsonFromBgImage builds a background-only template sized from
 * the decoded image, and deleteResourcesFromStorage removes files named by the background, frame
 * and sticker entries under a given directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateJson implements Serializable, Cloneable {

    @SerializedName("sample_image")
    @Expose
    private String sampleImg;

    /**
     * Defaults to true; it is read with getPreviewOriginal and written with setPreviewOriginall.
     */
    @SerializedName("is_preview_original")
    @Expose
    private Boolean isPreviewOriginal = true;

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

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

    @SerializedName ("video_file")
    @Expose
    private String videoFile;

    @SerializedName ("zip_file")
    @Expose
    private String zipFile;

    @SerializedName("is_offline")
    @Expose
    private Integer isOffline = 0;

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("is_portrait")
    @Expose
    private Integer isPortrait;

    @SerializedName("reEdit_Id")
    @Expose
    private Integer reEdit_Id;

    @SerializedName("frame_json")
    @Expose
    private FrameJson frameJson;
    @SerializedName("background_json")
    @Expose
    private BackgroundJson backgroundJson;
    /**
     * Width and height are primitive floats, so an unset size reads as 0 rather than null;
     * createJsonFromBgImage fills them from the bitmap size in pixels.
     */
    @SerializedName("height")
    @Expose
    private float height;
    @SerializedName("width")
    @Expose
    private float width;
    /**
     * The three item lists start null; clone turns a null list into an empty one, while
     * deleteResourcesFromStorage loops over stickerJson and imageStickerJson without a null check,
     * so those two must be non-null before it is called.
     */
    @SerializedName("image_sticker_json")
    @Expose
    private ArrayList<ImageStickerJson> imageStickerJson = null;
    @SerializedName("text_json")
    @Expose
    private ArrayList<TextJson> textJson = null;
    @SerializedName("sticker_json")
    @Expose
    private ArrayList<StickerJson> stickerJson = null;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    /**
     * Each changed_* field holds a single item rather than a list; copy and setAllValue leave all
     * of them out, and clone replaces every one except changedFrameJson with a clone of its own.
     */
    @SerializedName ("changed_text_json")
    @Expose
    private TextJson changedTextJson=null;

    @SerializedName ("changed_image_sticker_json")
    @Expose
    private ImageStickerJson changedImageStickerJson=null;

    @SerializedName ("changed_sticker_json")
    @Expose
    private StickerJson changedStickerJson=null;

    @SerializedName ("changed_background_json")
    @Expose
    private BackgroundJson changedBackgroundJson;

    @SerializedName ("changed_layer_json")
    @Expose
    private LayerJson changedLayerJson;

    @SerializedName ("changed_frame_json")
    @Expose
    private FrameJson changedFrameJson;

    @SerializedName("search_text")
    @Expose
    private Double searchText;

    public Double getSearchText() {
        return searchText;
    }

    public void setSearchText(Double searchText) {
        this.searchText = searchText;
    }

    public TemplateJson(Integer jsonId) {
        this.jsonId = jsonId;
    }

    /**
     * The first argument becomes temp_unique_Id; jsonId and all other fields keep their defaults.
     */
    public TemplateJson(Integer uniqueId,Integer temp_unique_nunber) {
        this.temp_unique_Id = uniqueId;
    }

    public TemplateJson(String sampleImg, Integer jsonId) {
        this.sampleImg = sampleImg;
        this.jsonId = jsonId;
    }

    /**
     * Sets five values at once; the size stays 0, isPreviewOriginal stays true and every nested
     * object and list stays null.
     */
    public TemplateJson(String sample_image, Integer is_featured, Integer is_offline, Integer json_id, Integer is_free) {
        this.sampleImg = sample_image;
        this.isFeatured = is_featured;
        this.isOffline = is_offline;
        this.jsonId = json_id;
        this.isFree = is_free;
    }

    public TemplateJson() {

    }

    public String getSampleImg() {
        return sampleImg;
    }

    public void setSampleImg(String sampleImg) {
        this.sampleImg = sampleImg;
    }

    public Boolean getPreviewOriginal() {
        return isPreviewOriginal;
    }

    public void setPreviewOriginall(Boolean previewOriginal) {
        isPreviewOriginal = previewOriginal;
    }

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(Integer isOffline) {
        this.isOffline = isOffline;
    }

    public Integer getJsonId() {
        return jsonId;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public Integer getIsPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(Integer isPortrait) {
        this.isPortrait = isPortrait;
    }

    public FrameJson getFrameJson() {
        return frameJson;
    }

    public void setFrameJson(FrameJson frameJson) {
        this.frameJson = frameJson;
    }

    public BackgroundJson getBackgroundJson() {
        return backgroundJson;
    }

    public void setBackgroundJson(BackgroundJson backgroundJson) {
        this.backgroundJson = backgroundJson;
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

    public ArrayList<ImageStickerJson> getImageStickerJson() {
        return imageStickerJson;
    }

    public void setImageStickerJson(ArrayList<ImageStickerJson> imageStickerJson) {
        this.imageStickerJson = imageStickerJson;
    }

    public ArrayList<TextJson> getTextJson() {
        return textJson;
    }

    public void setTextJson(ArrayList<TextJson> textJson) {
        this.textJson = textJson;
    }

    public ArrayList<StickerJson> getStickerJson() {
        return stickerJson;
    }



    public void setStickerJson(ArrayList<StickerJson> stickerJson) {
        this.stickerJson = stickerJson;
    }


    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getReEdit_Id() {
        return reEdit_Id;
    }

    public void setReEdit_Id(Integer reEdit_Id) {
        this.reEdit_Id = reEdit_Id;
    }

    public TextJson getChangedTextJson() {
        return changedTextJson;
    }

    public void setChangedTextJson(TextJson changedTextJson) {
        this.changedTextJson = changedTextJson;
    }

    public ImageStickerJson getChangedImageStickerJson() {
        return changedImageStickerJson;
    }

    public void setChangedImageStickerJson(ImageStickerJson changedImageStickerJson) {
        this.changedImageStickerJson = changedImageStickerJson;
    }

    public StickerJson getChangedStickerJson() {
        return changedStickerJson;
    }

    public void setChangedStickerJson(StickerJson changedStickerJson) {
        this.changedStickerJson = changedStickerJson;
    }

    public BackgroundJson getChangedBackgroundJson() {
        return changedBackgroundJson;
    }

    public void setChangedBackgroundJson(BackgroundJson changedBackgroundJson) {
        this.changedBackgroundJson = changedBackgroundJson;
    }

    public LayerJson getChangedLayerJson() {
        return changedLayerJson;
    }

    public void setChangedLayerJson(LayerJson changedLayerJson) {
        this.changedLayerJson = changedLayerJson;
    }

    public FrameJson getChangedFrameJson() {
        return changedFrameJson;
    }

    public void setChangedFrameJson(FrameJson changedFrameJson) {
        this.changedFrameJson = changedFrameJson;
    }

    /**
     * Overwrites fifteen fields of this object with those of obj by assigning references, so
     * afterwards both objects share the same frame, background and item lists and an edit through
     * either shows in both. videoFile, zipFile, searchText, temp_unique_Id and the changed_*
     * fields are left untouched, and a null obj throws NullPointerException.
     */
    public void setAllValue(TemplateJson obj) {
        setSampleImg(obj.getSampleImg());
        setPreviewOriginall(obj.getPreviewOriginal());
        setIsFeatured(obj.getIsFeatured());
        setHeight(obj.getHeight());
        setIsFree(obj.getIsFree());
        setIsOffline(obj.getIsOffline());
        setJsonId(obj.getJsonId());
        setIsPortrait(obj.getIsPortrait());
        setFrameJson(obj.getFrameJson());
        setBackgroundJson(obj.getBackgroundJson());
        setWidth(obj.getWidth());
        setImageStickerJson(obj.getImageStickerJson());
        setTextJson(obj.getTextJson());
        setStickerJson(obj.getStickerJson());
        setReEdit_Id(obj.getReEdit_Id());
    }

    /**
     * Builds a new template holding the same fifteen values that setAllValue copies, again by
     * reference; the fields it leaves out come back at their defaults, so temp_unique_Id,
     * videoFile, zipFile, searchText and every changed_* field are null in the result.
     */
    public TemplateJson copy () {
        TemplateJson obj = new TemplateJson();
        obj.setSampleImg(this.sampleImg);
        obj.setPreviewOriginall(this.isPreviewOriginal);
        obj.setIsFeatured(this.isFeatured);
        obj.setHeight(this.height);
        obj.setIsFree(this.isFree);
        obj.setIsOffline(this.isOffline);
        obj.setJsonId(this.jsonId);
        obj.setIsPortrait(this.isPortrait);
        obj.setFrameJson(this.frameJson);
        obj.setBackgroundJson(this.backgroundJson);
        obj.setWidth(this.width);
        obj.setImageStickerJson(this.imageStickerJson);
        obj.setTextJson(this.textJson);
        obj.setStickerJson(this.stickerJson);
        obj.setReEdit_Id(this.reEdit_Id);
        return obj;
    }

    @Override
    public String toString() {
        // The label reads JsonListObj rather than the class name, and the output leaves out
        // videoFile, zipFile, searchText and the changed_* fields.
        return "JsonListObj{" +
                "sampleImg='" + sampleImg + '\'' +
                ", isPreviewOriginal=" + isPreviewOriginal +
                ", isFeatured=" + isFeatured +
                ", isOffline=" + isOffline +
                ", jsonId=" + jsonId +
                ", isPortrait=" + isPortrait +
                ", frameJson=" + frameJson +
                ", backgroundJson=" + backgroundJson +
                ", height=" + height +
                ", width=" + width +
                ", imageStickerJson=" + imageStickerJson +
                ", textJson=" + textJson +
                ", stickerJson=" + stickerJson +
                ", isFree=" + isFree +
                ", reEdit_Id=" + reEdit_Id +
                ", temp_unique_Id=" + temp_unique_Id +
                '}';
    }

    /**
     *  create a json object from only given image (will only contain background)...
     */
    public static TemplateJson createJsonFromBgImage (String bgImagePath) {
        Log.e("JsonListObj","createJsonFromBgImage: "+bgImagePath);
        TemplateJson obj = new TemplateJson();
        BackgroundJson bgJson = new BackgroundJson();
        // The background image and the sample image both get the same value returned by
        // MediaFileUtils2.toFileUri for the given path.
        bgJson.setBackgroundImage(MediaFileUtils2.toFileUri(bgImagePath));
        obj.setBackgroundJson(bgJson);
        obj.setSampleImg(MediaFileUtils2.toFileUri(bgImagePath));
        try {
            // The size comes from the bitmap after loadRotatedBitmap and resizeToMax, so it
            // matches the rotated, resized bitmap rather than the raw file. If resizeToMax returns
            // null, width and height simply stay 0; only a thrown error, including
            // OutOfMemoryError since Throwable is caught, leads to the fallback below.
            Bitmap retBitmap = BitmapUtils.loadRotatedBitmap(bgImagePath);
            retBitmap = BitmapUtils.resizeToMax(retBitmap);
            if (retBitmap != null) {
                int bitmapWidth = retBitmap.getWidth();
                int bitmapHeight = retBitmap.getHeight();
                Log.i("JsonListObj", "createJsonFromBgImage: width*height: "+bitmapWidth+"*"+bitmapHeight);
                obj.setWidth(bitmapWidth);
                obj.setHeight(bitmapHeight);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Fallback when loading or resizing throws: the template takes SlideShowUtility's
            // current video width and height instead.
            obj.setWidth ( SlideShowUtility.currentVideoWidth );
            obj.setHeight ( SlideShowUtility.currentVideoHeight );
        }
        // Marks the result with isOffline and isFree both 1 and gives it an empty frame and empty
        // item lists instead of nulls, so code that loops over the lists, such as
        // deleteResourcesFromStorage, can run on it.
        obj.setIsOffline(1);
        obj.setIsFree(1);
        obj.setFrameJson(new FrameJson());
        obj.setTextJson(new ArrayList<TextJson>());
        obj.setImageStickerJson(new ArrayList<ImageStickerJson>());
        obj.setStickerJson(new ArrayList<StickerJson>());
        return obj;
    }

    /**
     * Nothing is inserted between parentDirPah and each file name from
     * MediaFileUtils2.getFileName, so any path separator must already end parentDirPah.
     */
    public void deleteResourcesFromStorage(String parentDirPah) {
        Log.e("JsonListObj", "deleteResourcesFromStorage: parentDirPah: "+parentDirPah );
        // Runs before the per-resource deletions below; each of those is skipped when its field is
        // null or its stored path is empty.
        MediaFileUtils2.deleteFile(String.valueOf(MediaFileUtils2.createValidFile(parentDirPah)));
        if (backgroundJson!=null && backgroundJson.getBackgroundImage() !=null&& backgroundJson.getBackgroundImage().length() > 0) {
            MediaFileUtils2.deleteFile(parentDirPah + MediaFileUtils2.getFileName(backgroundJson.getBackgroundImage()));
        }
        if (frameJson!=null && frameJson.getFrameImage() !=null&& frameJson.getFrameImage().length() > 0) {
            MediaFileUtils2.deleteFile(parentDirPah + MediaFileUtils2.getFileName(frameJson.getFrameImage()));
        }
        // A null stickerJson or imageStickerJson list throws NullPointerException here, while null
        // elements are skipped; text entries are not looked at.
        for (StickerJson obj : stickerJson) {
            if (obj != null && obj.getStickerImage() !=null && obj.getStickerImage().length() > 0) {
                MediaFileUtils2.deleteFile(parentDirPah + MediaFileUtils2.getFileName(obj.getStickerImage()));
            }
        }
        for (ImageStickerJson obj : imageStickerJson) {
            if (obj != null && obj.getImageStickerImage() !=null && obj.getImageStickerImage().length() > 0) {
                MediaFileUtils2.deleteFile(parentDirPah + MediaFileUtils2.getFileName(obj.getImageStickerImage()));
            }
        }
    }

    public Integer getTemp_unique_Id() {
        return temp_unique_Id;
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public TemplateJson setTemp_unique_Id(Integer temp_unique_Id) {
        this.temp_unique_Id = temp_unique_Id;
        return this;
    }

    /**
     * Declared after its accessors; clone keeps it through super.clone, while copy and setAllValue
     * do not carry it over.
     */
    @SerializedName("temp_unique_Id")
    @Expose
    private Integer temp_unique_Id;

    @Override
    public TemplateJson clone() throws CloneNotSupportedException {
        // super.clone first copies every field by reference, which alone covers videoFile,
        // zipFile, searchText, temp_unique_Id and changedFrameJson, so those stay shared or equal;
        // the lines below then swap nested objects for their own clones.
        TemplateJson cloneObj = (TemplateJson) super.clone();

        cloneObj.sampleImg = sampleImg;
        cloneObj.isPreviewOriginal = isPreviewOriginal;
        cloneObj.isFeatured = isFeatured;
        cloneObj.isOffline = isOffline;
        cloneObj.jsonId = jsonId;
        cloneObj.isPortrait = isPortrait;
        // Each nested object is cloned only when non-null; a CloneNotSupportedException from one
        // of these calls leaves this method unhandled.
        cloneObj.frameJson = frameJson != null ? frameJson.clone() : null;
        cloneObj.backgroundJson = backgroundJson != null ? backgroundJson.clone() : null;
        cloneObj.height = height;
        cloneObj.width = width;
        // Null lists come back empty from the helpers, so a clone never has null item lists even
        // when the source does.
        cloneObj.imageStickerJson = cloneImageStickerList(imageStickerJson);
        cloneObj.textJson = cloneTextList(textJson);
        cloneObj.stickerJson = cloneStickerList(stickerJson);
        cloneObj.isFree = isFree;
        cloneObj.reEdit_Id = reEdit_Id;
        cloneObj.changedTextJson = changedTextJson != null ? changedTextJson.clone() : null;
        cloneObj.changedImageStickerJson = changedImageStickerJson != null ? changedImageStickerJson.clone() : null;
        cloneObj.changedStickerJson = changedStickerJson != null ? changedStickerJson.clone() : null;
        cloneObj.changedBackgroundJson = changedBackgroundJson != null ? changedBackgroundJson.clone() : null;
        // LayerJson.clone shares its layerPositionList, so the cloned changed layer still points
        // at the same nested list as the source.
        cloneObj.changedLayerJson = changedLayerJson != null ? changedLayerJson.clone() : null;

        return cloneObj;
    }

    /**
     * Builds a new list of element clones; an element whose clone throws
     * CloneNotSupportedException is logged and dropped, so the result can be shorter than the
     * input, while a null element throws NullPointerException out to clone. For example [a, b]
     * where b refuses cloning gives [a'], and [a, null] fails.
     */
    private ArrayList<ImageStickerJson> cloneImageStickerList(ArrayList<ImageStickerJson> list) {
        ArrayList<ImageStickerJson> clonedList = new ArrayList<>();
        if (list != null) {
            for (ImageStickerJson item : list) {
                try {
                    clonedList.add(item.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return clonedList;
    }

    /**
     * Same pattern for plain stickers, returning a new list that is empty for a null input.
     */
    private ArrayList<StickerJson> cloneStickerList(ArrayList<StickerJson> list) {
        ArrayList<StickerJson> clonedList = new ArrayList<>();
        if (list != null) {
            for (StickerJson item : list) {
                try {
                    clonedList.add(item.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return clonedList;
    }

    /**
     * Same pattern for text items; a fresh list is returned each time, even for a null input.
     */
    private ArrayList<TextJson> cloneTextList(ArrayList<TextJson> list) {
        ArrayList<TextJson> clonedList = new ArrayList<>();
        if (list != null) {
            for (TextJson item : list) {
                try {
                    clonedList.add(item.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return clonedList;
    }
}
