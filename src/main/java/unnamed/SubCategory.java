/*
 * Holds a single nullable subcategory id that Gson reads from the "sub_category_id" JSON key. It
 * is null when the key is missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class SubCategory implements Serializable {
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
