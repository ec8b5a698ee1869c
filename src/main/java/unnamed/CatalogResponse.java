/*
 * Wraps a JSON reply whose "data" object holds a "category_list" array, which Gson maps to a list
 * of catalog entries reached through getResponse().getCatelogList().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogResponse implements Serializable {
    @SerializedName("data")
    @Expose
    private CatalogListData response;

    public CatalogListData getResponse() {
        return response;
    }
    public void setResponse(CatalogListData response) {
        this.response = response;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CatalogResponse. The list
     * starts empty when this class's constructor runs.
     */
    public class CatalogListData implements Serializable {
        @SerializedName("category_list")
        @Expose
        private ArrayList<MyMusicDownloadCatalog> CatalogList = new ArrayList<>();
        public ArrayList<MyMusicDownloadCatalog> getCatelogList() {
            return CatalogList;
        }
        public void setCatelogList(ArrayList<MyMusicDownloadCatalog> catelogList) {
            this.CatalogList = catelogList;
        }
    }
}
