/*
 * Runs the start-up sync once against a BackendServer started for the whole class, after seeding a
 * local category the server does not return and an expired session token. The test waits for the
 * sync to finish, then checks that exactly the catalogs the server returns remain stored and that
 * the token was replaced. FreshProcess gives the test a new database helper and cancels queued
 * requests afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.BackendServer;

/** The start-up sync (SyncManager.startSync(1), as BusinessCardApplication runs it) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps it from outliving this class in the same JVM.
        System.clearProperty("backend.url");
    }

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void startupSyncWithExpiredTokenStoresFeaturedCatalogsAndDropsDeletedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().init(context);
        RequestQueueManager.init(context);
        SyncDao dao = new SyncDao(context);
        // Category 999 exists only locally, so the sync has to remove it for the set check below
        // to pass.
        dao.addCategory(new Category(999, "Removed on the server", 0, ""));
        SessionManager.getInstance().setSessionToken("expired-token");

        new SyncManager(context).startSync(1);
        // The sync finishes asynchronously; any last sync time other than "0" is taken as the sign
        // that it completed.
        EditorOptionsTest.idleUntil(() -> !"0".equals(SessionManager.getInstance().getLastSyncTime()));

        // Comparing sets ignores order and duplicates; 999 must be gone and only 101 and 102 left.
        assertEquals(new HashSet<>(Arrays.asList(101, 102)), new HashSet<>(dao.getAllCatalogIds()));
        assertNotEquals("expired-token", SessionManager.getInstance().getSessionToken());
    }
}
