/*
 * Gson maps the reply's "data" object to CatalogListData and its "category_list" array to
 * ImageCategory rows. A missing key leaves the getter returning null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getCatalogBySubCategoryId read as ImageCategory rows (backgrounds, stickers).
 */
public class CatalogListResponse {
    @SerializedName("data")
    @Expose
    private CatalogListData response;

    public CatalogListData getResponse() {
        return response;
    }

    public static class CatalogListData {
        @SerializedName("category_list")
        @Expose
        private ArrayList<ImageCategory> catalogList;

        public ArrayList<ImageCategory> getCatalogList() {
            return catalogList;
        }
    }
}
