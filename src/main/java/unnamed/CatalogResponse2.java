/*
 * Gson fills code from the reply's "code" and the rows from "data"."category_list". A missing key
 * at either level leaves a null, so callers check both getData and getCategoryList.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the catalog calls read as Category rows.
 */
public class CatalogResponse2 {
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("data")
    @Expose
    private CategoryData data;

    public Integer getCode() {
        return code;
    }

    public CategoryData getData() {
        return data;
    }

    public static class CategoryData {
        @SerializedName("category_list")
        @Expose
        private ArrayList<Category> categoryList;

        public ArrayList<Category> getCategoryList() {
            return categoryList;
        }
    }
}
