/*
 * Gson model of the font reply: "data" holds "font_family", a list of FontFamily, each of which
 * lists its fonts.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getAllFontsByCatalogId: the font families and their fonts.
 */
public class FontResponse {
    @SerializedName("data")
    @Expose
    private FontData data;

    public FontData getData() {
        return data;
    }

    public static class FontData {
        @SerializedName("font_family")
        @Expose
        private ArrayList<FontFamily> fontFamily;

        /**
         * Null when the reply has no "font_family" key; FontPicker checks for that.
         */
        public ArrayList<FontFamily> getFontFamily() {
            return fontFamily;
        }
    }
}
