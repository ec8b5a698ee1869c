package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The part of every reply that GsonRequest reads first: its code, message and token-expiry flag.
 */
public class ApiResponse {
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("is_token_expire")
    @Expose
    private boolean tokenExpire;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTokenExpire() {
        return tokenExpire;
    }
}
