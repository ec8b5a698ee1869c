/*
 * Holds a singleton whose Volley queue sends requests through a HurlStack, and that stack's URL
 * rewriter passes every request URL to resolveUrl. The first getInstance call fixes the stored
 * context, and contexts passed to later calls are ignored. The queue is created and started on the
 * first getRequestQueue call.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one Volley queue. Every URL it sends goes through resolveUrl, so that the Java system
 * property "backend.url" (for example "http://127.0.0.1:8765") points the code's hosts at another
 * server; with the property unset the URLs stay as the code has them.
 */
public class RequestQueueManager {
    /**
     * Matches the scheme and host at the start of the URL, including any port, and stops before
     * the first /, ? or #. Only lowercase http or https match, so any other URL is left as it is.
     */
    private static final Pattern HOST = Pattern.compile("^https?://[^/?#]+");
    private static RequestQueueManager instance;
    private static Context context;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context ctx) {
        // Keeps the application context when there is one, so the singleton does not hold on to a
        // screen.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void init(Context ctx) {
        getInstance(ctx);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized RequestQueueManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new RequestQueueManager(ctx);
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return resolveUrl(originalUrl);
                }
            });
            // The disk cache lives in a volley folder under the app's cache directory.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(stack));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public static String resolveUrl(String url) {
        // The property is read on every call, so a change takes effect for the next request.
        String backend = System.getProperty("backend.url");
        if (url == null || backend == null || backend.isEmpty()) {
            return url;
        }
        // The trailing slash is dropped because the rest of the URL keeps its own leading slash;
        // otherwise the path would begin with two slashes.
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        Matcher matcher = HOST.matcher(url);
        // For https, a host and /api/list?page=2, with the property set to a base ending in /, the
        // result is that base without the slash followed by /api/list?page=2. A relative path,
        // with no scheme and host in front, comes back unchanged.
        return matcher.find() ? backend + url.substring(matcher.end()) : url;
    }
}
