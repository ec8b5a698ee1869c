// Stand-in for the in-house house-ads library's ad entry (AdItem), as the tracker lists it and as
// AdvertiseDao stores it. Plain stand-in: a data holder.
package unnamed;

public class AdItem {
    private Integer adsId;
    private String name;
    private String appDescription;
    private String url;
    private String fgCompressedImg;
    private String appLogoThumbnailImg;
    private String featureGraphicGif;
    private Integer contentType;
    private String ctaText;
    private String ctaTextColor;
    private String ctaBgColor;
    private Integer isBannerCache;
    private Integer isLogoCache;

    public Integer getAdsId() {
        return adsId;
    }

    public void setAdsId(Integer adsId) {
        this.adsId = adsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFgCompressedImg() {
        return fgCompressedImg;
    }

    public void setFgCompressedImg(String fgCompressedImg) {
        this.fgCompressedImg = fgCompressedImg;
    }

    public String getAppLogoThumbnailImg() {
        return appLogoThumbnailImg;
    }

    public void setAppLogoThumbnailImg(String appLogoThumbnailImg) {
        this.appLogoThumbnailImg = appLogoThumbnailImg;
    }

    public String getFeatureGraphicGif() {
        return featureGraphicGif;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public String getCtaBgColor() {
        return ctaBgColor;
    }

    public Integer getIsBannerCache() {
        return isBannerCache;
    }

    public void setIsBannerCache(Integer isBannerCache) {
        this.isBannerCache = isBannerCache;
    }

    public Integer getIsLogoCache() {
        return isLogoCache;
    }

    public void setIsLogoCache(Integer isLogoCache) {
        this.isLogoCache = isLogoCache;
    }
}
