package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The paging flag shared by the paged reply bodies.
 */
public class BaseResponse implements Serializable {
    @SerializedName("is_next_page")
    @Expose
    private Boolean isNextPage;

    public Boolean getIsNextPage() {
        return isNextPage;
    }
}
