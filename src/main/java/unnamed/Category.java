/*
 * Describes one category record exchanged through Gson: ids, a display name, three image URL
 * strings, several Integer flags, an offline JSON string, a gradient id and an update time.
 * Records come from parsed JSON, where any exposed field may be filled, or from one of two
 * constructors. Both set a catalog id and a name, and then set either the offline pair or a
 * gradient id. Getters return the raw nullable values, so absent fields read as null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail_img")
    @Expose
    private String thumbnailImg;

    @SerializedName("compressed_img")
    @Expose
    private String compressedImg;


    @SerializedName("original_img")
    @Expose
    private String originalImg;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;

    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    /**
     * is_offline and offline_json travel together, and the four-argument constructor is the only
     * constructor that sets them.
     */
    @SerializedName("is_offline")
    @Expose
    private Integer is_offline;

    @SerializedName("offline_json")
    @Expose
    private String offline_json;

    /**
     * Set only by the three-argument constructor, by JSON or by its setter. The other constructors
     * leave it null.
     */
    @SerializedName("gradient_id")
    @Expose
    private Integer gradient_id;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    /**
     * Gson can use this no-argument constructor to create instances. Every field starts null.
     */
    public Category(){

    }
    /**
     * Builds an entry from local data without a server id or image URLs, so id, the images, the
     * flags, gradient_id and updatedAt stay null.
     */
    public Category(Integer catalogId, String name, Integer is_offline, String offline_json) {
        this.catalogId = catalogId;
        this.name = name;
        this.is_offline=is_offline;
        this.offline_json=offline_json;
    }
    /**
     * Builds an entry keyed by a gradient id instead of offline content, so the offline fields,
     * the images and the flags stay null.
     */
    public Category(Integer catalogId, String name,Integer gradient_id) {
        this.catalogId = catalogId;
        this.name = name;
        this.gradient_id = gradient_id;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getIs_offline() {
        return is_offline;
    }

    public void setIs_offline(Integer is_offline) {
        this.is_offline = is_offline;
    }

    public String getOffline_json() {
        return offline_json;
    }

    public void setOffline_json(String offline_json) {
        this.offline_json = offline_json;
    }

    public Integer getGradient_id() {
        return gradient_id;
    }

    public void setGradient_id(Integer gradient_id) {
        this.gradient_id = gradient_id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Omits updatedAt, so two entries that differ only in update time print the same.
     */
    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", catalogId=" + catalogId +
                ", name='" + name + '\'' +
                ", thumbnailImg='" + thumbnailImg + '\'' +
                ", compressedImg='" + compressedImg + '\'' +
                ", originalImg='" + originalImg + '\'' +
                ", isFree=" + isFree +
                ", isFeatured=" + isFeatured +
                ", is_offline=" + is_offline +
                ", offline_json='" + offline_json + '\'' +
                ", gradient_id=" + gradient_id +
                '}';
    }
}
