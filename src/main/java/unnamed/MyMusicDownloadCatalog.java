/*
 * Describes one catalog entry from a JSON category list, the element type that CatalogResponse
 * holds: a catalog id, a name, three image URL strings, and free and featured flags, all nullable
 * and mapped by Gson. It has only the implicit empty constructor, so every field starts null until
 * Gson or a setter fills it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyMusicDownloadCatalog implements Serializable {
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
    /**
     * Integer flags rather than booleans, so callers compare their numeric values and must handle
     * null when the key is absent.
     */
    @SerializedName("is_free")
    @Expose
    private Integer isFree;


    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;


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

    @Override
    public String toString() {
        // Prints only catalogId and name, under the label MyMusicDownloadCatalogId. Image URLs and
        // flags are left out, so two entries with equal id and name print the same.
        return "MyMusicDownloadCatalogId{" +
                "catalogId=" + catalogId +
                ", name='" + name + '\'' +
                '}';
    }
}
