package unnamed;

import com.android.volley.VolleyError;

/**
 * A reply whose "code" is not a success code. On 401 the cause carries the new session token.
 */
public class ApiError extends VolleyError {
    private final int code;
    private final String errCause;

    public ApiError(int code, String message, String errCause) {
        super(message);
        this.code = code;
        this.errCause = errCause;
    }

    public int getCode() {
        return code;
    }

    public String getErrCause() {
        return errCause;
    }
}
