/*
 * Carries one sub-category id, which Gson maps to the JSON key sub_category_id; the class offers a
 * setter but no getter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body naming a sub-category.
 */
public class SubCategoryRequest {
    @SerializedName("sub_category_id")
    @Expose
    private String subCategoryId;

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
