/*
 * Gson model of the featured-samples reply: the "data" object becomes FeaturedData, and its
 * getters return the sample list, the category list and the sync-time string.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getFeaturedSamplesWithCatalogsForIos: one page of featured samples, the catalogs and
 * the server's sync time.
 */
public class FeaturedSamplesResponse {
    @SerializedName("data")
    @Expose
    private FeaturedData data;

    public FeaturedData getData() {
        return data;
    }

    /**
     * Also carries whatever BaseResponse declares; a list that is missing from the JSON is left
     * null rather than empty, so callers check both lists before use.
     */
    public static class FeaturedData extends BaseResponse {
        @SerializedName("sample_list")
        @Expose
        private ArrayList<SampleJson> sampleList;
        @SerializedName("category_list")
        @Expose
        private ArrayList<Category> categoryList;
        @SerializedName("last_sync_time")
        @Expose
        private String syncTime;

        public ArrayList<SampleJson> getSampleList() {
            return sampleList;
        }

        public ArrayList<Category> getCategoryList() {
            return categoryList;
        }

        public String getSyncTime() {
            return syncTime;
        }
    }
}
