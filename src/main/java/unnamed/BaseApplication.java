package unnamed;

import android.app.Application;

/**
 * The Application base of BusinessCardApplication.
 */
public class BaseApplication extends Application {
}
