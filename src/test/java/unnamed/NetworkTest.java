package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

/** The Volley layer against the backend stand-in, reached through the "backend.url" setting. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private static final String API = "https://api.templates.example/api/public/api/";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("backend.url");
    }

    /** Sends one request through the app's queue and runs the main looper until it answers. */
    static <T> Object send(String api, String body, Class<T> type, String token) {
        AtomicReference<Object> result = new AtomicReference<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, API + api, body, type,
                token == null ? null : headers, result::set, result::set);
        request.setShouldCache(false);
        RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof VolleyError && !(result.get() instanceof ApiError)) {
            throw new AssertionError("request failed", (VolleyError) result.get());
        }
        return result.get();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    static String guestToken() {
        return ((GuestLoginResponse) send("doLoginForGuest", "{}", GuestLoginResponse.class, null)).getResponse().getSessionToken();
    }

    static String featuredPage(int page) {
        CatalogRequest request = new CatalogRequest();
        request.setSubCategoryId(10);
        request.setPlatform(1);
        request.setLastSyncTime("0");
        request.setPage(page);
        request.setItemCount(10);
        return new Gson().toJson(request, CatalogRequest.class);
    }

    @Test
    public void featuredTemplatesPageThrough() {
        String token = guestToken();
        FeaturedSamplesResponse first = (FeaturedSamplesResponse) send("getFeaturedSamplesWithCatalogsForIos", featuredPage(1), FeaturedSamplesResponse.class, token);
        assertEquals(10, first.getData().getSampleList().size());
        assertTrue(first.getData().getIsNextPage());
        assertTrue(first.getData().getSampleList().get(0).getSampleImage().startsWith(server.getUrl() + "/"));
        FeaturedSamplesResponse second = (FeaturedSamplesResponse) send("getFeaturedSamplesWithCatalogsForIos", featuredPage(2), FeaturedSamplesResponse.class, token);
        assertEquals(1, second.getData().getSampleList().size());
        assertFalse(second.getData().getIsNextPage());
        assertEquals(11, (int) second.getData().getSampleList().get(0).getJsonId());
    }

    @Test
    public void unknownTokenGetsNewTokenThatIsThenAccepted() {
        Object reply = send("getFeaturedSamplesWithCatalogsForIos", featuredPage(1), FeaturedSamplesResponse.class, "expired-token");
        ApiError error = (ApiError) reply;
        assertEquals(401, error.getCode());
        assertNotNull(error.getErrCause());
        Object retried = send("getFeaturedSamplesWithCatalogsForIos", featuredPage(1), FeaturedSamplesResponse.class, error.getErrCause());
        assertTrue(retried instanceof FeaturedSamplesResponse);
        assertEquals(400, ((ApiError) send("getFeaturedSamplesWithCatalogsForIos", featuredPage(1), FeaturedSamplesResponse.class, "")).getCode());
    }

    @Test
    public void resolveUrlReplacesOnlySchemeAndHost() {
        assertEquals(server.getUrl() + "/fonts/a.ttf?x=1", RequestQueueManager.resolveUrl("https://assets.example/fonts/a.ttf?x=1"));
        assertEquals("file:///sdcard/a.png", RequestQueueManager.resolveUrl("file:///sdcard/a.png"));
    }
}
