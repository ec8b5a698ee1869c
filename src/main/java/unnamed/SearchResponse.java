/*
 * Gson model of the search reply: a top-level code and message, and a "data" object whose "result"
 * array holds TemplateJson items on top of BaseResponse's fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of searchCardsWithZipBySubCategoryId: one page of matching templates. Code 427 carries a
 * message for the user beside the results.
 */
public class SearchResponse {
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private SearchData searchDataResponse;

    /**
     * Integer, not int, so a reply without "code" reads as null; compare with equals, or unbox
     * only after a null check.
     */
    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public SearchData getSearchDataResponse() {
        return searchDataResponse;
    }

    public static class SearchData extends BaseResponse {
        @SerializedName("result")
        @Expose
        private ArrayList<TemplateJson> result;

        public ArrayList<TemplateJson> getResult() {
            return result;
        }
    }
}
