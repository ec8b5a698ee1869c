/*
 * Gson model of an error reply: the JSON object under "data" is read into ErrorData, which holds
 * the retry count and the error type.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "response" part of an error reply: its retry count and type.
 */
public class ErrorEnvelope {
    /**
     * The JSON key is "data", though the field and its getter are named response.
     */
    @SerializedName("data")
    @Expose
    private ErrorData response;

    public ErrorData getResponse() {
        return response;
    }

    public static class ErrorData {
        /**
         * Boxed, so it stays null when the reply has no "retry_count" key.
         */
        @SerializedName("retry_count")
        @Expose
        private Integer retryCount;
        @SerializedName("type")
        @Expose
        private String type;

        public Integer getRetryCount() {
            return retryCount;
        }

        public String getType() {
            return type;
        }
    }
}
