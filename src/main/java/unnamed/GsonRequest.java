/*
 * A Volley request that sends an optional string body as JSON and turns the reply into a typed
 * object or an ApiError. parseNetworkResponse decodes the body with the charset from its headers
 * and reads it once as ApiResponse to get the code field. It then either parses the text again as
 * responseClass or builds an ApiError from the code, message and extra fields. Volley later passes
 * a success to deliverResponse, which forwards it to the listener. getHeaders adds the device and
 * app headers each time Volley asks, and addParam only changes the cache key.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private final String body;
    private final String contentType;
    private Map<String, String> headers;
    private Map<String, String> extraParams = new HashMap<String, String>();
    private int statusCode;
    /**
     * Taken from RequestQueueManager when the request is built; getHeaders needs it for the
     * package name and version code.
     */
    private Context context;

    public GsonRequest(int method, String url, String body, Class<T> responseClass, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
        context = RequestQueueManager.getContext();
        contentType = "application/json";
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null or empty map is replaced by a new HashMap, because an empty map such as
        // Collections.emptyMap() cannot be written to. A non-empty map from the caller is written
        // to directly, so the caller's map gains these headers.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("device_platform", DeviceInfo.getPlatform());
        headers.put("device_os_version", DeviceInfo.getOsVersion());
        headers.put("project_package_name", DeviceInfo.getPackageName(context));
        headers.put("device_application_version", String.valueOf(DeviceInfo.getVersionCode(context)));
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public byte[] getBody() {
        // A null body sends zero bytes; String.getBytes() uses the platform default charset.
        String httpPostBody = "";
        if (body != null) {
            httpPostBody = body;
        }
        return httpPostBody.getBytes();
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            statusCode = response.statusCode;
            // The charset comes from the response's Content-Type header, read through
            // HttpHeaderParser.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i("GsonRequest", "Response:\n" + json);
            // This first parse only reads the code and message; the same text is parsed again
            // below into the type each branch needs.
            ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
            ErrorEnvelope errorEnvelope;
            // Codes 200 and 427 are both treated as success and parsed into responseClass, with
            // cache headers taken from the response.
            if (apiResponse.getCode() == 200) {
                return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } else if (apiResponse.getCode() == 427) {
                return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } else if (apiResponse.getCode() == 401 && apiResponse.isTokenExpire()) {
                GuestLoginResponse sessionResponse = gson.fromJson(json, GuestLoginResponse.class);
                String new_token = sessionResponse.getResponse().getSessionToken();
                Log.i("GsonRequest", "New_Token received");
                return Response.error(new ApiError(401, "Application is unable to communicate with server", new_token));
            } else if (apiResponse.getCode() == 440) {
                errorEnvelope = gson.fromJson(json, ErrorEnvelope.class);
                if (errorEnvelope.getResponse() != null && errorEnvelope.getResponse().getRetryCount() != null) {
                    Log.e("GsonRequest", "clearSessionResponse: " + errorEnvelope.getResponse().getRetryCount());
                    int retryCount = errorEnvelope.getResponse().getRetryCount();
                    return Response.error(new ApiError(440, apiResponse.getMessage(), String.valueOf(retryCount)));
                } else {
                    return Response.error(new ApiError(apiResponse.getCode(), apiResponse.getMessage(), ""));
                }
            } else {
                errorEnvelope = gson.fromJson(json, ErrorEnvelope.class);
                // When the envelope's type is "user", the error is reported as 427 whatever the
                // actual code was, with the retry count or an empty string. Every other code
                // passes through with its own code and message.
                if (errorEnvelope.getResponse() != null && errorEnvelope.getResponse().getType() != null && errorEnvelope.getResponse().getType().equals("user")) {
                    Log.e("GsonRequest", "activateAccResponse: " + errorEnvelope.getResponse().getType());
                    String retryCount = errorEnvelope.getResponse().getRetryCount() != null ? String.valueOf(errorEnvelope.getResponse().getRetryCount()) : "";
                    return Response.error(new ApiError(427, apiResponse.getMessage(), retryCount));
                } else {
                    return Response.error(new ApiError(apiResponse.getCode(), apiResponse.getMessage(), ""));
                }
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes an ApiError with code 201 and a fixed message, not a Volley
            // ParseError.
            return Response.error(new ApiError(201, "Application is unable to communicate with server", ""));
        }
    }

    @Override
    public String getCacheKey() {
        // Volley's own key followed by each extra param as key=value with no separator, in HashMap
        // order; with key "page" and value "2", the key gains "page=2".
        StringBuilder cacheKey = new StringBuilder(super.getCacheKey());
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> param : extraParams.entrySet()) {
                cacheKey.append(param.getKey()).append("=").append(param.getValue());
            }
        }
        return cacheKey.toString();
    }

    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    @Override
    public String getBodyContentType() {
        // contentType is always set to application/json in the constructor, so the else branch
        // gives the same value.
        if (contentType != null) {
            return contentType;
        } else {
            return "application/json";
        }
    }
}
