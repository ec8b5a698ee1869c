package unnamed;

import android.content.Context;

/**
 * Settings of the shape-crop screens: the API token and addresses, the shape and pattern catalog
 * ids, and whether the user is premium. The setters chain and take effect at once.
 */
public class LicenseStore {

    private static LicenseStore instance;

    private Context context;
    private String authToken;
    private String loginUrl;
    private String contentUrl;
    private String imagesUrl;
    private Integer shapeSubCategoryId;
    private Integer patternCategoryId;
    private boolean premium;

    public static synchronized LicenseStore getInstance() {
        if (instance == null) {
            instance = new LicenseStore();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public LicenseStore setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    public LicenseStore setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
        return this;
    }

    public LicenseStore setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public LicenseStore setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
        return this;
    }

    public LicenseStore setShapeSubCategoryId(Integer shapeSubCategoryId) {
        this.shapeSubCategoryId = shapeSubCategoryId;
        return this;
    }

    public LicenseStore setPatternCategoryId(Integer patternCategoryId) {
        this.patternCategoryId = patternCategoryId;
        return this;
    }

    public LicenseStore setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }
}
