package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getImagesByCatalogId: the catalog's images.
 */
public class ImagesResponse {
    @SerializedName("data")
    @Expose
    private ImageListData response;

    public ImageListData getResponse() {
        return response;
    }
}
