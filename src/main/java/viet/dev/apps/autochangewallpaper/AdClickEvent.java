package viet.dev.apps.autochangewallpaper;

/**
 * Posted when a full-screen ad is clicked: the ad kind (2 = interstitial), the ad id and the
 * show type that led to it.
 */
public class AdClickEvent {
    public final int kind;
    public final String adId;
    public final int type;

    public AdClickEvent(int kind, String adId, int type) {
        this.kind = kind;
        this.adId = adId;
        this.type = type;
    }
}
