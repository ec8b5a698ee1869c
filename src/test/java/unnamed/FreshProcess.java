package unnamed;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric keeps static state from one test to the next, where a phone starts a new process:
 * the database helper singleton and FileProvider's roots would keep the first test's folders, and
 * the one Volley queue would answer a finished test's requests in the next one. It also keeps the
 * address of each request the queue finishes during the test, so a test can wait for an answer.
 */
public class FreshProcess extends ExternalResource {
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestFinishedListener<Object> onAnswer = request -> answered.add(request.getUrl());

    @Override
    protected void before() throws Exception {
        reset(RuntimeEnvironment.getApplication());
        queue().addRequestFinishedListener(onAnswer);
    }

    @Override
    protected void after() {
        queue().removeRequestFinishedListener(onAnswer);
        queue().cancelAll(request -> true);
    }

    /** How many requests to this endpoint the app has had answered (or failed) in this test. */
    public long answers(String endpoint) {
        return answered.stream().filter(url -> url.endsWith(endpoint)).count();
    }

    private static RequestQueue queue() {
        return RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
    }

    public static void reset(Context app) throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        DatabaseHelper.init(app);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
