/*
 * Holds one background image entry read from or written to JSON by Gson: an id, three image URL
 * strings, a free flag, and a selection flag that lives only in memory. Callers build it from
 * parsed JSON, with the full six-argument constructor, or with only an id and a selection state.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BgImage implements Serializable {
    @SerializedName("img_id")
    @Expose
    private Integer imgId;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;
    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;
    @SerializedName("original_img")
    @Expose
    private String originalImg;
    /**
     * A nullable Integer, so an absent "is_free" key leaves it null rather than 0.
     */
    @SerializedName("is_free")
    @Expose
    private Integer isFree;
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public BgImage(Integer imgId, String thumbnailImg, String compressedImg, String originalImg, Integer isFree,boolean isSelected) {
        this.imgId = imgId;
        this.thumbnailImg = thumbnailImg;
        this.compressedImg = compressedImg;
        this.originalImg = originalImg;
        this.isFree = isFree;
        this.isSelected = isSelected;
    }
    /**
     * Leaves all three image strings and the free flag null, so any code that reads them from an
     * object built here must handle null.
     */
    public BgImage(Integer imgId,boolean isSelected) {
        this.imgId = imgId;
        this.isSelected = isSelected;
    }
    public Integer getImgId() {
        return imgId;
    }

    public void setImgId(Integer imgId) {
        this.imgId = imgId;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public String getCompressedImg() {
        return compressedImg;
    }

    public void setCompressedImg(String compressedImg) {
        this.compressedImg = compressedImg;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    @Override
    public String toString() {
        return "BgImage{" +
                "imgId=" + imgId +
                ", thumbnailImg='" + thumbnailImg + '\'' +
                ", compressedImg='" + compressedImg + '\'' +
                ", originalImg='" + originalImg + '\'' +
                ", isFree=" + isFree +
                ", isSelected=" + isSelected +
                '}';
    }
}
