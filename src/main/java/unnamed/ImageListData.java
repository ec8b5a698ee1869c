/*
 * Wraps the "image_list" array of a JSON reply as a list of background images, read and replaced
 * whole through its getter and setter. The list is null until filled.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListData implements Serializable {
    @SerializedName("image_list")
    @Expose
    private ArrayList<BgImage> ImageList = null;

    public ArrayList<BgImage> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<BgImage> imageList) {
        ImageList = imageList;
    }
}
