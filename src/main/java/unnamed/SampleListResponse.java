/*
 * Gson model of the sample list reply: the "data" object, which adds a "sample_list" array of
 * SampleJson items to BaseResponse's fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getJsonSampleDataByCatalogId: one page of a catalog's samples.
 */
public class SampleListResponse {
    @SerializedName("data")
    @Expose
    private SampleListData data;

    public SampleListData getData() {
        return data;
    }

    public static class SampleListData extends BaseResponse {
        @SerializedName("sample_list")
        @Expose
        private ArrayList<SampleJson> sampleList;

        public ArrayList<SampleJson> getSampleList() {
            // Null when the reply has no "sample_list" key.
            return sampleList;
        }
    }
}
