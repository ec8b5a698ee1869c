/*
 * Gson model of one font, with a plain setter for each field and a typeface slot that callers fill
 * after loading the font file.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.graphics.Typeface;

/**
 * One font: its file name, download URL and display name. The loaded typeface is kept out of
 * the JSON.
 */
public class FontItem {
    @SerializedName("font_file")
    @Expose
    private String fontFile;
    @SerializedName("font_url")
    @Expose
    private String fontUrl;
    @SerializedName("font_name")
    @Expose
    private String fontName;
    /**
     * Gson skips transient fields, so the typeface is neither read from nor written to JSON and
     * stays null until setTypeface is called.
     */
    private transient Typeface typeface;

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    /**
     * FontPicker matches the current selection against this value.
     */
    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
