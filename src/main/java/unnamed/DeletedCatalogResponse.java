/*
 * Gson reads "data"."catalog_id_list" into a list of Integer ids. Either getter returns null when
 * its key is missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of getDeletedCatalogId: the catalog ids the server no longer has.
 */
public class DeletedCatalogResponse {
    @SerializedName("data")
    @Expose
    private DeletedData data;

    public DeletedData getData() {
        return data;
    }

    public static class DeletedData {
        @SerializedName("catalog_id_list")
        @Expose
        private ArrayList<Integer> catalogIds;

        public ArrayList<Integer> getCatalogIds() {
            return catalogIds;
        }
    }
}
