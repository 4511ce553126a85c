/*
 * Mutable record for one entry of the app feed, holding a package name, a display name, a promo
 * image URL and an icon URL behind plain getters and setters.
 */
package com.renrenix.video.tyrannosaurus;

public class AppInfoItem {
    private String packageName;
    private String applicationName;
    private String promoURL;
    private String iconURL;

    /**
     * AppUtils fills packageName from the feed's Id field and passes an empty iconURL; the adapter
     * reads only the name and the promo URL.
     */
    public AppInfoItem(String packageName, String applicationName, String promoURL, String iconURL) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.promoURL = promoURL;
        this.iconURL = iconURL;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getPromoURL() {
        return promoURL;
    }

    public void setPromoURL(String promoURL) {
        this.promoURL = promoURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }
}
