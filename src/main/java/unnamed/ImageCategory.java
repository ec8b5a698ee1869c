/*
 * Describes one image category parsed by Gson: catalog, category and subcategory ids, a name,
 * three image URL strings, featured and free flags, an offline flag, and a nested list of
 * background images. The empty constructor serves Gson. The three-argument constructor builds a
 * minimal entry that holds only a catalog id, a name and a thumbnail.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageCategory implements Serializable {
    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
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
    @SerializedName("is_featured")
    @Expose
    private Integer isFeatured;

    @SerializedName("is_free")
    @Expose
    private Integer isFree;
    /**
     * A primitive boolean, unlike the Integer flags around it, so the JSON "is_offline" value is
     * read as true or false. A missing key leaves it false.
     */
    @SerializedName("is_offline")
    @Expose
    private boolean isOffline = false;

    //for bg images listing
    @SerializedName("image_list")
    @Expose
    private ArrayList<BgImage> ImageList = null;

    /**
     * Field initializers run here, so isOffline starts false and the image list starts null.
     */
    public ImageCategory(){

    }
    /**
     * Leaves the category and subcategory ids, the compressed and original images, both Integer
     * flags and the image list null.
     */
    public ImageCategory(Integer catalogId, String name,String thumbnailImg) {
        this.catalogId = catalogId;
        this.name = name;
        this.thumbnailImg = thumbnailImg;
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

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
    public Integer getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes appear in this object. It
     * is null when the JSON had no "image_list" key.
     */
    public ArrayList<BgImage> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<BgImage> imageList) {
        this.ImageList = imageList;
    }
}
