/*
 * Gson model of one font family; getFontList returns null when the reply lacks "font_list", and
 * FontPicker skips such families.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One font family of FontResponse.
 */
public class FontFamily {
    @SerializedName("font_list")
    @Expose
    private ArrayList<FontItem> fontList;

    public ArrayList<FontItem> getFontList() {
        return fontList;
    }
}
