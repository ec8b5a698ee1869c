package unnamed;

import android.content.Context;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps static state from one test to the next, where a phone starts a new process:
 * the database helper singleton and FileProvider's roots would keep the first test's folders, and
 * the one Volley queue would answer a finished test's requests in the next one.
 */
public class FreshProcess extends ExternalResource {

    @Override
    protected void before() throws Exception {
        reset(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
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
