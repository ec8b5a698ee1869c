/*
 * Wraps the "json_list" array of a JSON reply as a list of SlideShowJson entries. The list stays
 * null until Gson or the setter fills it.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageJsonListResponse implements Serializable {
    @SerializedName("json_list")
    @Expose
    private ArrayList<SlideShowJson> ImageList = null;

    public ArrayList<SlideShowJson> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<SlideShowJson> imageList) {
        this.ImageList = imageList;
    }
}
