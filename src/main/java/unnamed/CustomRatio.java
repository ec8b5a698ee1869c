/*
 * Holds the "customRatio" JSON array as an untyped list. Gson fills it with whatever element
 * values the JSON carries, and the list stays null until it is set.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomRatio implements Serializable {
    @SerializedName("customRatio")
    @Expose
    private ArrayList<Object> customRatio = null;

    public ArrayList<Object> getCustomRatio() {
        return customRatio;
    }

    public void setCustomRatio(ArrayList<Object> customRatio) {
        this.customRatio = customRatio;
    }
}
