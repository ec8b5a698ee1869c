/*
 * Callers set only the fields their call needs. Unset fields stay null, and Gson's default
 * settings drop nulls from the JSON.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the catalog, featured, sample and search calls.
 */
public class CatalogRequest {
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;
    @SerializedName("platform")
    @Expose
    private Integer platform;
    @SerializedName("last_sync_time")
    @Expose
    private String lastSyncTime;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("item_count")
    @Expose
    private Integer itemCount;
    @SerializedName("search_category")
    @Expose
    private String searchCategory;

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * searchCategory is the only field that can also be read back.
     */
    public String getSearchCategory() {
        return searchCategory;
    }

    public void setSearchCategory(String searchCategory) {
        this.searchCategory = searchCategory;
    }
}
