/*
 * Gson turns this into {"data":{"link_list":[...]}}. The caller fills a CatalogData with AdItem
 * rows and attaches it with setData.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body that hands the house-ad links to the audio picker.
 */
public class CatalogRequest2 {
    @SerializedName("data")
    @Expose
    private CatalogData data;

    public void setData(CatalogData data) {
        this.data = data;
    }

    public static class CatalogData {
        @SerializedName("link_list")
        @Expose
        private ArrayList<AdItem> linkList;

        public void setLinkList(ArrayList<AdItem> linkList) {
            this.linkList = linkList;
        }
    }
}
