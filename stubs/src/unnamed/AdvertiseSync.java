// Stand-in for the house-ads library's sync of its ad list. Plain stand-in: there is no ad server, so
// there is nothing to sync.
package unnamed;

import android.content.Context;

public class AdvertiseSync {
    public AdvertiseSync(Context context) {
    }

    public void sync() {
    }
}
