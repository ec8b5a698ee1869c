/*
 * Holds the three paging fields that Gson writes for a catalog page request. Each field is a boxed
 * Integer, so one that is never set stays null, and Gson leaves nulls out of the JSON by default.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of getAudioByCatalogId: one page of a music catalog.
 */
public class AudioRequest {
    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("item_count")
    @Expose
    private Integer itemCount;

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }
}
