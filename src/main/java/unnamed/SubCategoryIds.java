/*
 * Maps one JSON object that ties a subcategory id to two lists of integer ids, one under
 * "json_id_list" and one under "catalog_id_list", through Gson.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public  class SubCategoryIds implements Serializable {
    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
    /**
     * Both lists start null and stay null when their JSON keys are absent, so callers must check
     * for null before iterating.
     */
    @SerializedName("json_id_list")
    @Expose
    private ArrayList<Integer> jsonIdList = null;
    @SerializedName("catalog_id_list")
    @Expose
    private ArrayList<Integer> catalogIdList = null;

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public ArrayList<Integer> getJsonIdList() {
        return jsonIdList;
    }

    public void setJsonIdList(ArrayList<Integer> jsonIdList) {
        this.jsonIdList = jsonIdList;
    }

    public ArrayList<Integer> getCatalogIdList() {
        return catalogIdList;
    }

    public void setCatalogIdList(ArrayList<Integer> catalogIdList) {
        this.catalogIdList = catalogIdList;
    }
}
