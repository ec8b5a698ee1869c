/*
 * Maps a Volley failure to one sentence for the user by checking its class in a fixed order, and
 * falls back to a generic message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a failed request into a message for the user.
 */
public class ErrorMessages {

    public static String getErrorMessage(VolleyError error, Context context) {
        // An ApiError whose message is null does not stop here and falls through to the class
        // checks below.
        if (error instanceof ApiError && error.getMessage() != null) {
            return error.getMessage();
        } else if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "No internet connection. Please check your network and try again.";
        } else if (error instanceof AuthFailureError) {
            return "Your session has expired. Please try again.";
        } else if (error instanceof ServerError) {
            return "The server could not answer the request. Please try again later.";
        } else if (error instanceof ParseError) {
            return "Application is unable to communicate with server";
        }
        // Reached for any other VolleyError and for a null error, since instanceof is false on
        // null.
        return "Something went wrong. Please try again.";
    }
}
